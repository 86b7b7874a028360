/*
 * Lists villages by name and address, using a ViewHolder stored in each row's tag so recycled rows
 * reuse their looked-up TextViews. The adapter reads the caller's list directly by position.
 */
package com.torleren.platform.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.user.bean.Myvillage;

import java.util.List;

public class MyVillageAdapter extends BaseAdapter {
	List<Myvillage> myvillages = null;
	private Context context;

	public MyVillageAdapter(Context ctx, List<Myvillage> list) {

		this.myvillages = list;
		this.context = ctx;
	}

	@Override
	public int getCount() {
		return myvillages.size();
	}

	@Override
	public Object getItem(int position) {
		return myvillages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.myvillage_item, null);
			viewHolder.nameTV = (TextView) convertView
					.findViewById(R.id.myvillage_title);
			viewHolder.addressTV = (TextView) convertView
					.findViewById(R.id.myvillage_addr_title);

			// The holder rides on the row view, so each later bind of this view retrieves it with
			// getTag.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Myvillage myvillage = myvillages.get(position);
		// A null entry leaves the recycled row showing the name and address it last displayed.
		if (myvillage != null) {
			viewHolder.nameTV.setText(myvillage.name);
			viewHolder.addressTV.setText(myvillage.address);
		}
		return convertView;
	}

	class ViewHolder {
		private TextView nameTV;
		private TextView addressTV;
	}

}
