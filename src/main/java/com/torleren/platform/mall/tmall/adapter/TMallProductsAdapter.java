/*
 * Renders product groups as rows, each with a title, a description and a nested grid of that
 * group's products. refreshDatas replaces the held list's contents in place and redraws. That list
 * is the same object passed to the constructor, so the caller's list changes too.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.mall.tmall.bean.tmall.TmallProductBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.widget.MyGridView;

import java.util.List;

public class TMallProductsAdapter extends BaseAdapter {
	private List<TmallProductBean> tmallProductBeanList;
	private Context myContext;

	public TMallProductsAdapter(Context context, List<TmallProductBean> list) {
		super();
		this.tmallProductBeanList = list;
		this.myContext = context;
	}
	
	/**
	 * Clears and refills the stored list instead of swapping the reference, so anyone else holding
	 * that list sees the new contents.
	 */
	public void refreshDatas(List<TmallProductBean> list){
		if(tmallProductBeanList != null){
			tmallProductBeanList.clear();
		}
		tmallProductBeanList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return tmallProductBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return tmallProductBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(myContext,
					R.layout.tmall_class_products_item, null);
		}

		// The group at this position supplies both the header text and the product list for the
		// inner grid.
		TmallProductBean tmallProductBean = tmallProductBeanList.get(position);

				TextView titleTv = (TextView) BaseViewHolder.get(convertView,
						R.id.tmall_class_titleTv);
				TextView descTv = (TextView) BaseViewHolder.get(convertView,
						R.id.tmall_class_descTv);
				MyGridView gridView = (MyGridView) BaseViewHolder.get(
						convertView, R.id.tmall_products_gv);
				// A new grid adapter is built on every bind, including for recycled rows, so the
				// grid always shows this row's products and never a previous row's.
				TMallGridAdapter tMallGridAdapter = new TMallGridAdapter(myContext,
						tmallProductBean.productBeanList);
				gridView.setAdapter(tMallGridAdapter);
				titleTv.setText(tmallProductBean.title);
				descTv.setText(tmallProductBean.desc);
		return convertView;
	}
}
