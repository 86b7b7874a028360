/*
 * Confirmation screen shown after a complaint is accepted. It displays the complaint text from the
 * "order_desc" extra and closes when the title bar's left button is tapped. initView must run
 * before initData, because initData writes into the text view that initView looks up, and the
 * starting Intent must carry extras.
 */
package com.torleren.platform.realtymanagement.repairService;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.widget.ViewClickFilter;

public class RepairComplaintSuccessActivity extends TopActivity implements
		View.OnClickListener {
	
	private TextView comDesc;
	
	private String orderDesc;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this,
				R.layout.service_complaint_wrong, null));
		initView();
		initData();
	}

	private void initData() {
		getIntent();
		orderDesc = getIntent().getExtras().getString("order_desc");
		comDesc.setText(orderDesc);
		btnLeft.setOnClickListener(this);
		titleView.setText("投诉");
		
	}

	private void initView() {
		comDesc = (TextView)findViewById(R.id.com_desc);
		
	}

	@Override
	public void onClick(View v) {
		if(!ViewClickFilter.filter()){
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
				default:
					break;
			}
		}
	}
}
