/*
 * Lets the user rate a security guard for one order. onCreate builds the views, then fills them
 * from the launching Intent (order number, guard bean, submit-result bean, fallback label id), and
 * then asks the server for the selectable labels shown in the grid. A grid tap stores the chosen
 * label in label_name/label_id, and the submit button stores the star value and text in
 * ratNum/desc before saveOrder posts them. A successful save hands coin, money and finish flags
 * back to the caller through setResult and closes the screen.
 */
package com.torleren.platform.realtymanagement.security;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.torleren.platform.realtymanagement.repairService.bean.SubmitOkBean;
import com.torleren.platform.realtymanagement.repairService.bean.ThorBean;
import com.torleren.platform.realtymanagement.security.adapter.AssessAnLabelAdapter;
import com.torleren.platform.realtymanagement.security.bean.AnbaoLabelBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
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
 * 用于 保安:去评价列表界面
 */
public class SecurityEvaluateActivity extends TopActivity implements OnClickListener {
	private AnbaoLabelBean labelBean;
	private TextView submitAnbaoBt,empName, empAge, empProvince, empPeople;
	private RatingBar bigRatingBar, empRintbar;
	private EditText empDescTv;
	private ImageView phoneIcon;
	private ProgressBar progressBar;
	private LinearLayout listLayout;
	private MyGridView labelGridview;
	private List<AnbaoLabelBean> labelData;
	private AssessAnLabelAdapter labelAdapter;
	private ThorBean thorBean;
	private SubmitOkBean okBean;
	private CircleImageView empIcon;
	/**
	 * orderNum, moble, labelName and labeId come from Intent extras; ratNum and desc are filled in
	 * onClick just before saveOrder runs.
	 */
	private String orderNum, moble,ratNum,desc,labeId,labelName;
	/**
	 * The label picked in the grid; both stay empty until the user taps an item.
	 */
	private String  label_name = "",label_id = "";
	/**
	 * Defaults for the values returned to the caller, also used as optString fallbacks when the
	 * save response lacks a key.
	 */
	private String coinIsShow = "0";
	private String coin = "0";
	private String money = "0.00";
	private String isFinish = "1";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.anbao_gotoassess_layout, null));
		// initView must run first, because initData writes into the views that initView looks up.
		initView();
		initData();
		getLabel();
	}
	
	/**
	 * Requests the label list with type "0"; the progress bar shows on start and hides on success,
	 * on failure or when fillData runs.
	 */
	private void getLabel(){
		AjaxParams params = new AjaxParams();
		params.put("type", "0");
		
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new RequestCallback() {
			
			@Override
			public void onSuccess(String t) {
				progressBar.setVisibility(View.GONE);
				
			}
			
			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onCodeSuccess(String t) throws JSONException {
				JSONObject obj = new JSONObject(t);
				// getJSONArray throws JSONException when the response has no "label" key, so
				// nothing is shown in that case.
				JSONArray array = obj.getJSONArray("label");
				labelData = new Gson().fromJson(array.toString(),new TypeToken<ArrayList<AnbaoLabelBean>>(){}.getType());
				if(labelData != null){
					// The adapter is built only when Gson produced a list.
					fillData();
				}
			}
			
			@Override
			public void onFalure() {
				progressBar.setVisibility(View.GONE);
				
			}

			@Override
			public void onCodeFail(String t) {
				
			}
		});
		util.getData(params, Constans.REQUEST_GETLABEL_URL, "getlabel", "POST");
	}
	
	private void fillData(){
		progressBar.setVisibility(View.GONE);
		// Creates a new adapter over the freshly parsed list on each call, so the grid shows
		// exactly the server's labels.
		labelAdapter = new AssessAnLabelAdapter(this,labelData);
		labelGridview.setAdapter(labelAdapter);
	}

	private void initData() {
		Intent intent = getIntent();
		if (intent != null) {
			// getExtras() is used without a null check, so the caller is expected to always pass
			// extras along with the Intent.
			orderNum = intent.getExtras().getString("order_no");
			thorBean = (ThorBean) intent .getSerializableExtra("thorBean");
			okBean = (SubmitOkBean) intent .getSerializableExtra("okBean");
			moble = intent.getExtras().getString("emp_mobile");
			labelName = intent.getExtras().getString("label_name");
			labeId = intent.getExtras().getString("label_id");
			Logger.e("order_no:"+orderNum);
			Logger.e("thorBean:"+thorBean);
			if (thorBean != null) {
				empName.setText(thorBean.realName);
				// Age and comment count get a fixed Chinese suffix, e.g. age 35 shows "35岁".
				empAge.setText(thorBean.age + "岁");
				empProvince.setText(thorBean.province);
				empRintbar.setRating(thorBean.star_num);
				empPeople.setText(thorBean.commentCount + "人评价");


				ShowImgUtil showUtil = new ShowImgUtil();// 显示图片接口
				showUtil.setShowImgInterface(new ShowImgUtil.ShowImgInterface() {
					@Override
					public void onLoadingStarted(String strUri, View arg1) {
					}

					@Override
					public void onLoadingComplete(String strUri, View arg1,
							Bitmap arg2) {
					}
				});

				// The avatar URL is the server base plus the bean's relative headPic, with the
				// same default drawable used while loading and on error.
				ShowImgUtil.setIcon(this, Constans.WG_REQUEST_URL+thorBean.headPic,empIcon,R.drawable.tmall_class_default, R.drawable.tmall_class_default);
			}
		}

		titleView.setText("保安服务");
		btnLeft.setOnClickListener(this);
		titileleftTextView.setVisibility(View.INVISIBLE);
		titileleftTextView.setText("返回");
		titileleftTextView.setOnClickListener(this);

		// The right title button is reused as the complaint entry.
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("投诉");
		btnRight2.setOnClickListener(this);

	}

	private void initView() {
		listLayout = (LinearLayout) findViewById(R.id.list_ass_layout);
		listLayout.setOnClickListener(this);
		phoneIcon = (ImageView) findViewById(R.id.phone_icon);
		phoneIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Actions run only when ViewClickFilter.filter() returns false.
				if(!ViewClickFilter.filter()){
					//拨打电话
					if (!isFinishing()) {
						// The number dialled is the one in okBean, not the emp_mobile extra kept
						// in moble.
						showDialDialog(okBean.emp_mobile);
					}
				}
			}
		});
		progressBar = (ProgressBar) findViewById(R.id.anbao_assess_loading);
		bigRatingBar = (RatingBar) findViewById(R.id.go_ratingBar);
		empRintbar = (RatingBar) findViewById(R.id.emp_ratingBar);
		submitAnbaoBt = (TextView) findViewById(R.id.submit_anbao_order);
		submitAnbaoBt.setOnClickListener(this);
		empIcon = (CircleImageView) findViewById(R.id.emp_icon);
		empName = (TextView) findViewById(R.id.emp_name);
		empAge = (TextView) findViewById(R.id.emp_age);
		empProvince = (TextView) findViewById(R.id.emp_province);
		empPeople = (TextView) findViewById(R.id.emp_assess);
		empDescTv = (EditText) findViewById(R.id.anbao_desc_et);
		labelGridview = (MyGridView) findViewById(R.id.anbao_gridView);
		labelGridview
		.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!ViewClickFilter.filter()){
					// Marks the tapped position in the adapter, then refreshes the grid so the
					// selection is drawn.
					labelAdapter.setClickItem(position);
					labelAdapter.notifyDataSetChanged();
					AnbaoLabelBean labelBean = (AnbaoLabelBean)labelAdapter.getItem(position);
					if(labelBean != null){
						label_name = labelBean.label_name;
						label_id = labelBean.id;
					}
				}
			}
		});
	}
	
	/** 显示拨打电话dialog 
	 * @param tel 电话号码
	 */
	private void showDialDialog(final String tel) {
		// Because canceled-on-touch-outside is false, a tap outside the dialog does not close it;
		// ok and cancel both dismiss it.
		final MyDialog myDialog=new MyDialog(SecurityEvaluateActivity.this, R.style.mydialog, R.layout.dial_dialog);
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		TextView dialTv=(TextView) myDialog.findViewById(R.id.dial_tv);
		TextView ok=(TextView) myDialog.findViewById(R.id.ok);
		TextView cancel=(TextView) myDialog.findViewById(R.id.cancel);
		dialTv.setText(tel);
		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!ViewClickFilter.filter()){
					// Dialling happens before dismiss, so the dialog stays up if dialTel throws.
					Utils.dialTel(tel,SecurityEvaluateActivity.this);
					myDialog.dismiss();
				}
			}
		});
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!ViewClickFilter.filter()){
					myDialog.dismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		if(!ViewClickFilter.filter()){
			switch (view.getId()) {
			case R.id.list_ass_layout:
				//评价列表
				Intent listIntent = new Intent(this,EvaluateListActivity.class);
				// The evaluation list gets the guard id and mobile from okBean plus the guard
				// bean, so okBean must not be null here.
				listIntent.putExtra("emp_id", okBean.emp_id);
				listIntent.putExtra("emp_mobile", okBean.emp_mobile);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("thorBean", thorBean);
				listIntent.putExtras(mBundle);
				startActivity(listIntent);
				break;
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right3://投诉界面
				Intent intent = new Intent(this, SecurityComplaintActivity.class);
				// The complaint screen only needs the order number.
				intent.putExtra("order_no", orderNum);
				startActivity(intent);
				break;
			case R.id.submit_anbao_order: //提交订单
				// getRating returns a float, so four stars becomes "4.0" and three and a half
				// becomes "3.5".
				ratNum = String.valueOf(bigRatingBar.getRating());
				if(bigRatingBar.getRating() == 0){
					showToast("请先给师傅评价星级");
				}else{
					desc = empDescTv.getText().toString();
					// Only an exactly empty string is rejected; text made only of spaces passes
					// and is submitted.
					if("".equals(desc)){
						showToast("请输入对师傅的评价");
					}else{
						saveOrder();
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 提交评价数据
	 */
	private void saveOrder() {
		
		AjaxParams params = new AjaxParams();
		
		params.put("order_no", orderNum);
		params.put("star_num", ratNum);
		// When no grid label was picked, label_id falls back to the Intent's label_id, while
		// label_name is sent as the grid choice, so it stays empty if none was picked.
		params.put("label_id", "".equals(label_id) ? labeId : label_id);
		params.put("label_name", label_name);
		params.put("content", desc);
		
		Logger.e("params"+params);

		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new RequestCallback() {

			@Override
			public void onSuccess(String t) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onCodeSuccess(String t) throws JSONException {

				JSONObject obj = new JSONObject(t);
				 // getString throws when saveStatus is missing, so neither toast appears and the
				 // screen stays open.
				 String status = obj.getString("saveStatus");
					 // Only the status "1" counts as a successful save.
					 if("1".equals(status)){
						 showToast("评价成功");
						 coinIsShow = obj.optString("is_showCoin","0");
						 coin = obj.optString("coin","0");
						 money = obj.optString("money","0.00");
						 // Missing keys keep the defaults: no coin display, zero coin, "0.00"
						 // money and isFinish "1".
						 isFinish = obj.optString("isFinish","1");
						 Intent intent = new Intent();
							intent.putExtra("coin", coin);
							intent.putExtra("isShowCoin", coinIsShow);
							intent.putExtra("money", money);
							intent.putExtra("isFinish", isFinish);
							Logger.e("coin:" + coin);
							Logger.e("isShowCoin:"+coinIsShow);
							// The result must be set before finish() so the caller receives these
							// extras in onActivityResult.
							SecurityEvaluateActivity.this.setResult(RESULT_OK, intent);
						 finish();
					 }else{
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
		util.getData(params, Constans.REQUEST_SAVEORDERCOMMENT_URL, "saveorder",
				"POST");
	}
}
