/*
 * Menu screen with two rows that open the gift and mall collection screens, plus a title back
 * button that closes it.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.gift.GiftCollectActivity;
import com.torleren.platform.mall.tmall.TmallCollectActivity;

public class UserMyCollectActivity extends TopActivity {
	private RelativeLayout CollectGiftLayout;
	private RelativeLayout CollectMallLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.user_mycollect_layout, null));
		initView();
		initData();
	}

	/**
	 * The back button uses this activity as its listener, so its clicks reach the onClick override
	 * below along with the two rows.
	 */
	private void initData() {
		btnLeft.setOnClickListener(this);
		titleView.setText("我的收藏");
	}

	private void initView() {
		// Both rows are wired here; onClick tells them apart by view id.
		CollectGiftLayout = (RelativeLayout) findViewById(R.id.collect_gift_layout);
		CollectMallLayout = (RelativeLayout) findViewById(R.id.collect_mall_layout);
		CollectGiftLayout.setOnClickListener(this);
		CollectMallLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.collect_gift_layout:
			Intent intent = new Intent(this, GiftCollectActivity.class);
			startActivity(intent);
			break;
		case R.id.collect_mall_layout:
			Intent mallIntent = new Intent(this, TmallCollectActivity.class);
			startActivity(mallIntent);
			break;
		}

	}
}
