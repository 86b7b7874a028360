package com.torleren.platform.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Home service grid: one icon per drawable id. getItem gives the drawable id (an Integer), which
 * MainDynamicFragment's click handler matches against its service icons; a null id shows nothing.
 */
public class MyGridAdapter extends BaseAdapter {
	private Context mContext;
	private List<Integer> icons;

	public MyGridAdapter(Context context, List<Integer> icons) {
		this.mContext = context;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		return icons == null ? 0 : icons.size();
	}

	@Override
	public Object getItem(int position) {
		return icons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(mContext);
			iv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		Integer resId = icons.get(position);
		if (resId != null) {
			iv.setImageResource(resId);
		} else {
			iv.setImageDrawable(null);
		}
		return iv;
	}
}
