/*
 * An AlertDialog that shows a fixed list of ServiceBean entries in a ListView. onCreate sets the
 * layout, builds the list in initData, wraps it in a ServiceAdapter and then binds it in initView.
 * That order matters because initView reads the adapter field.
 */
package com.torleren.platform.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.torleren.platform.R;
import com.torleren.platform.widget.adapter.ServiceAdapter;
import com.torleren.platform.widget.bean.ServiceBean;

import java.util.ArrayList;
import java.util.List;

public class ServiceDialog extends AlertDialog {
	private ListView dialogListview;
	private List<ServiceBean> data;
	private ServiceAdapter adapter;
	private ServiceBean bean;

	public ServiceDialog(Context context, int theme) {
		super(context, theme);
	}

	public ServiceDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_dialog);
		// initData must run before the adapter is created, because the adapter is given the data
		// list.
		initData();
		adapter = new ServiceAdapter(getContext(), data);
		initView();
	}

	private void initData() {
		ServiceBean bean = new ServiceBean();
		data = new ArrayList<ServiceBean>();
		bean.name = "山水维蓝小区";
		data.add(bean);
		bean = new ServiceBean();
		bean.name = "朝阳小区";
		data.add(bean);
		bean = new ServiceBean();
		// The third bean is added three times, so the list holds five entries and the last three
		// are the same object.
		bean.name = "我是小区八个字的";
		data.add(bean);
		data.add(bean);
		data.add(bean);
	}

	private void initView() {
		// The ListView is looked up only after setContentView in onCreate, because findViewById
		// needs the content in place.
		dialogListview = (ListView) findViewById(R.id.service_dialog_listview);
		dialogListview.setAdapter(adapter);

	}
}
