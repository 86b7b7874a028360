/*
 * Lists car services in the TopActivity frame from three hard-coded CarBusinessListBean entries
 * and opens CarBusinessDescActivity for any tapped row. onCreate inflates activity_carlist into
 * the base layout. initView then finds the list and sets its row listener, and initData sets the
 * title, the back button and the adapter. The row listener can be attached before an adapter
 * exists because it only runs when a row is tapped.
 */
package com.torleren.platform.car;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;
import com.torleren.platform.car.adapter.CarBusinessAdapter;
import com.torleren.platform.car.bean.CarBusinessListBean;

import java.util.ArrayList;

public class CarBusinessListActivity extends TopActivity implements
		View.OnClickListener {

	private ListView listview;
	private ArrayList<CarBusinessListBean> data;
	private CarBusinessAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.activity_carlist, null));
		initView();
		initData();
	}

	private void initData() {
		titleView.setText("汽车");
		btnLeft.setOnClickListener(this);
		// The list is rebuilt each time initData runs. The three entries differ only in name and
		// type and share the same icon and info text.
		data = new ArrayList<CarBusinessListBean>();
		CarBusinessListBean bean = new CarBusinessListBean();
		bean.imageID = R.mipmap.ic_launcher;
		bean.info = "299保养套餐进行中";
		bean.name = "车保养";
		bean.type = "E车伯";
		data.add(bean);

		CarBusinessListBean bean1 = new CarBusinessListBean();
		bean1.imageID = R.mipmap.ic_launcher;
		bean1.info = "299保养套餐进行中";
		bean1.name = "车保险";
		bean1.type = "太平洋保险";
		data.add(bean1);

		CarBusinessListBean bean2 = new CarBusinessListBean();
		bean2.imageID = R.mipmap.ic_launcher;
		bean2.info = "299保养套餐进行中";
		bean2.name = "玻璃保险";
		bean2.type = "玻璃保险";
		data.add(bean2);

		adapter = new CarBusinessAdapter(this, data);
		listview.setAdapter(adapter);
	}

	private void initView() {
		listview = (ListView) findViewById(R.id.carbusiness_list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent listIntent = new Intent(CarBusinessListActivity.this,CarBusinessDescActivity.class);
				startActivity(listIntent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The back button closes the screen; any other id is ignored.
		switch (v.getId()) {
		case R.id.title_btn_left:
			finish();
			break;
		default:
			break;
		}
	}
}
