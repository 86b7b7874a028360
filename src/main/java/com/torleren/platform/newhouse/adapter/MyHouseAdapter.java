/*
 * Fills one list row for each Newhouse record, showing its name, phone, address, time and a
 * coloured status label. Rows are recycled through a ViewHolder kept in the view's tag, so the
 * five view lookups run only when a row is first inflated.
 */
package com.torleren.platform.newhouse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.newhouse.Newhouse;

import java.util.List;

public class MyHouseAdapter extends BaseAdapter{

	private Context context;
	private List<Newhouse> Newhouses = null;
	
	/**
	 * Stores the caller's list reference without copying it, so count and row contents always
	 * reflect that list's current entries.
	 */
	public MyHouseAdapter(Context ctx,List<Newhouse> list){
		this.Newhouses = list;
		this.context = ctx;
	}
	
	@Override
	public int getCount() {
		return Newhouses.size();
	}

	@Override
	public Object getItem(int position) {
		return Newhouses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the item id, so an id only matches the same record while the
		// list order is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so a new row is inflated and its
		// views cached in the tag; otherwise the cached holder is reused.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.myhouse_item, null);
			viewHolder.nameTV=(TextView) convertView.findViewById(R.id.myhouse_name_tv);
			viewHolder.telTv=(TextView) convertView.findViewById(R.id.myhouse_tel_tv);
			viewHolder.addrTv=(TextView) convertView.findViewById(R.id.myhouse_address_tv);
			viewHolder.timeTv=(TextView) convertView.findViewById(R.id.myhouse_time_tv);
			viewHolder.statusTV=(TextView) convertView.findViewById(R.id.myhouse_status_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder=(ViewHolder) convertView.getTag();
		}
		Newhouse info =Newhouses.get(position);
		viewHolder.nameTV.setText(info.getName());
		viewHolder.addrTv.setText(info.getAddr());
		viewHolder.timeTv.setText(info.getTime());
		viewHolder.telTv.setText(info.getTel());
		// Status codes "0", "1" and "2" map to booked, in progress and completed; booked is drawn
		// in orange #ff9f2e, the other two in grey #666666, and any other code sets neither text
		// nor colour.
		if ("0".equals(info.getStatus())) {
			viewHolder.statusTV.setText("状态：预约");
			viewHolder.statusTV.setTextColor(Color.parseColor("#ff9f2e"));
		} if ("1".equals(info.getStatus())) {
			viewHolder.statusTV.setText("状态：受理中");
			viewHolder.statusTV.setTextColor(Color.parseColor("#666666"));
		} if ("2".equals(info.getStatus())) {
			viewHolder.statusTV.setText("状态：已完成");
			viewHolder.statusTV.setTextColor(Color.parseColor("#666666"));
		}
		return convertView;
	}

	class ViewHolder {
		private TextView nameTV;
		private TextView telTv;
		private TextView addrTv;
		private TextView timeTv;
		private TextView statusTV;
	}

}
