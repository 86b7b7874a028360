/*
 * Renovation-insurance screen that inflates its layout, hides the title's left text and arrow,
 * sets the title, labels the right button and looks up the image and submit views. Clicks pass
 * through ViewClickFilter, and only the back button has an action, which closes the screen.
 */
package com.torleren.platform.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.widget.ViewClickFilter;

public class InsuranceActivity extends TopActivity implements View.OnClickListener {

	private ImageView ivImageView;
	private TextView submitTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.insurance_main, null));
		initView();
	}

	private void initView() {
		// titileleftTextView and titleArrow belong to the TopActivity title bar; hiding them
		// leaves only the back button on the left.
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		titleView.setText("装修保险");
		btnRight2.setVisibility(View.VISIBLE);
		btnRight2.setText("我的保险");
		ivImageView = (ImageView) findViewById(R.id.insurance_iv);
		submitTextView = (TextView) findViewById(R.id.insurance_btn_tv);
		submitTextView.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				this.finish();
				break;
			default:
				break;
			}
		}

	}

}
