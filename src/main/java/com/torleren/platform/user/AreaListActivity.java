/*
 * Shows the area names from the areas string array as a list and returns the tapped one to the
 * caller as an activity result, then closes. The list is filled on every resume, which also hides
 * the loading view. The title bar's left button closes the page without a result.
 */
package com.torleren.platform.user;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.utils.Logger;
import com.torleren.platform.widget.ViewClickFilter;

/**
 * 区域列表
 * 
 */
public class AreaListActivity extends TopActivity implements OnClickListener {
	private ListView mListView;
	private int pos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(loadingView);
		addView(View.inflate(this, R.layout.area_list, null));
		initView();

	}

	@Override
	protected void onResume() {
		super.onResume();
		fillData();
	}

	private void fillData() {
		getIntent();
		final String[] mItems = getResources().getStringArray(R.array.areas);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				AreaListActivity.this, R.layout.area_spinner_item, mItems);
		mListView.setAdapter(adapter);
		loadingView.setVisibility(View.GONE);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!ViewClickFilter.filter()) {
					// The returned index is one-based: tapping the third row (position 2) sends
					// poss "3", as a string, with that row's name under "name".
					pos = position + 1;
					Logger.e("pos::" + pos);
					Intent intent = new Intent(AreaListActivity.this,
							AreaListActivity.class);
					intent.putExtra("poss", "" + pos);
					intent.putExtra("name", mItems[position]);
					// Result code 1 with this intent carries the choice back to whichever activity
					// started this one for a result.
					AreaListActivity.this.setResult(1, intent);
					AreaListActivity.this.finish();
				}
			}
		});
	}

	private void initView() {
		btnLeft.setOnClickListener(this);
		titleView.setText("选择地区");
		titileleftTextView.setVisibility(View.GONE);
		titleArrow.setVisibility(View.GONE);
		mListView = (ListView) findViewById(R.id.arealist_lv);
		// A fully transparent selector, so tapped rows show no highlight.
		mListView.setSelector(new ColorDrawable(0));
	}

	@Override
	public void onClick(View v) {
		if (!ViewClickFilter.filter()) {
			switch (v.getId()) {
			case R.id.title_btn_left:
				finish();
				break;
			}
		}
	}
}
