/*
 * Shows the logged-in user's name, mobile number, avatar and coin balance, and opens screens that
 * edit the name, address and photo. The coin request runs once in onCreate, while the user-info
 * request runs in every onResume, so a name or photo changed in another screen shows up on return.
 * The parsed UserInfo and avatar path are kept in fields because the click handlers pass them on
 * as extras.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torleren.library.utils.image.ShowImgUtil;
import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.common.Constans;
import com.torleren.platform.user.bean.UserInfo;
import com.torleren.platform.utils.PostParamsUtil;
import com.torleren.platform.widget.CircleImageView;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 * 
 */
public class PersonageActivity extends TopActivity {

	// 个人地址和个人姓名
	private RelativeLayout personageAddressLayout, personageNameLayout;
	private RelativeLayout updatePhotoLayout;
	private CircleImageView personageImageIcon;
	private TextView personageName, personageMobile,personageCoin;
	/**
	 * Null until getUserInFo's first response parses; onClick checks it before opening the name
	 * editor.
	 */
	private UserInfo info;
	/**
	 * Avatar path relative to Constans.HOME_REQUEST_URL; stays "" until user info loads, and is
	 * passed unchanged to UpdateMyPhotoActivity.
	 */
	private String imgUrl = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.activity_personage_layout, null));
		initView();
		initData();
		getCoinInfo();
	}

	private void initData() {
		titleView.setText("个人信息");
		btnLeft.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including right after onCreate, so returning from
		// PersonageNameActivity shows the saved name.
		getUserInFo(appContext.getUid());
	}

	private void getUserInFo(String uid) {
		AjaxParams params = new AjaxParams();
		params.put("userId", uid);
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {

			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(String json) {
			}

			@Override
			public void onCodeSuccess(String json) throws JSONException {
				// getJSONObject throws JSONException if the response has no userInfo object,
				// leaving the fields as they were.
				JSONObject userinfoObj = new JSONObject(json).getJSONObject("userInfo");
				info = new Gson().fromJson(userinfoObj.toString(), UserInfo.class);
				if (info != null) {
					personageName.setText(info.userName);
					personageMobile.setText(info.mobile);
					imgUrl = info.headimg_url;
					// The full URL is HOME_REQUEST_URL followed by the relative path; the same
					// default drawable is passed for both image fallbacks.
					ShowImgUtil.setRoundOrCircleIcon(PersonageActivity.this, Constans.HOME_REQUEST_URL + imgUrl, personageImageIcon,R.drawable.userinfo_default_bg, R.drawable.userinfo_default_bg);
				}
			}

			@Override
			public void onCodeFail(String json) {
			}

			@Override
			public void onFalure() {
			}
		});
		util.getData(params, Constans.REQUEST_GETUSERINFO_URL, "getUserInfo", "POST");
	}

	private void initView() {
		personageAddressLayout = (RelativeLayout) findViewById(R.id.personage_address_layout);
		personageAddressLayout.setOnClickListener(this);
		personageNameLayout = (RelativeLayout) findViewById(R.id.personage_name_layout);
		personageNameLayout.setOnClickListener(this);
		personageImageIcon = (CircleImageView) findViewById(R.id.personage_image_icon);
		personageName = (TextView) findViewById(R.id.personage_name_tv);
		personageMobile = (TextView) findViewById(R.id.personage_mobile_tv);
		personageCoin = (TextView) findViewById(R.id.personage_coin_tv);
		
		updatePhotoLayout = (RelativeLayout) findViewById(R.id.user_photo_update_layout);
		updatePhotoLayout.setOnClickListener(this);
	}
	
	private void getCoinInfo(){
		AjaxParams params = new AjaxParams();
		params.put("customerId", appContext.getUid());
		params.put("mobile", appContext.getMobile());
		PostParamsUtil util = new PostParamsUtil(this);
		util.setRequestCallback(new PostParamsUtil.RequestCallback() {
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onSuccess(String json) {
			}
			
			@Override
			public void onCodeSuccess(String json) throws JSONException {
				JSONObject jsonObject = new JSONObject(json);
 				// A response with no coin key shows "0" instead of throwing.
 				String coin = jsonObject.optString("coin", "0");
				personageCoin.setText(coin);
			}
			
			@Override
			public void onCodeFail(String json) {
			}
			
			@Override
			public void onFalure() {
			}
		});
		util.getData(params, Constans.REQUEST_GETUESERCENTERINFO_URL, "getusercenterinfo", "POST");
		
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		// This reads info.userName, so it does nothing until a getUserInFo call has completed.
		case R.id.personage_name_layout:
			if (info == null) {
				break;
			}
			intent = new Intent(this, PersonageNameActivity.class);
			intent.putExtra("perEditName", info.userName);
			startActivity(intent);
			break;
		case R.id.personage_address_layout:
			// Opens the address screen with the same addrfrom value PersonMessageActivity uses.
			intent = new Intent(this, MyAdressActivity.class);
			intent.putExtra("addrfrom", "user");
			startActivity(intent);
			break;
		case R.id.user_photo_update_layout:
			intent = new Intent(this, UpdateMyPhotoActivity.class);
			// If user info has not loaded yet this sends an empty string.
			intent.putExtra("imgUrl", imgUrl);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

}
