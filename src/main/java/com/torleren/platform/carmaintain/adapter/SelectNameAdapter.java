/*
 * Shared list adapter for the car selection screens. Subclasses supply only name(), and getView
 * inflates or reuses a select_model_item row and puts that text in it.
 */
package com.torleren.platform.carmaintain.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * 选车列表（车型、排量）：每行显示一项的名称。
 */
public abstract class SelectNameAdapter<T> extends BaseAdapter {
	private Context mContext;
	private List<T> lists;

	public SelectNameAdapter(Context context, List<T> lists) {
		this.mContext = context;
		this.lists = lists;
	}

	/** The text a row shows for the item. */
	protected abstract String name(T item);

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return lists == null ? 0 : lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused when the list passes an old one back; only new rows are inflated.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.select_model_item, null);
		}
		TextView nameTv = BaseViewHolder.get(convertView, R.id.select_model_name_tv);
		nameTv.setText(name(lists.get(position)));
		return convertView;
	}
}
