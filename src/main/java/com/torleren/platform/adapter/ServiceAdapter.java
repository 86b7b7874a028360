/*
 * Backs a list view with a list of string-keyed maps, one row per map, and inflates the
 * all_service_item layout for each row. The constructor needs a non-null list because it reads the
 * list's size at once. Count and item lookups then read that same list, and the row id is just the
 * position.
 */
package com.torleren.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.utils.Logger;

import java.util.List;
import java.util.Map;

public class ServiceAdapter extends BaseAdapter {

	private Context context;

	@Override
	public int getCount() {
		return dinnings.size();
	}

	@Override
	public Object getItem(int position) {
		return dinnings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		// A recycled row already carries its holder in its tag, so only a fresh inflation creates
		// a holder and attaches it.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.all_service_item, null);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		Map<String, String> map = dinnings.get(position);
		return view;
	}

	class ViewHolder {
		private TextView titleTV;
		private TextView priceTV;
	}

	private List<Map<String, String>> dinnings = null;

	public ServiceAdapter(Context con, List<Map<String, String>> result) {
		dinnings = result;
		context = con;
		Logger.e("sisisisisi:" + dinnings.size());
	}
}
