/*
 * Lists the comments left for one worker. It takes the worker's profile, id and phone from the
 * Intent, shows the profile in a header, and posts the id to fetch the comment list into a
 * ListView. initView must run before initData and getCommenList, since both write into the views
 * it looks up. empId is set only in initData, so initData must run before getCommenList. The
 * header phone icon opens a confirm dialog that dials the number passed in as emp_moble.
 */
package com.torleren.platform.realtymanagement.environment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.realtymanagement.environment.adapter.LifeListAdapter;
import com.torleren.platform.realtymanagement.repairService.bean.AssessListBean;
import com.torleren.platform.realtymanagement.repairService.bean.ThorBean;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.Utils;
import com.torleren.platform.widget.CircleImageView;
import com.torleren.platform.widget.MyDialog;
import com.torleren.platform.widget.ViewClickFilter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价列表
 *
 */
public class EnvironmentEvaluateDetailActivity extends TopActivity implements
		View.OnClickListener {

	private LifeListAdapter adapter;
	private List<AssessListBean> data;
	private ThorBean thorBean;
	private AssessListBean bean;
	private ListView lifeListview;
	private TextView empName;
	private TextView empAge;
	private TextView empProvince;
	/** 评论的人数 */
	private TextView empPeople;
	private CircleImageView empIcon;
	private RatingBar empRatingbar;
	private String moble;
	private ProgressBar progressBar;
	/** 师傅Id */
	private String empId;
	private ImageView temPhone;
	private TextView assessText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.life_listassess_layout, null));
		initView();
		initData();
		getCommenList();
	}

	/**
	 * 评论列表
	 */
	private void getCommenList() {
		AjaxParams params = new AjaxParams();
		// empId comes from the emp_id extra read in initData, which is why getCommenList is called
		// after it.
		params.put("empId", empId);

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
				JSONArray jsonArray = jsonObject.getJSONArray("commentList");
				// Parses the "commentList" array into beans; a missing key makes getJSONArray
				// throw JSONException, which propagates out of this callback.
				data = new Gson().fromJson(jsonArray.toString(),
						new TypeToken<ArrayList<AssessListBean>>() {
						}.getType());
				if (data != null) {
					// 加载适配器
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
		paramsUtil.getData(params, Constans.REQUEST_QUERYCOMMENTLIST_URLl,
				"commenlist", "POST");
	}

	/**
	 * 填充数据信息
	 */
	private void fillData() {
		progressBar.setVisibility(View.GONE);// 进度条
		// Builds a new adapter over the parsed list each time a load succeeds.
		adapter = new LifeListAdapter(
				EnvironmentEvaluateDetailActivity.this, data);
		lifeListview.setAdapter(adapter);
	}

	/**
	 * 显示数据
	 */
	private void initData() {
		thorBean = (ThorBean) getIntent().getSerializableExtra("thorBean");
		empId = getIntent().getExtras().getString("emp_id");
		moble = getIntent().getExtras().getString("emp_moble");
		Logger.e("=======" + moble);
		Logger.e("---------" + empId);
		if (thorBean != null) {
			empName.setText(thorBean.realName);
			empAge.setText(thorBean.age + "岁");
			empProvince.setText(thorBean.province);
			empRatingbar.setRating(thorBean.star_num);
			empPeople.setText(thorBean.commentCount + "人评价");
			// 无评论时显示提示文字
			if ("0".equals(thorBean.commentCount)) {
				lifeListview.setVisibility(View.GONE);
				assessText.setVisibility(View.VISIBLE);
			} else {
				lifeListview.setVisibility(View.VISIBLE);
				assessText.setVisibility(View.GONE);
			}
			ShowImgUtil.setIcon(EnvironmentEvaluateDetailActivity.this,
					Constans.WG_REQUEST_URL + thorBean.headPic, empIcon,
					R.drawable.tmall_class_default,R.drawable.tmall_class_default);
		}
		// The title text ends up visible, labelled 返回 in the wallet_topbg colour; it and the left
		// button both route their clicks to onClick.
		titileleftTextView.setVisibility(View.GONE);
		titileleftTextView.setText("返回");
		titileleftTextView.setTextColor(getResources().getColor(
				R.color.wallet_topbg));
		titileleftTextView.setVisibility(View.VISIBLE);
		titileleftTextView.setOnClickListener(this);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(this);
		titleView.setText("评价详情");
	}

	/**
	 * 控件初始化
	 */
	private void initView() {
		// 师傅电话
		temPhone = (ImageView) findViewById(R.id.emp_tel);
		temPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ViewClickFilter.filter()) {
					return;
				}
				// The dialog opens only while the activity is not finishing, because showing it on
				// a closing window fails.
				if (!EnvironmentEvaluateDetailActivity.this.isFinishing()) {
					showDialDialog(moble);
				}
			}
		});
		// 该师傅暂无评论
		assessText=(TextView) findViewById(R.id.assess_tv);
		
		progressBar = (ProgressBar) findViewById(R.id.life_list_assess);
		// 名字
		empName = (TextView) findViewById(R.id.emp_detail_name);
		// 年龄
		empAge = (TextView) findViewById(R.id.emp_detail_age);
		// 所在城市
		empProvince = (TextView) findViewById(R.id.emp_detail_province);
		// 评价人数
		empPeople = (TextView) findViewById(R.id.emp_detail_people);
		// 头像
		empIcon = (CircleImageView) findViewById(R.id.emp_detail_icon);
		// 星级
		empRatingbar = (RatingBar) findViewById(R.id.emp_detail_ratingBar);
		// 列表
		lifeListview = (ListView) findViewById(R.id.life_assess_listview);
	}

	/**
	 * 师傅拨号
	 * 
	 * @param tel
	 */
	@SuppressWarnings({ "deprecation" })
	private void showDialDialog(final String tel) {
		final MyDialog myDialog = new MyDialog(
				EnvironmentEvaluateDetailActivity.this, R.style.mydialog,
				R.layout.dial_dialog);
		// Touches outside the dialog do not close it; ok dials and then dismisses, cancel only
		// dismisses, and both pass through ViewClickFilter first.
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
				Utils.dialTel(tel, EnvironmentEvaluateDetailActivity.this);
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

	@Override
	public void onClick(View v) {
		if (ViewClickFilter.filter()) {
			return;
		}
		switch (v.getId()) {
		// Only these two ids close the screen; a click from any other view registered here matches
		// no case and does nothing.
		case R.id.title_btn_left:
		case R.id.title_btn_right2:
			finish();
			break;
		}
	}
}
