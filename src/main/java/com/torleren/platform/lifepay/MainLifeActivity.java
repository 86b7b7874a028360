/*
 * Shows the life-payment menu inside the TopActivity title bar and routes taps on it. Property
 * fees open TenementMainActivity, parking opens ParkMainActivity, and the left title button closes
 * the screen. The water, electricity, telecom, gas and traffic entries only show a toast saying
 * the service is not yet open in this city. onCreate adds the layout, then binds its views, then
 * sets up the inherited title bar.
 */
package com.torleren.platform.lifepay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.lifepay.park.ParkMainActivity;
import com.torleren.platform.lifepay.tenement.TenementMainActivity;
import com.torleren.platform.widget.ViewClickFilter;

/**
 * 生活缴费
 */
public class MainLifeActivity extends TopActivity implements View.OnClickListener{
	//物业
	private TextView tenementTv;
	//水费
	private TextView waterTv;
	//电费
	private TextView movieTv;
	//停车费
	private TextView stopCarTv;
	//电信费
	private TextView tellTv;
	//燃气费
	private TextView gasTv;
	//交通
	private TextView trafficTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.main_life_pay_layout, null));
		// initView must run after addView, because findViewById returns null for views whose
		// layout has not been added yet.
		initView();
		initData();
	}

	private void initData() {
		// The inherited back button shares this listener, which is why onClick also handles
		// title_btn_left.
		btnLeft.setOnClickListener(this);
		titleView.setText("生活缴费");
	}

	private void initView() {
		tenementTv = (TextView) findViewById(R.id.wuye_id);
		waterTv = (TextView) findViewById(R.id.water_id);
		movieTv = (TextView) findViewById(R.id.elec_id);
		stopCarTv = (TextView) findViewById(R.id.car_id);
		tellTv = (TextView) findViewById(R.id.line_id);
		gasTv = (TextView) findViewById(R.id.air_id);
		trafficTv = (TextView) findViewById(R.id.grt_id);
		
		tenementTv.setOnClickListener(this);
		waterTv.setOnClickListener(this);
		movieTv.setOnClickListener(this);
		stopCarTv.setOnClickListener(this);
		tellTv.setOnClickListener(this);
		gasTv.setOnClickListener(this);
		trafficTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// When filter() returns true the tap is dropped before any branch runs, the back button
		// included.
		if(ViewClickFilter.filter()){
			return;
		}
		
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.wuye_id:
			Intent wuyeIntent = new Intent(this, TenementMainActivity.class);
			startActivity(wuyeIntent);
			break;
		case R.id.water_id:
			// The toast text means the service is not yet open in this city. The other unavailable
			// entries reuse the same text.
			showToast("本市暂未开通该服务");
			break;
		case R.id.elec_id:
			showToast("本市暂未开通该服务");
			break;
		case R.id.car_id:
			Intent carIntent = new Intent(this, ParkMainActivity.class);
			startActivity(carIntent);
			break;
		case R.id.line_id:
			showToast("本市暂未开通该服务");
			break;
		case R.id.air_id:
			showToast("本市暂未开通该服务");
			break;
		case R.id.grt_id:
			showToast("本市暂未开通该服务");
			break;
		}
	}


}
