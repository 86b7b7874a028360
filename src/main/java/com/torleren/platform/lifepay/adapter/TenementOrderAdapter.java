/*
 * Binds each TenementOrderBean to one row of the property-fee order list. A row shows the amount
 * after a yuan sign, the creation time, the house name and a status label. Only "0", waiting for
 * payment, is shown in red, while success, failure and cancellation all use the 666666 gray.
 */
package com.torleren.platform.lifepay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.lifepay.bean.TenementOrderBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

public class TenementOrderAdapter extends BaseAdapter{
	private List<TenementOrderBean> lists;
	private Context myContext;
	/**
	 * Shared across calls and rebound on every getView call, so they hold only the last row's
	 * views.
	 */
	private TextView money,timeTv,statusTv,addressTv;
	
	public TenementOrderAdapter(Context context,List<TenementOrderBean> list){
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
		// A reused row is refilled field by field below, so no stale values remain except where
		// the status matches no case.
		if(convertView==null){
			convertView=View.inflate(myContext, R.layout.tenement_order_item, null);
		}
		money=BaseViewHolder.get(convertView, R.id.moneyTv);
		timeTv=BaseViewHolder.get(convertView, R.id.timeTv);
		statusTv=BaseViewHolder.get(convertView, R.id.statusTv);
		addressTv=BaseViewHolder.get(convertView, R.id.addressTv);
		
		// If the status is not "0" to "3", or is null, no branch runs and a recycled row keeps the
		// previous order's label and color.
		TenementOrderBean orderBean=lists.get(position);
		money.setText("￥"+orderBean.money);
		timeTv.setText(orderBean.create_time);
		addressTv.setText(orderBean.house_name);
		
		/*0:等待付款 1：交易成功 2：交易失败 3：交易取消*/
		if("0".equals(orderBean.status)){
			statusTv.setText("等待付款");
			statusTv.setTextColor(myContext.getResources().getColor(R.color.text_red));
		}else if("1".equals(orderBean.status))	{	
			statusTv.setText("交易成功");
			statusTv.setTextColor(myContext.getResources().getColor(R.color.textColor_666666));
		}else if("2".equals(orderBean.status))	{
			statusTv.setText("交易失败");
			statusTv.setTextColor(myContext.getResources().getColor(R.color.textColor_666666));
		}else if("3".equals(orderBean.status))	{
			statusTv.setText("交易取消");
			statusTv.setTextColor(myContext.getResources().getColor(R.color.textColor_666666));
		}
		
		return convertView;
	}

}
