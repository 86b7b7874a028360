/*
 * Lets the user rate a finished service order: it shows the worker's profile passed in the Intent,
 * loads selectable comment labels from the server into a grid, and posts the star rating, chosen
 * label and text. onCreate runs initView, then initData, then getLabel, because the later steps
 * write into or toggle views that initView looks up. A tap in the label grid stores label_id and
 * label_name, which saveOrderComment reads later. If nothing was tapped, saveOrderComment uses the
 * label from the Intent instead. When the comment is saved, the activity hands coin and money
 * extras back through setResult and finishes.
 */
package com.torleren.platform.realtymanagement.environment;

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
import com.torleren.platform.realtymanagement.environment.adapter.AssessLifeLabelAdapter;
import com.torleren.platform.realtymanagement.environment.bean.LifeLabelBean;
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

/**
 * 生活服务：评价
 * 
 */
public class EnvironmentEvaluateActivity extends TopActivity implements View.OnClickListener {
	/** 大米的评价星级 */
	private RatingBar bigRatingBar;
	/** 师傅评价的小星 */
	private RatingBar empRintbar;
	/** 布局文件中控件初始化 */
	private LinearLayout gotoListLayout;
	private TextView submitLifeBt;
	private CircleImageView empIcon;
	private ImageView empMoble;
	private TextView empName;
	private TextView empAge;
	private TextView empProvince;
	private TextView empPeople;
	private EditText empDescTv;
	private MyGridView labelGridview;
	private String moble;
	private ProgressBar progressBar;
	private String labelName;
	/**
	 * Stays "" until a grid label is tapped; saveOrderComment tests this empty value to decide
	 * whether to use labelId and labelName from the Intent instead.
	 */
	private String label_name = "";
	private String label_id = "";
	private String labelId;

	private List<LifeLabelBean> labelData;
	private AssessLifeLabelAdapter labelAdapter;

	private String orderNum;// 评价的订单号

	private SubmitOkBean okBean;

	private ThorBean thorBean;
	private LifeLabelBean labelBean;

	private String ratNum;// 评价星级
	private String desc;// 评价描述

	/**
	 * These defaults are also the fallbacks given to optString when the save response omits a key,
	 * so each of the four result extras gets a value on a successful save.
	 */
	private String coinIsShow = "0";// 页面是否展示金币
	private String coin = "0";// 金币数量
	private String money = "0.00";// 金额
	private String isFinish = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.life_goassess_layout, null));
		initView();
		initData();
		// getLabel runs last because its callbacks touch progressBar and labelGridview, which
		// initView must have assigned first.
		getLabel();
	}

	/**
	 * 加载标签
	 */
	private void getLabel() {
		// Requests the labels with type "1". The callbacks show the progress bar on start and hide
		// it on success or on failure, while the empty onCodeFail branch leaves the screen as it
		// is.
		AjaxParams params = new AjaxParams();
		params.put("type", "1");
		PostParamsUtil paramsUtil = new PostParamsUtil(this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(String result) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String response) throws JSONException {
				JSONObject jsonObject = new JSONObject(response);
				JSONArray jsonArray = jsonObject.getJSONArray("label");
				// Gson turns the "label" array into the list; a missing "label" key makes
				// getJSONArray throw JSONException, which propagates out of this callback.
				labelData = new Gson().fromJson(jsonArray.toString(), new TypeToken<ArrayList<LifeLabelBean>>() {
				}.getType());
				if (labelData != null) {
					fillData();
				}
			}

			@Override
			public void onCodeFail(String response) {

			}

			@Override
			public void onFalure() {
				progressBar.setVisibility(View.GONE);
			}
		});
		paramsUtil.getData(params, Constans.REQUEST_GETLABEL_URL, "getlabel", "POST");
	}

	/**
	 * 填充数据信息
	 */
	private void fillData() {
		progressBar.setVisibility(View.GONE);// 进度条
		// Binds the parsed labels to the grid; labelAdapter is the object the grid's item click
		// listener later marks and reads from.
		labelAdapter = new AssessLifeLabelAdapter(EnvironmentEvaluateActivity.this, labelData);
		labelGridview.setAdapter(labelAdapter);
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		/** 查看评价 */
		gotoListLayout = (LinearLayout) findViewById(R.id.goto_list_layout);
		gotoListLayout.setOnClickListener(this);
		/** 进度条 */
		progressBar = (ProgressBar) findViewById(R.id.life_assess_bar);
		// 大米星
		bigRatingBar = (RatingBar) findViewById(R.id.go_ratingBar);
		// 师傅的评价星级
		empRintbar = (RatingBar) findViewById(R.id.emp_ratingBar);
		// 提交评价按钮
		submitLifeBt = (TextView) findViewById(R.id.submit_life_order);
		submitLifeBt.setOnClickListener(this);
		// 师傅的电话
		empMoble = (ImageView) findViewById(R.id.emp_moble_image);
		empMoble.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A true result from ViewClickFilter.filter() drops this tap; every click handler
				// in this class starts with the same check.
				if (ViewClickFilter.filter()) {
					return;
				}
				// Skips the dialog while the activity is finishing, since a dialog cannot be shown
				// on a window that is going away. The number dialled comes from okBean, not from
				// the moble field.
				if (!EnvironmentEvaluateActivity.this.isFinishing()) {
					showDialDialog(okBean.emp_mobile);
				}
			}
		});

		// 师傅头像
		empIcon = (CircleImageView) findViewById(R.id.emp_icon);
		// 师傅姓名
		empName = (TextView) findViewById(R.id.emp_name);
		// 师傅年龄
		empAge = (TextView) findViewById(R.id.emp_age);
		// 师傅城市
		empProvince = (TextView) findViewById(R.id.emp_province);
		// 师傅评人数
		empPeople = (TextView) findViewById(R.id.emp_assess);
		// 评价内容
		empDescTv = (EditText) findViewById(R.id.anbao_desc_et);
		// 评价标签
		labelGridview = (MyGridView) findViewById(R.id.life_gridView);
		labelGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ViewClickFilter.filter()) {
					return;
				}
				// Marks the tapped cell in the adapter and redraws it so the grid shows the
				// selection. Tapping another label overwrites label_id and label_name, so only the
				// last tap is submitted.
				labelAdapter.setClickItem(position);
				labelAdapter.notifyDataSetChanged();
				LifeLabelBean labelBean = (LifeLabelBean) labelAdapter.getItem(position);
				label_name = labelBean.label_name;
				label_id = labelBean.id;
			}
		});

	}

	/**
	 * 师傅拨号
	 * 
	 * @param tel
	 */
	@SuppressWarnings({ "deprecation" })
	private void showDialDialog(final String tel) {
		// Confirmation dialog that cannot be closed by tapping outside it; only the ok button
		// places the call, and both buttons dismiss the dialog.
		final MyDialog myDialog = new MyDialog(EnvironmentEvaluateActivity.this, R.style.mydialog, R.layout.dial_dialog);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		TextView dialTv = (TextView) myDialog.findViewById(R.id.dial_tv);
		TextView ok = (TextView) myDialog.findViewById(R.id.ok);
		TextView cancel = (TextView) myDialog.findViewById(R.id.cancel);
		dialTv.setText(tel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ViewClickFilter.filter()) {
					return;
				}
				Utils.dialTel(tel, EnvironmentEvaluateActivity.this);
				myDialog.dismiss();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ViewClickFilter.filter()) {
					return;
				}
				myDialog.dismiss();
			}
		});
	}

	/**
	 * 数据传递过来的
	 */
	private void initData() {
		Intent intent = getIntent();
		// 评价的订单号
		orderNum = getIntent().getExtras().getString("order_no");
		thorBean = (ThorBean) intent.getSerializableExtra("thorBean");
		okBean = (SubmitOkBean) intent.getSerializableExtra("okBean");
		moble = getIntent().getExtras().getString("emp_moble");
		labelId = getIntent().getExtras().getString("label_id");
		labelName = getIntent().getExtras().getString("label_name");

		Logger.e("order_no:" + orderNum);
		Logger.e("thorBean:" + thorBean);
		titleView.setText("评价");
		// The profile views are filled only when a ThorBean was passed; otherwise they keep their
		// layout defaults. Age and comment count get unit suffixes, e.g. age 35 shows as "35岁".
		if (thorBean != null) {
			empName.setText(thorBean.realName);
			empAge.setText(thorBean.age + "岁");
			empProvince.setText(thorBean.province);
			empRintbar.setRating(thorBean.star_num);
			empPeople.setText(thorBean.commentCount + "人评价");
			// 头像
			ShowImgUtil.setIcon(EnvironmentEvaluateActivity.this, Constans.WG_REQUEST_URL + thorBean.headPic, empIcon,R.drawable.tmall_class_default,R.drawable.tmall_class_default);
		}
	}

	@Override
	public void onClick(View view) {
		if (ViewClickFilter.filter()) {
			return;
		}
		switch (view.getId()) {
		case R.id.submit_life_order:// 提交
			// 评价星级
			ratNum = String.valueOf(bigRatingBar.getRating());
			// Submission needs a non-zero rating and a non-empty description. Only an exactly
			// empty string is rejected, so text made only of spaces passes.
			if (bigRatingBar.getRating() == 0) {
				showToast("请先给师傅评价星级");
			} else {
				desc = empDescTv.getText().toString();
				if ("".equals(desc)) {
					showToast("请输入对师傅的评价");
				} else {
					saveOrderComment();
				}
			}
			break;
		case R.id.goto_list_layout:
			Intent intent = new Intent(this, EnvironmentEvaluateDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("thorBean", thorBean);
			intent.putExtras(bundle);
			// The list screen gets thorBean for its header, plus the worker id and phone from
			// okBean, which initData read from the Intent.
			intent.putExtra("emp_id", okBean.emp_id);
			intent.putExtra("emp_moble", okBean.emp_mobile);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 提交评价
	 */
	private void saveOrderComment() {
		AjaxParams params = new AjaxParams();
		params.put("order_no", orderNum);
		params.put("star_num", ratNum);
		// If no label was tapped, label_id is still "" and both fields come from the Intent; e.g.
		// with labelId "7" passed in and no tap, "7" is sent. label_name is chosen by the same
		// label_id test, so the id and name always come from the same source.
		params.put("label_id", "".equals(label_id) ? labelId : label_id);
		params.put("label_name", "".equals(label_id) ? labelName : label_name);
		params.put("content", desc);
		Logger.e("params" + params);
		PostParamsUtil paramsUtil = new PostParamsUtil(this);
		paramsUtil.setRequestCallback(new PostParamsUtil.RequestCallback() {

			// The save request leaves onStart, onSuccess, onCodeFail and onFalure empty, so no
			// progress bar is shown and a failed request shows no message.
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(String result) {

			}

			@Override
			public void onCodeSuccess(String response) throws JSONException {
				JSONObject jsonObject = new JSONObject(response);
				String status = jsonObject.getString("saveStatus");
				// Only saveStatus "1" counts as saved; any other value shows a failure toast and
				// keeps the screen open. A missing saveStatus makes getString throw JSONException.
				if ("1".equals(status)) {
					showToast("评价成功");
					coinIsShow = jsonObject.optString("is_showCoin", "0");
					coin = jsonObject.optString("coin", "0");
					money = jsonObject.optString("money", "0.00");
					isFinish = jsonObject.optString("isFinish", "1");
					Intent intent = new Intent();
					intent.putExtra("coin", coin);
					intent.putExtra("isShowCoin", coinIsShow);
					intent.putExtra("money",money);
					intent.putExtra("isFinish", isFinish);
					Logger.e("coin:" + coin);
					Logger.e("isShowCoin:" + coinIsShow);
					// -1 is Activity.RESULT_OK; the four extras go back to whichever activity
					// started this one for a result.
					setResult(-1, intent);
					finish();
				} else {
					showToast("评论失败");
				}
			}

			@Override
			public void onCodeFail(String response) {

			}

			@Override
			public void onFalure() {

			}
		});
		paramsUtil.getData(params, Constans.REQUEST_SAVEORDERCOMMENT_URL, "saveorder", "POST");

	}
}
