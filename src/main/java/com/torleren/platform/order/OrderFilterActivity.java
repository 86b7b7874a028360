/*
 * Shows a screen titled with the filter label; its only handled action is the title bar's left
 * button, which closes it. Each click first goes through ViewClickFilter and is ignored when that
 * reports true.
 */
package com.torleren.platform.order;

import android.os.Bundle;
import android.view.View;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.widget.ViewClickFilter;

/**
 * 筛选界面
 */
public class OrderFilterActivity extends TopActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.orderfilter, null));
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("筛选");
		
		btnLeft.setOnClickListener(this);
	}

	private void initView() {}

	@Override
	public void onClick(View v) {
		if(ViewClickFilter.filter()){
			return;
		}
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;

		default:
			break;
		}
	}

	

}
