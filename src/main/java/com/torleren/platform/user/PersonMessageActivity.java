/*
 * Personal menu screen whose three rows open the address, gift and collection screens, each only
 * when appContext reports a logged-in user; otherwise the tap calls gotoLogin instead.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.gift.DoorGiftActivity;
import com.torleren.platform.gift.GiftCollectActivity;
import com.torleren.platform.widget.ViewClickFilter;

/**
 * 个人信息①常用地址②我的礼物③我的收藏
 * 
 */
public class PersonMessageActivity extends TopActivity implements View.OnClickListener {
	/**
	 * Each row's listener is this activity, and onClick tells them apart by view id.
	 */
	private RelativeLayout addressLayout,giftLayout,collectLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.person_message_layout, null));
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("个人信息");
		btnLeft.setOnClickListener(this);
	}

	private void initView() {
		addressLayout = (RelativeLayout) findViewById(R.id.common_address_layout);
		addressLayout.setOnClickListener(this);
		giftLayout = (RelativeLayout) findViewById(R.id.my_gift_layout);
		giftLayout.setOnClickListener(this);
		collectLayout = (RelativeLayout) findViewById(R.id.my_collect_layout);
		collectLayout.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		// Clicks for which ViewClickFilter.filter() returns true are ignored, including the back
		// button.
		if (ViewClickFilter.filter()) {
			return;
		}
		Intent intent;
		switch (view.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.common_address_layout:
			if (appContext.isLogin()){
				intent = new Intent(this,MyAdressActivity.class);
				// addrfrom "user" is the same extra PersonageActivity passes when opening
				// MyAdressActivity.
				intent.putExtra("addrfrom", "user");
				startActivity(intent);
			}else{
				gotoLogin();
			}
			
			break;
		case R.id.my_gift_layout:
			if (appContext.isLogin()){
				intent = new Intent(this,DoorGiftActivity.class);
				startActivity(intent);
			}else{
				gotoLogin();
			}
			
			break;
		case R.id.my_collect_layout:
			if (appContext.isLogin()){
				intent = new Intent(this,GiftCollectActivity.class);
				startActivity(intent);
			}else{
				gotoLogin();
			}
			break;

		default:
			break;
		}
	}

}
