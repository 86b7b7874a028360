/*
 * Lists home ad positions, each row holding a grid of that position's launches drawn by
 * TMallHomeGridAdapter. refreshDatas clears and refills the constructor's list object in place, so
 * the caller's list changes too.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.torleren.platform.R;
import com.torleren.platform.mall.tmall.bean.ad.AdPositionBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.widget.MyGridView;

import java.util.List;

public class TMallHomeProductsAdapter extends BaseAdapter {

	private List<AdPositionBean> tmallProductBeanList;
	private Context myContext;

	public TMallHomeProductsAdapter(Context context, List<AdPositionBean> beans) {
		tmallProductBeanList = beans;
		this.myContext = context;
	}

	public void refreshDatas(List<AdPositionBean> tmallClassBeanList) {
		if (this.tmallProductBeanList != null) {
			this.tmallProductBeanList.clear();
		}
		this.tmallProductBeanList.addAll(tmallClassBeanList);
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
					R.layout.tmall_home_products_item, null);
		}
		AdPositionBean bean = tmallProductBeanList.get(position);
		MyGridView gv = BaseViewHolder.get(convertView,
				R.id.tmall_products_gv);
		// A new grid adapter per call so a recycled row shows this position's launches; tile
		// clicks are handled inside that adapter, not here.
		TMallHomeGridAdapter tMallGridAdapter = new TMallHomeGridAdapter(
				myContext, bean.adLaunch);
		gv.setAdapter(tMallGridAdapter);
		return convertView;
	}
}
