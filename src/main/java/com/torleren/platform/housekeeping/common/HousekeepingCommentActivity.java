/*
 * Shows the staff member who served the order named by the "orderNo" extra, then posts the user's
 * star rating and review for that order. getStaffInfo posts orderNo and fills in the name, age,
 * province, star level, comment count and avatar. The submit button checks the input before
 * submitComments posts the review. Both requests share orderNo, and the screen finishes only when
 * the server reports success for the review.
 */
package com.torleren.platform.housekeeping.common;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.BaseActivity;
import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.CircleImageView;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价已完成服务
 * 
 */
public class HousekeepingCommentActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView goBtn, nametv, ageTV, cityTv, emp_people;
	private EditText descEt;
	private RatingBar ratingBar, smallRatingBar;
	private CircleImageView staffIconIv;
	private String orderNo, rateNum;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.housekeeping_comment_layout);
		setUpViews();
		setUpDatas();
	}

	private void setUpDatas() {
		if (getIntent() != null) {
			// When orderNo is missing or empty, the staff lookup is skipped; the form can still be
			// submitted.
			orderNo = getIntent().getExtras().getString("orderNo");
			if (!TextUtils.isEmpty(orderNo))
				getStaffInfo();
		}
	}

	private void setUpViews() {
		mRootView.showTitleBar();
		mRootView.showTitle("评价");
		staffIconIv = getView(R.id.staff_iv);
		nametv = getView(R.id.staff_name_tv);
		ageTV = getView(R.id.staff_age_tv);
		cityTv = getView(R.id.staff_city_tv);
		ratingBar = getView(R.id.ratingBar);
		descEt = getView(R.id.desc_et);
		goBtn = getView(R.id.goBtn);
		goBtn.setOnClickListener(this);
		smallRatingBar = getView(R.id.small_ratingBar);
		emp_people = getView(R.id.emp_people);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBtn:
			rateNum = String.valueOf(ratingBar.getRating());
			// A zero rating is rejected first, then an empty review text. Text made only of spaces
			// passes, because only emptiness is checked.
			if (ratingBar.getRating() == 0.0) {
				showToast("请先评价星级");
				return;
			} else if (TextUtils.isEmpty(descEt.getText().toString())) {
				showToast("请输入评价内容");
				return;
			}
			submitComments();
			break;
		default:
			break;
		}
	}

	private void submitComments() {
		AjaxParams params = new AjaxParams();

		params.put("orderNo", orderNo);
		params.put("mobile", appContext.getMobile());
		// The float rating is sent as text, for example 4.0 becomes "4.0".
		params.put("starLevel", ratingBar.getRating() + "");
		params.put("content", descEt.getText().toString());

		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String json) {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFalure() {
			}

			@Override
			public void onCodeSuccess(String json) {
				// Only a server-reported success gives feedback; the other callbacks are left
				// empty, so a failure keeps the form open.
				showToast("已评价");
				HousekeepingCommentActivity.this.finish();
			}

			@Override
			public void onCodeFail(String msg) {
			}
		});
		util.getData(params, Constans.REQUEST_HOUSECOMMENT_URL, "COMMENT",
				"POST");
	}

	/**
	 * 获取服务人员信息
	 */
	private void getStaffInfo() {
		AjaxParams params = new AjaxParams();
		params.put("orderNo", orderNo);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onSuccess(String json) {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onFalure() {

			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject obj = new JSONObject(json);
				nametv.setText(obj.optString("realName"));
				ageTV.setText(obj.optString("age"));
				cityTv.setText(obj.optString("province"));
				// optInt returns 0 when "star_num" is absent. A fractional number is cut to its
				// integer part, for example 4.5 shows as 4 stars.
				smallRatingBar.setRating(obj.optInt("star_num"));
				emp_people.setText(obj.optString("commentCount") + "人评价");
				// The avatar is loaded only when headPic is non-empty, by appending it to
				// HOME_REQUEST_URL. The default user icon serves for both the placeholder and the
				// error image.
				if(!TextUtils.isEmpty(obj.optString("headPic"))){
					ShowImgUtil.setRoundOrCircleIcon(
							HousekeepingCommentActivity.this,
							Constans.HOME_REQUEST_URL
									+ obj.optString("headPic"),
									staffIconIv, R.drawable.user_default_usericon,
									R.drawable.user_default_usericon);
				}

			}

			@Override
			public void onCodeFail(String json) {

			}
		});
		util.getData(params, Constans.REQUEST_HOUSESTAFFINFO_URL, "staffinfos",
				"POST");
	}
}
