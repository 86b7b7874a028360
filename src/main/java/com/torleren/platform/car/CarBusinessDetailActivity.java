/*
 * Shows a car service detail page in the TopActivity frame. The title bar's back button finishes
 * the activity, and the detail button opens CarSubmitActivity. initView must run before initData,
 * because initData registers this activity as the click listener on both buttons.
 */
package com.torleren.platform.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;

public class CarBusinessDetailActivity extends TopActivity implements View.OnClickListener{
	private Button detailButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.carbusinessdetail, null));
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("详情");
		btnLeft.setOnClickListener(this);
		detailButton.setOnClickListener(this);
	}

	private void initView() {
		detailButton = (Button) findViewById(R.id.detail_button);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.detail_button:
			Intent detailIntent = new Intent(this, CarSubmitActivity.class);
			startActivity(detailIntent);
		default:
			break;
		}
		
	}
	
	
}
