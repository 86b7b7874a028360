/*
 * Water-fee home screen: sets the title, shows the right title button with a city label, and
 * registers itself for clicks so that the back button closes the screen.
 */
package com.torleren.platform.lifepay.water;

import android.os.Bundle;
import android.view.View;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;

/**
 * @description 水费首页
 *
 */
public class WaterMainActivity extends TopActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.water_main_layout, null));
		initView();
		initData();
	}
	
	private void initData() {
		titleView.setText("水费");
		btnLeft.setOnClickListener(this);
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("北京市");
	}

	private void initView() {
		
	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen; TopActivity's own onClick ignores it.
		if (v.getId() == R.id.title_btn_left) {
			finish();
		}
	}
}
