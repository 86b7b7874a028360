/*
 * Shows a list of car maintenance packages inside the TopActivity frame and opens the detail
 * screen when any row is tapped. onCreate inflates desc_item into the base layout. initView must
 * find the list before initData fills it with three hard-coded CarBusinessDescBean entries, sets
 * the title and back button, and attaches the adapter and the row listener. The title bar's left
 * button finishes the activity.
 */
package com.torleren.platform.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.car.adapter.CarBusinessDescAdapter;
import com.torleren.platform.car.bean.CarBusinessDescBean;

import java.util.ArrayList;

public class CarBusinessDescActivity extends TopActivity implements
		View.OnClickListener {

	private ListView listview;
	private ArrayList<CarBusinessDescBean> data;
	private CarBusinessDescAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.desc_item, null));
		// initView has to run first, because initData calls setAdapter on listview, which would
		// otherwise still be null.
		initView();
		initData();
	}

	private void initData() {
		data = new ArrayList<CarBusinessDescBean>();
		titleView.setText("汽车");
		btnLeft.setOnClickListener(this);
		CarBusinessDescBean bean = new CarBusinessDescBean();
		bean.imageID = R.mipmap.ic_launcher;
		bean.name = "266汽车保养套餐";
		bean.time = "活动时间：2015-6-27至2015-6-28";
		bean.type = "机油+机油滤芯+安全检查";
		data.add(bean);

		CarBusinessDescBean bean1 = new CarBusinessDescBean();
		bean1.imageID = R.mipmap.ic_launcher;
		bean1.name = "366汽车保养套餐";
		bean1.time = "活动时间：2015-6-27至2015-6-28";
		bean1.type = "机油+机油滤芯+安全检查";
		data.add(bean1);

		CarBusinessDescBean bean2 = new CarBusinessDescBean();
		bean2.imageID = R.mipmap.ic_launcher;
		bean2.name = "466汽车保养套餐";
		bean2.time = "活动时间：2015-6-27至2015-6-28";
		bean2.type = "机油+机油滤芯+安全检查";
		data.add(bean2);

		adapter = new CarBusinessDescAdapter(this, data);
		listview.setAdapter(adapter);
		
		// Every row opens the same detail screen; neither the position nor the id is passed along.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent descIntent = new Intent(CarBusinessDescActivity.this, CarBusinessDetailActivity.class);
				startActivity(descIntent);
			}});
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.desc_listview);

	}

	@Override
	public void onClick(View v) {
		// This listener is registered only on the title bar's left button; any other id falls
		// through to default and is ignored.
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
