/*
 * Lists ProjectInfo entries as a service title, a content line and a price in yuan. getView reuses
 * rows through a ViewHolder kept as the view tag, and picks the content text from the entry's
 * service code. refreshView appends to the same list the constructor received, so the caller's
 * list grows too.
 */
package com.torleren.platform.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.order.bean.ProjectInfo;

import java.util.List;

public class PriceInfoAdapter extends BaseAdapter{
	private List<ProjectInfo> PriceInfos=null;
	private Context context;
	
	public  PriceInfoAdapter(Context ctx,List<ProjectInfo> list){
		super();
		this.PriceInfos=list;
		this.context =ctx;
	}
	@Override
	public int getCount() {
		return PriceInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return PriceInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	public void refreshView(List<ProjectInfo> list) {
		// Adds to, rather than replaces, the current items; calling it twice with the same list
		// shows those entries twice.
		PriceInfos.addAll(list);
		notifyDataSetChanged();

	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			// With a null parent the inflated row's root layout attributes are not applied.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.priceinfo_item, null);
			viewHolder.titleTV = (TextView) convertView
					.findViewById(R.id.priceinfo_title);
			viewHolder.contentTv=(TextView)convertView.findViewById(R.id.priceinfo_content);
			
			viewHolder.priceTv = (TextView) convertView
					.findViewById(R.id.priceinfo_price);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ProjectInfo priceinfo = PriceInfos.get(position);
		
		// getService_code() must not be null here. Only the listed codes set contentTv; any other
		// code leaves it empty.
		viewHolder.contentTv.setText("");
		if(priceinfo.getService_code().equals("sjc")||priceinfo.getService_code().equals("djc")||priceinfo.getService_code().equals("mcjc")){
			viewHolder.contentTv.setText(priceinfo.getMaterial_name());
		}
		// For these codes a material code of rengong shows the material name alone; any other
		// material code gets "+人工" appended, so a name X becomes "X+人工". getMaterial_code must not
		// be null here.
		if(priceinfo.getService_code().equals("qiangmian")||priceinfo.getService_code().equals("qiangzhuan")||priceinfo.getService_code().equals("dizhuan")){//墙面 墙砖 地砖
			if(priceinfo.getMaterial_code().equals("rengong")){
				viewHolder.contentTv.setText(priceinfo.getMaterial_name());
				
			}else{
				viewHolder.contentTv.setText(priceinfo.getMaterial_name()+"+人工");
				
			}
		}
		if(priceinfo.getService_code().equals("other")){//其他
			viewHolder.contentTv.setText(priceinfo.getMaterial_name());
		
		}
		viewHolder.titleTV.setText(priceinfo.getService_name());
		// Concatenation turns the total into text followed by 元, so 120 becomes "120元".
		viewHolder.priceTv.setText(priceinfo.getTotalPrice() + "元");

		return convertView;
	}
	class ViewHolder {
		private TextView titleTV, contentTv, priceTv;
	}

}
