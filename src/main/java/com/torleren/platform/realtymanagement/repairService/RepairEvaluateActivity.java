/*
 * Screen for rating the worker on a repair order. On creation it fills the header from the
 * serialized ThorBean extra, then fetches the selectable labels and shows them in a grid through
 * AssessLabelAdapter. A submit needs a nonzero star rating and nonempty text; saveOrder then posts
 * the rating, label and text. When the save status is "1", it returns the coin, money and finish
 * values from the response to the calling activity with RESULT_OK and closes. Other click handlers
 * open the complaint screen, the worker's review list, or a dialog that calls the phone number in
 * SubmitOkBean.
 */
package com.torleren.platform.realtymanagement.repairService;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.realtymanagement.repairService.adapter.AssessLabelAdapter;
import com.torleren.platform.realtymanagement.repairService.bean.GetLabelBean;
import com.torleren.platform.realtymanagement.repairService.bean.SubmitOkBean;
import com.torleren.platform.realtymanagement.repairService.bean.ThorBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.CircleImageView;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.MyGridView;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepairEvaluateActivity extends TopActivity {

	private CircleImageView empIcon;// 工作人员头像

	private TextView empName, empAge, submitOrder;// 工作人员名字、年龄、提交订单

	private TextView empProvince, empPeople;// 工作人员籍贯/~人评价

	private ImageView empMoble;// 拨打电话

	private RatingBar empRintbar, bigRatingBar;// 评价星级

	private ProgressBar progressBar;

	private EditText empDescTv;// 给工作人员的文字评价

	private LinearLayout gotoAssessLayout;

	private String ratNum,desc;// 评价星级/评价文字

	/**
	 * orderNum identifies the order both here and in the complaint screen it opens.
	 */
	private String labelName, orderNum, moble,labelId;

	/**
	 * Worker details from the Intent; when null the header keeps its layout defaults. The bean is
	 * also forwarded to the review list screen.
	 */
	private ThorBean thorBean;

	/**
	 * Must be non-null before the phone icon or the review list entry is tapped, as both read its
	 * fields directly.
	 */
	private SubmitOkBean okBean;

	private MyGridView labelGridview;

	private AssessLabelAdapter labelAdapter;

	/**
	 * Updated by grid clicks. saveOrder posts these; with no label tapped it posts labelId and
	 * labelName, the values taken from the Intent.
	 */
	private String label_name = "", label_id = "";

	private List<GetLabelBean> labelData;

	private GetLabelBean labelBean;

	/**
	 * Replaced from the response only after a successful save, just before they are returned as
	 * the result.
	 */
	private String coinIsShow = "0", coin = "0", money = "0.00",isFinish="1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addView(View.inflate(this, R.layout.service_goassess_layout, null));

		// initView must come before initData, which writes into the views it looks up; getLabel
		// comes last and fills the grid when its response arrives.
		initView();
		initData();
		getLabel();

	}

	/**
	 * Fetches labels of type "2" into labelData and shows them in the grid through fillData.
	 */
	private void getLabel() {

		AjaxParams params = new AjaxParams();
		params.put("type", "2");
		final PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {

				JSONObject obj = new JSONObject(t);
				// getJSONArray throws JSONException if "label" is missing or not an array, and the
				// grid then stays empty.
				JSONArray array = obj.getJSONArray("label");
				Gson gson = new Gson();
				// Gson maps each array element onto a GetLabelBean by field name; the TypeToken
				// supplies the generic list type that erasure would drop.
				labelData = gson.fromJson(
						array.toString(),
						new TypeToken<ArrayList<GetLabelBean>>() {
						}.getType());
				// A null result skips fillData, leaving the grid without an adapter, so no item
				// clicks can arrive.
				if (labelData != null) {
					fillData();
				}
			}

			@Override
			public void onCodeFail(String t) {

			}

			@Override
			public void onFalure() {
				progressBar.setVisibility(View.GONE);
			}
		});

		util.getData(params, Constans.REQUEST_GETLABEL_URL, "getlabel", "POST");

	}

	private void fillData() {
		progressBar.setVisibility(View.GONE);
		// A fresh adapter over labelData is built and attached on each call, replacing any earlier
		// one.
		labelAdapter = new AssessLabelAdapter(RepairEvaluateActivity.this,
				labelData);
		labelGridview.setAdapter(labelAdapter);
	}

	private void initData() {
		
		Intent intent = getIntent();
		// The starting Intent must carry extras, since getExtras() is dereferenced for each
		// string.
		orderNum = getIntent().getExtras().getString("order_no");
		thorBean = (ThorBean) intent.getSerializableExtra("thorBean");
		okBean = (SubmitOkBean) intent.getSerializableExtra("okBean");
		moble = getIntent().getExtras().getString("emp_mobile");
		labelId = getIntent().getExtras().getString("label_id");
		labelName = getIntent().getExtras().getString("label_name");
		if (thorBean != null) {
			empName.setText(thorBean.realName);
			empAge.setText(thorBean.age + "岁");
			empProvince.setText(thorBean.province);
			empRintbar.setRating(thorBean.star_num);
			empPeople.setText(thorBean.commentCount + "人评价");
			// The avatar URL is built by prefixing headPic with Constans.WG_REQUEST_URL.
			ShowImgUtil.setIcon(
					RepairEvaluateActivity.this,
					Constans.WG_REQUEST_URL + thorBean.headPic,
					empIcon,
					R.drawable.tmall_class_default,
					R.drawable.tmall_class_default);
		}

		btnLeft.setOnClickListener(this);
		titleView.setText("评价");
		// The second right-hand title button is relabelled as the complaint entry and routed to
		// onClick.
		btnRight2.setText("投诉");
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setOnClickListener(this);

	}

	private void initView() {
		gotoAssessLayout = (LinearLayout) findViewById(R.id.goto_assess_layout);
		gotoAssessLayout.setOnClickListener(this);

		progressBar = (ProgressBar) findViewById(R.id.services_progress_bar);

		empIcon = (CircleImageView) findViewById(R.id.emp_icon);
		empName = (TextView) findViewById(R.id.emp_name);
		empAge = (TextView) findViewById(R.id.emp_age);
		empProvince = (TextView) findViewById(R.id.emp_province);
		empRintbar = (RatingBar) findViewById(R.id.emp_ratingBar);
		empPeople = (TextView) findViewById(R.id.emp_people);
		empMoble = (ImageView) findViewById(R.id.emp_moble);
		empMoble.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!ViewClickFilter.filter()) {
					// Skipped once the activity is finishing, so no dialog is opened on a closing
					// screen.
					if (!RepairEvaluateActivity.this.isFinishing()) {
						showDialDialog(okBean.emp_mobile);
					}
				}
			}
		});
		empDescTv = (EditText) findViewById(R.id.emp_desc_et);
		bigRatingBar = (RatingBar) findViewById(R.id.big_ratingBar);
		submitOrder = (TextView) findViewById(R.id.submit_service_order);
		submitOrder.setOnClickListener(this);
		labelGridview = (MyGridView) findViewById(R.id.assess_gridView);
		labelGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!ViewClickFilter.filter()) {
					// The adapter is told the selection and then redrawn so the highlight moves to
					// the tapped label.
					labelAdapter.setClickItem(position);
					labelAdapter.notifyDataSetChanged();
					GetLabelBean labelBean = (GetLabelBean) labelAdapter
							.getItem(position);
					// The tapped label replaces the Intent's label in the next saveOrder.
					label_name = labelBean.label_name;
					label_id = labelBean.id;
					Logger.e("nananananna" + label_name);
				}
			}
		});

	}

	// 拨打电话确认对话框
	private void showDialDialog(final String tel) {
		final MyDialog myDialog = new MyDialog(this, R.style.mydialog,
				R.layout.dial_dialog);
		// Taps outside do not close the dialog; only the two buttons dismiss it.
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		TextView dialTv = (TextView) myDialog.findViewById(R.id.dial_tv);
		TextView ok = (TextView) myDialog.findViewById(R.id.ok);
		TextView cancel = (TextView) myDialog.findViewById(R.id.cancel);
		dialTv.setText(tel);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ViewClickFilter.filter()) {
					Utils.dialTel(tel, RepairEvaluateActivity.this);
					myDialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!ViewClickFilter.filter()) {
					myDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {

		if (!ViewClickFilter.filter()) {
			switch (view.getId()) {
			case R.id.submit_service_order:

				// The rating is sent as float text, e.g. four stars becomes "4.0".
				ratNum = bigRatingBar.getRating() + "";
				if (bigRatingBar.getRating() == 0) {
					showToast("请先给师傅评价星级");
				} else {
					desc = empDescTv.getText().toString();
					// Only a truly empty string is rejected; text of spaces alone passes.
					if("".equals(desc)){
						showToast("请输入对师傅的评价");
					}else{
						saveOrder();
					}
				
				}

				break;
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right3:// 投诉
				Intent intent = new Intent(RepairEvaluateActivity.this,
						RepairComplaintActivity.class);
				// The complaint screen files against the same order number.
				intent.putExtra("order_no", orderNum);
				startActivity(intent);
				break;

			case R.id.goto_assess_layout:// 跳转评论列表
				Intent listIntent = new Intent(RepairEvaluateActivity.this,
						RepairEvaluateListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("thorBean", thorBean);
				listIntent.putExtras(bundle);
				// The review list gets the worker bean plus okBean's emp_id and emp_mobile, so
				// okBean must be non-null here.
				listIntent.putExtra("emp_id", okBean.emp_id);
				listIntent.putExtra("emp_moble", okBean.emp_mobile);
				startActivity(listIntent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 提交评价
	 */
	private void saveOrder() {
		AjaxParams params = new AjaxParams();
		params.put("order_no", orderNum);
		params.put("star_num", ratNum);
		// Both fields test label_id, so the id and name always come from the same source.
		params.put("label_id", "".equals(label_id) ? labelId : label_id);
		params.put("label_name", "".equals(label_id) ? labelName : label_name);
		params.put("content", desc);
		Logger.e("params" + params);
		final PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String t) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {
				JSONObject obj = new JSONObject(t);
				// getString throws JSONException when saveStatus is missing, so neither branch
				// runs.
				String status = obj.getString("saveStatus");
				if ("1".equals(status)) {
					showToast("评价成功");
				
					// Optional response fields fall back to "0", "0", "0.00" and "1" when absent.
					coinIsShow = obj.optString("is_showCoin","0");
					coin = obj.optString("coin","0");
					money = obj.optString("money","0.00");
					isFinish = obj.optString("isFinish","1");
					Intent intent = new Intent();
					intent.putExtra("coin", coin);
					intent.putExtra("isShowCoin", coinIsShow);
					intent.putExtra("money", money);
					intent.putExtra("isFinish", isFinish);
					Logger.e("coin:"+coin);
					Logger.e("isShowCoin:"+coinIsShow);
					// The result is set before finish so the caller receives these four extras,
					// provided it started this screen for a result.
					setResult(RESULT_OK, intent);
					finish();

				} else {
					// Any status other than "1" shows a toast and keeps the screen open for
					// another try.
					showToast("df");
				}

			}

			@Override
			public void onCodeFail(String t) {

			}

			@Override
			public void onFalure() {
				progressBar.setVisibility(View.GONE);
			}
		});
		util.getData(params, Constans.REQUEST_SAVEORDERCOMMENT_URL,
				"saveorder", "POST");
	}
}
