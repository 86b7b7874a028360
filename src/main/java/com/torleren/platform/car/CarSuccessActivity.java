/*
 * Shows a fixed order-placed message under the inherited title bar, with the title arrow hidden;
 * both the left title button and the done button close the page.
 */
package com.torleren.platform.car;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.widget.ViewClickFilter;

/**
 * 汽车服务下单成功页：提示文字和“完成”按钮，返回或完成都关闭本页。
 */
public class CarSuccessActivity extends TopActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.car_success, null));
		titleView.setText("下单成功");
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		TextView tipTv = (TextView) findViewById(R.id.car_success_tv);
		tipTv.setText("下单成功，客服将尽快与您联系确认服务时间");
		findViewById(R.id.car_success_go).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// When ViewClickFilter.filter() returns true, the click is dropped and the page stays
		// open.
		if (ViewClickFilter.filter()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_btn_left:
		case R.id.car_success_go:
			finish();
			break;
		default:
			break;
		}
	}
}
