/*
 * Complaint-and-suggestion menu screen. Each of its three rows starts a different screen, and the
 * title bar's left button closes it. The layout is added before initView so the rows can be found.
 * Clicks from the title button and the rows all go to the single onClick.
 */
package com.torleren.platform.realtymanagement;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.realtymanagement.environment.ReportEnvironmentSActivity;
import com.torleren.platform.realtymanagement.security.SecuritySubmitActivity;
import com.torleren.platform.user.help.AssueActivity;

public class RealtyHomeActivity extends TopActivity {

	private RelativeLayout realtyHelpLayout;
	private RelativeLayout realtyCleanLayout;
	private RelativeLayout realtyPerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.realty_home_layout, null));
		initView();
		initData();
	}

	private void initData() {
		// btnLeft comes from TopActivity. Its clicks go to this class's onClick, which handles
		// title_btn_left.
		btnLeft.setOnClickListener(this);
		titleView.setText("投诉建议");
	}

	private void initView() {
		realtyHelpLayout = (RelativeLayout) findViewById(R.id.realty_help_layout);
		realtyCleanLayout = (RelativeLayout) findViewById(R.id.realty_clean_layout);
		realtyPerLayout = (RelativeLayout) findViewById(R.id.realty_per_layout);
		realtyPerLayout.setOnClickListener(this);
		realtyCleanLayout.setOnClickListener(this);
		realtyHelpLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// The help row opens SecuritySubmitActivity, the clean row opens
		// ReportEnvironmentSActivity, and the per row opens AssueActivity. No click filter is
		// applied here, and unmatched ids do nothing.
		switch (view.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.realty_help_layout:
			Intent helpIntent = new Intent(RealtyHomeActivity.this,
					SecuritySubmitActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.realty_clean_layout:
			Intent cleanIntent = new Intent(RealtyHomeActivity.this,
					ReportEnvironmentSActivity.class);
			startActivity(cleanIntent);
			break;
		case R.id.realty_per_layout:
			Intent assIntent = new Intent(RealtyHomeActivity.this,
					AssueActivity.class);
			startActivity(assIntent);
			break;
		}
	}
}
