/*
 * Shows the submitted complaint text, passed in the "order_desc" extra, under a complaint title.
 * The title's left button closes the screen. initView must run first so comText exists when
 * initData sets its text.
 */
package com.torleren.platform.realtymanagement.environment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.widget.ViewClickFilter;

public class EnvironmentComplaintSucActivity extends TopActivity {
	private TextView comText;
	private String comTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.life_error_layout, null));
		initView();
		initData();
	}

	private void initData() {
		getIntent();
		// The caller must put "order_desc" in the extras; getExtras() returns null for an intent
		// with no extras.
		comTv = getIntent().getExtras().getString("order_desc");
		comText.setText(comTv);
		btnLeft.setOnClickListener(this);
		titleView.setText("投诉");
	}

	private void initView() {
		comText = (TextView) findViewById(R.id.com_text);
	}

	@Override
	public void onClick(View view) {
		// A click is ignored whenever the filter returns true.
		if (ViewClickFilter.filter()) {
			return;
		}
		switch (view.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
