/*
 * Shows the complaint text handed over in the "order_desc" extra, which SecurityComplaintActivity
 * sets before opening this screen after a successful save. The only action is the title bar's left
 * button, which closes the screen.
 */
package com.torleren.platform.realtymanagement.security;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.widget.ViewClickFilter;

public class ComplaintSuccessActivity extends TopActivity implements View.OnClickListener {
	
	private TextView comtext;
	private String tv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.anbao_errorcom_layout, null));
		initView();
		initData();
	}

	private void initData() {
		getIntent();
		// getExtras() is null when the launching intent carries no extras, so any launcher must
		// supply "order_desc".
		tv = getIntent().getExtras().getString("order_desc");
		comtext.setText(tv);
		
		btnLeft.setOnClickListener(this);
		titleView.setText("投诉");
	}

	private void initView() {
		comtext = (TextView) findViewById(R.id.com_text);
	}

	@Override
	public void onClick(View v) {
		// When ViewClickFilter.filter() returns true, the click is dropped before the id is
		// examined.
		if(ViewClickFilter.filter()){return;}
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;

		default:
			break;
		}
	}
}
