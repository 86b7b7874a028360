/*
 * Confirms a successful course booking: it sets the title, wires the back button to close the
 * activity, and labels the right-hand title button for the user's bookings. Clicks pass through
 * ViewClickFilter; the title_btn_right3 case opens MyClassActivity.
 */
package com.torleren.platform.newclass;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.widget.ViewClickFilter;

/**
 * 预约成功
 * 
 */
public class ClassResultActivity extends TopActivity implements
		View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.class_result, null));
		
		initView();
		initData();
	}

	private void initData() {
	}

	private void initView() {
		titleView.setText("预约成功");
		btnLeft.setOnClickListener(this);
		// The right button starts out hidden in the shared title bar, so it is made visible here
		// before being labelled.
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("我的预约");
		btnRight2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			case R.id.title_btn_right3:
				Intent intent=new Intent(this,MyClassActivity.class);
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	}

}
