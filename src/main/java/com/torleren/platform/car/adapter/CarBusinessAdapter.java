/*
 * Feeds an adapter view with rows built from CarBusinessListBean items. Each row shows the item's
 * image resource and its name, info and type text. The caller's list is kept by reference, so
 * later edits to it appear only after notifyDataSetChanged.
 */
package com.torleren.platform.car.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.car.bean.CarBusinessListBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.ArrayList;

public class CarBusinessAdapter extends BaseAdapter {
	private Context myContext;
	private ArrayList<CarBusinessListBean> lists;
	/**
	 * The list must be non-null, because getCount calls size() on it directly.
	 */
	public CarBusinessAdapter(Context context,ArrayList<CarBusinessListBean> list){
		myContext=context;
		this.lists=list;
	}
	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		 // A recycled row already holds car_item, so only a fresh row is inflated. All four views
		 // are rebound on every call, so nothing from a previous item remains.
		 if (converView == null) {
			 converView = View.inflate(myContext, R.layout.car_item, null);
			}
		ImageView image=BaseViewHolder.get(converView, R.id.image);
		TextView cheboyang=BaseViewHolder.get(converView, R.id.chebaoyang);
		TextView info=BaseViewHolder.get(converView, R.id.info);
		TextView echebo=BaseViewHolder.get(converView, R.id.echebo);
		image.setImageResource(lists.get(position).imageID);
		cheboyang.setText(lists.get(position).name);
		info.setText(lists.get(position).info);
		echebo.setText(lists.get(position).type);
		  return converView;
	}

}
