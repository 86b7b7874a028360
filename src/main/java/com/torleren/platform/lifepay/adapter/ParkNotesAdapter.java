/*
 * Binds each ParkNotesBean to one row of the parking payment record list. A row shows the plate
 * number, the amount after a yuan sign, the record time and a status label whose text and color
 * follow paymentStatus.
 */
package com.torleren.platform.lifepay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.lifepay.bean.ParkNotesBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * 功能描述：停车缴费记录 Adapter
 *
 */
public class ParkNotesAdapter extends BaseAdapter{

	private List<ParkNotesBean> lists;
	private Context myContext;
	/**
	 * Holds only the item bound most recently, because it is reassigned on every getView call.
	 */
	private ParkNotesBean bean;
	
	
	public ParkNotesAdapter(Context context,List<ParkNotesBean> list){
		this.myContext=context;
		this.lists=list;
	}
	
	@Override
	public int getCount() {
		return lists.size();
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
		if(convertView==null){
			convertView=View.inflate(myContext, R.layout.park_notes_item, null);
		}
		TextView parkPlate=BaseViewHolder.get(convertView,R.id.park_notes_plate);
		TextView parkMoney=BaseViewHolder.get(convertView, R.id.park_notes_money);
		TextView parkTime=BaseViewHolder.get(convertView, R.id.park_notes_time);
		TextView parkStatus=BaseViewHolder.get(convertView, R.id.park_notes_status);
		
		// The row time comes from create_time, not from createTime.
		bean=lists.get(position);
		parkPlate.setText(bean.plateNo);
		// String concatenation turns a null money into the text "￥null".
		parkMoney.setText("￥"+bean.money);
		parkTime.setText(bean.create_time);
		
		String statusString=bean.paymentStatus;	//0:等待付款 1：交易成功 2：交易失败 3：交易取消
		// Example: paymentStatus "2" gives the label 交易失败 in red. A value outside 0 to 3 sets
		// nothing, so a recycled row keeps the previous record's status text and color.
		if("0".equals(statusString)){
			parkStatus.setText("等待付款");
			parkStatus.setTextColor(myContext.getResources().getColor(R.color.textColor_red_text));
		}else if("1".equals(statusString)){
			parkStatus.setText("交易成功");
			parkStatus.setTextColor(myContext.getResources().getColor(R.color.textColor_333333));
		}else if("2".equals(statusString)){
			parkStatus.setText("交易失败");
			parkStatus.setTextColor(myContext.getResources().getColor(R.color.textColor_red_text));
		}else if("3".equals(statusString)){
			parkStatus.setText("交易取消");
			parkStatus.setTextColor(myContext.getResources().getColor(R.color.textColor_999999));
		}
		
		return convertView;
	}

}
