/*
 * Backs a dropdown list whose rows are plain TextViews holding String.valueOf of each item, with
 * the row at the selected index drawn in an accent colour and the rest in dark grey. refreshData
 * swaps in a new list and selected index and redraws. IOnItemSelectListener lets a popup report
 * the tapped position.
 */
package com.torleren.platform.widget.spiner;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择列表的适配器：每行显示对象的 toString()，选中行文字高亮
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mObjects = new ArrayList<T>();
	protected int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mContext = context;
	}

	/**
	 * 列表引用直接保存，调用方之后改动列表再 notifyDataSetChanged 即可
	 */
	public void refreshData(List<T> objects, int selIndex) {
		mObjects = objects == null ? new ArrayList<T>() : objects;
		// A negative index falls back to row 0; an index past the end is kept and simply matches
		// no row.
		mSelectItem = selIndex < 0 ? 0 : selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		// Only a recycled TextView is reused; anything else gets a fresh full-width row with 10dp
		// padding and 14sp text.
		if (convertView instanceof TextView) {
			textView = (TextView) convertView;
		} else {
			textView = new TextView(mContext);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
					mContext.getResources().getDisplayMetrics());
			textView.setPadding(pad, pad, pad, pad);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			textView.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		}
		textView.setText(String.valueOf(mObjects.get(position)));
		// Colour is set on every call, reused row or not, since a recycled row may still carry the
		// highlight from another position.
		textView.setTextColor(position == mSelectItem ? Color.parseColor("#ff6600")
				: Color.parseColor("#333333"));
		return textView;
	}

	/**
	 * 选中某一行
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}
}
