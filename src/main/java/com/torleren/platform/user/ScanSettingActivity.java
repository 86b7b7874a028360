/*
 * Lets the user turn the home-page QR popup on or off. The choice is stored through
 * appContext.setScanStatus, onResume reads it back with getScanStatus to show the check mark
 * beside the active option, and each tap updates both the mark and the stored flag at once.
 */
package com.torleren.platform.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;

public class ScanSettingActivity extends TopActivity implements View.OnClickListener {
	
	/**
	 * Tapping openLayout stores true and closeLayout stores false.
	 */
	private RelativeLayout openLayout,closeLayout;
	/**
	 * Exactly one of the two marks is visible at a time, matching the stored status.
	 */
	private ImageView openIv,closeIv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.scan_setting_layout, null));
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("首页弹窗二维码");
		btnLeft.setOnClickListener(this);

	}

	private void initView() {
		openLayout = (RelativeLayout) findViewById(R.id.scan_open_layout);
		closeLayout = (RelativeLayout) findViewById(R.id.scan_close_layout);
		openLayout.setOnClickListener(this);
		closeLayout.setOnClickListener(this);
		openIv = (ImageView) findViewById(R.id.open_arrow_iv);
		closeIv = (ImageView) findViewById(R.id.close_arrow_iv);

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reading the flag in onResume rather than onCreate keeps the marks in step with the
		// stored value each time the screen returns.
		if (appContext.getScanStatus()) {
			openIv.setVisibility(View.VISIBLE);
			closeIv.setVisibility(View.GONE);
		}else{
			openIv.setVisibility(View.GONE);
			closeIv.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		case R.id.scan_open_layout:
			closeIv.setVisibility(View.GONE);
			openIv.setVisibility(View.VISIBLE);
			// The flag is saved right on the tap, so there is no separate save step.
			appContext.setScanStatus(true);
			break;
		case R.id.scan_close_layout:
			closeIv.setVisibility(View.VISIBLE);
			openIv.setVisibility(View.GONE);
			appContext.setScanStatus(false);
			break;
		default:
			break;
		}
		
	}

}
