package com.torleren.platform.carmaintain.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.carmaintain.bean.Model;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * 车型列表，每行显示车型名称。
 */
public class SelectModelAdapter extends BaseAdapter {
	private Context mContext;
	private List<Model> lists;

	public SelectModelAdapter(Context context, List<Model> lists) {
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
		nameTv.setText(lists.get(position).name);
		return convertView;
	}
}
