package com.torleren.platform.carmaintain.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.carmaintain.bean.Displacement;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * 排量列表，每行显示排量，行布局与车型列表相同。
 */
public class SelectDisplacementAdapter extends BaseAdapter {
	private Context mContext;
	private List<Displacement> lists;

	public SelectDisplacementAdapter(Context context, List<Displacement> lists) {
		this.mContext = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.select_model_item, null);
		}
		TextView nameTv = BaseViewHolder.get(convertView, R.id.select_model_name_tv);
		nameTv.setText(lists.get(position).volume);
		return convertView;
	}
}
