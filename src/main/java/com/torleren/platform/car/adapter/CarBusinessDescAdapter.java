/*
 * Feeds an adapter view with rows built from CarBusinessDescBean items. Each row shows the image
 * resource, name, time and type. The list is kept by reference, so edits to it appear only after
 * notifyDataSetChanged.
 */
package com.torleren.platform.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.car.bean.CarBusinessDescBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.ArrayList;

public class CarBusinessDescAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CarBusinessDescBean> list;
	/**
	 * The list must be non-null, because getCount calls size() on it directly.
	 */
	public CarBusinessDescAdapter(Context context,ArrayList<CarBusinessDescBean> list){
		this.context=context;
		this.list=list;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		// A fresh row is inflated from carbusinessdesc, while a recycled row is reused. Every view
		// is rebound each time, with time going into youhui and type into textid.
		if (converView == null) {
			converView = View.inflate(context, R.layout.carbusinessdesc, null);
			}
		ImageView image=BaseViewHolder.get(converView, R.id.eimage);
		TextView aechebo=BaseViewHolder.get(converView, R.id.aechebo);
		TextView youhui=BaseViewHolder.get(converView, R.id.youhui);
		TextView textid=BaseViewHolder.get(converView, R.id.textid);
		image.setImageResource(list.get(position).imageID);
		aechebo.setText(list.get(position).name);
		youhui.setText(list.get(position).time);
		textid.setText(list.get(position).type);
		return converView;
	}

}
