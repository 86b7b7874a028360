/*
 * Shows the user's stored address and offers three rows that open the life-address,
 * people-management and message pages. The address is fetched by a POST with the user id, run in
 * onCreate and again on every resume, so it refreshes after returning from those pages. A progress
 * bar is shown while the request runs and hidden on success or failure. Each row opens its page
 * only for a logged-in user and otherwise sends the user to login.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.utils.PostParamsUtil.RequestCallback;
import com.torleren.platform.widget.ViewClickFilter;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区管理
 * 
 */
public class CommunityManageActivity extends TopActivity implements
		OnClickListener {

	private ProgressBar manageBar;

	private RelativeLayout communityLayout;
	private RelativeLayout manageLayout;
	private RelativeLayout messageLayout;

	private String address;
	private TextView addressInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.community_manage_layout, null));
		initView();
		initData();
		getUserInfo();
	}

	private void initData() {
		titleView.setText("小区管理");
		btnLeft.setOnClickListener(this);
	}

	private void getUserInfo() {
		final AjaxParams params = new AjaxParams();
		params.put("userId", appContext.getUid());
		PostParamsUtil util = new PostParamsUtil(CommunityManageActivity.this);
		util.setRequestCallback(new RequestCallback() {

			// onSuccess and onFalure both hide the progress bar that onStart shows, so it clears
			// whatever the outcome.
			@Override
			public void onSuccess(String json) {
				manageBar.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				manageBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFalure() {
				manageBar.setVisibility(View.GONE);
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject obj = new JSONObject(json);
				// A reply without a userAddr key gives an empty string, so the label is cleared
				// rather than left at its old text.
				address = obj.optString("userAddr", "");
				if (address != null) {
					addressInfo.setText(address);
				}
			}

			// An error code from the server leaves the label unchanged and shows nothing.
			@Override
			public void onCodeFail(String json) {
			}
		});
		util.getData(params, Constans.REQUEST_GETUSERINFO_URL, "getUserInfo",
				"POST");
	}

	private void initView() {

		// Views are looked up before initData and getUserInfo run, since the request callbacks use
		// manageBar and addressInfo.
		manageBar = (ProgressBar) findViewById(R.id.manage_bar);

		communityLayout = (RelativeLayout) findViewById(R.id.my_community_layout);
		manageLayout = (RelativeLayout) findViewById(R.id.people_manage_layout);
		messageLayout = (RelativeLayout) findViewById(R.id.my_message_layout);

		communityLayout.setOnClickListener(this);
		manageLayout.setOnClickListener(this);
		messageLayout.setOnClickListener(this);

		addressInfo = (TextView) findViewById(R.id.address_info);
	}

	@Override
	protected void onResume() {
		super.onResume();
		getUserInfo();
	}

	@Override
	public void onClick(View view) {
		if (!ViewClickFilter.filter()) {
			switch (view.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.my_community_layout:
				// Login is checked at each click, not once at start, so the same row leads either
				// to login or to its page depending on the state at that moment.
				if (appContext.isLogin()) {
					final Intent lifeIntent = new Intent(
							CommunityManageActivity.this,
							UserLifeAddressActivity.class);
					startActivity(lifeIntent);
				} else {
					gotoLogin();
				}
				break;
			case R.id.people_manage_layout:
				if (appContext.isLogin()) {
					final Intent managerIntent = new Intent(
							CommunityManageActivity.this,
							UserManagerActivity.class);
					startActivity(managerIntent);
				} else {
					gotoLogin();
				}
				break;
			case R.id.my_message_layout:
				if (appContext.isLogin()) {
					final Intent messageintent = new Intent(
							CommunityManageActivity.this,
							MyMessageActivity.class);
					startActivity(messageintent);
				} else {
					gotoLogin();
				}
				break;
			}
		}
	}
}
