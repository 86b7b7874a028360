/*
 * Lists hot-item rows, one per launch bean, each showing the same fixed heading text; the row
 * count follows the list size.
 */
package com.torleren.platform.mall.tmall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.mall.tmall.bean.ad.AdLaunchBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

public class TMallHotItemAdapter extends BaseAdapter {

	private List<AdLaunchBean> tmallProductBeanList;
	private Context myContext;

	public TMallHotItemAdapter(Context context, List<AdLaunchBean> beans) {
		tmallProductBeanList = beans;
		this.myContext = context;
	}

	/**
	 * Mutates the list handed to the constructor, so the caller's list is emptied and refilled as
	 * well.
	 */
	public void refreshDatas(List<AdLaunchBean> tmallClassBeanList) {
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
					R.layout.tmall_hot_item, null);
		}
		AdLaunchBean bean = tmallProductBeanList.get(position);
		TextView nameTv = BaseViewHolder.get(convertView, R.id.tmall_hotTopNameTv);
		// The text is a constant rather than read from the bean, so every row shows the same
		// heading whatever the list holds.
		nameTv.setText("卧室热门推荐");
		return convertView;
	}
}
