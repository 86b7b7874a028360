package com.torleren.platform.village.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * Base of the village picker lists (小区, 分区, 楼栋, 单元, 门牌): one row per bean with its name
 * and, when a subclass gives one, a second line.
 */
public abstract class VillageNameAdapter<T> extends BaseAdapter {
	private Context context;
	private List<T> list;

	public VillageNameAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	protected abstract String getName(T bean);

	protected String getDesc(T bean) {
		return null;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.village_list_item, null);
		}
		TextView nameTv = BaseViewHolder.get(convertView, R.id.village_item_name);
		TextView descTv = BaseViewHolder.get(convertView, R.id.village_item_desc);
		T bean = list.get(position);
		nameTv.setText(getName(bean));
		String desc = getDesc(bean);
		descTv.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
		descTv.setText(desc);
		return convertView;
	}
}
