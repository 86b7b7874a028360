/*
 * Binds a list of MyClass records to list rows. getCount and getItem read straight from the list
 * given to the constructor. getView inflates the myhouse_item layout only when there is no row to
 * recycle, caches its four text views in a ViewHolder stored as the row's tag, then copies name,
 * address, time and phone into them.
 */
package com.torleren.platform.newclass.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.newclass.MyClass;

import java.util.List;

public class MyClassAdapter extends BaseAdapter {
	
	/**
	 * Kept by reference, not copied, and getCount calls size() on it, so it must be non-null. A
	 * caller that changes the list must call notifyDataSetChanged.
	 */
	private List<MyClass> MyClasss=null;
	private Context context;
	
 
	public MyClassAdapter(Context ctx, List<MyClass> myhouse) {
	
		MyClasss = myhouse;
        context = ctx;
	}
	@Override
	public int getCount() {
		return MyClasss.size();
	}

	@Override
	public Object getItem(int position) {
		return MyClasss.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only stays with its row while the list order
		// does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		
		ViewHolder viewHolder = null;
        // A null convertView means there is no row to recycle. Otherwise the holder attached with
        // setTag when that row was first inflated is reused, which avoids repeating the
        // findViewById lookups.
        if(convertView == null){
        	viewHolder = new ViewHolder();
        	convertView = LayoutInflater.from(context).inflate(R.layout.myhouse_item, null);
        	viewHolder.nameTV=(TextView) convertView.findViewById(R.id.myhouse_name_tv);
        	viewHolder.telTv=(TextView) convertView.findViewById(R.id.myhouse_tel_tv);
        	viewHolder.addrTv=(TextView) convertView.findViewById(R.id.myhouse_address_tv);
        	viewHolder.timeTv=(TextView) convertView.findViewById(R.id.myhouse_time_tv);
        	convertView.setTag(viewHolder);
        }
        else
        {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
		MyClass MyClass = MyClasss.get(position);
		viewHolder.nameTV.setText(MyClass.getName());
		viewHolder.addrTv.setText(MyClass.getAddr());
		viewHolder.timeTv.setText(MyClass.getTime());
		viewHolder.telTv.setText(MyClass.getTel());
        return convertView;
	}
  class ViewHolder
  {
    private TextView nameTV;
    private TextView addrTv;
    private TextView timeTv;
    private TextView telTv;
  }
}
