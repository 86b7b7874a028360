/*
 * Feeds a list with one plain TextView row per entry, showing each bean's name field; a row handed
 * back by the list is reused and only gets new text.
 */
package com.torleren.platform.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.widget.bean.ServiceBean;

import java.util.List;

/**
 * Village names for ServiceDialog's list, one text row per ServiceBean.
 */
public class ServiceAdapter extends BaseAdapter {
	private Context mContext;
	private List<ServiceBean> data;

	public ServiceAdapter(Context context, List<ServiceBean> data) {
		this.mContext = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		// Padding is set only on a newly built row; a recycled row already has it.
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setPadding(30, 24, 30, 24);
		}
		tv.setText(data.get(position).name);
		return tv;
	}
}
