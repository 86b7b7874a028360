/*
 * Home-maintenance screen that inflates its layout into the TopActivity container, sets the title
 * and wires the back button; its onClick handler and initView are empty.
 */
package com.torleren.platform.carmaintain;

import android.os.Bundle;
import android.view.View;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;

public class MaintainSecondActivity extends TopActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		View view = View.inflate(this, R.layout.maintain_swipe_item, null);
		addView(view);
		super.onCreate(savedInstanceState);

		initView();
		initData();
		
	}

	private void initData() {
		titleView.setText("上门保养");
		btnLeft.setOnClickListener(this);
	}

	private void initView() {

	}

	@Override
	public void onClick(View v) {
		
	}

}
