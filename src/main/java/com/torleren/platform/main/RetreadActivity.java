/*
 * Renovation request form with name, phone, area and address fields. Tapping the area field opens
 * AreaListActivity for a result. When that screen returns result code 1, the chosen area's name
 * fills the field and its poss value is kept in pos. The back button closes the screen, and every
 * click passes through ViewClickFilter first.
 */
package com.torleren.platform.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.user.AreaListActivity;
import com.torleren.platform.widget.ViewClickFilter;

public class RetreadActivity extends TopActivity implements View.OnClickListener {
	private EditText nameEditText, telEditText;
	private TextView areaEditText, addTextView;
	/**
	 * Holds the poss value of the last chosen area; it stays null until an area is picked.
	 */
	String pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.retread_main, null));
		initView();
	}

	private void initView() {
		titleView.setText("我要翻新");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		btnLeft.setOnClickListener(this);
		nameEditText = (EditText) findViewById(R.id.retrea_name);
		telEditText = (EditText) findViewById(R.id.retrea_tel);
		areaEditText = (TextView) findViewById(R.id.retrea_area);
		addTextView = (TextView) findViewById(R.id.retrea_address);
		areaEditText.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
		// Branches on the result code rather than requestCode; code 1 requires the returned intent
		// to carry extras holding poss and name.
		switch (responseCode) {
		case 1:
			pos = data.getExtras().getString("poss");
			areaEditText.setText(data.getExtras().getString("name"));
			break;
		default:
			break;
		}

	}

	@Override
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				this.finish();
				break;
			case R.id.retrea_area:
				Intent intent = new Intent(this, AreaListActivity.class);
				startActivityForResult(intent, 1);
				break;
			default:
				break;
			}
		}

	}
}
