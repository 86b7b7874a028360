/*
 * Binds ContractList items into contract rows showing name, status, validity period, order number
 * and contract number. getView reuses the recycled row, looks up its text views through
 * BaseViewHolder.get and fills them from the item at that position. The status code picks both the
 * label and its color.
 */
package com.torleren.platform.user.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.user.ContractList;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

public class ContractListAdapter extends BaseAdapter {
	private List<ContractList> list;
	private Context mContext;

	public ContractListAdapter(Context mContext, List<ContractList> list) {
		this.list = list;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return list.size();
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
			convertView = View.inflate(mContext, R.layout.order_contract_manager_item, null);
		}
		TextView titleTv = BaseViewHolder.get(convertView, R.id.title);
		TextView statusTv = BaseViewHolder.get(convertView, R.id.status);
		TextView timeTv = BaseViewHolder.get(convertView, R.id.timeTv);
		TextView orderIdTv = BaseViewHolder.get(convertView, R.id.orderIdTv);
		TextView contractIdTv = BaseViewHolder.get(convertView, R.id.cIdTv);
		ContractList listBean=list.get(position);
		titleTv.setText(listBean.contract_name);
        // Only the codes "0", "1" and "2" are mapped. equals is called on the constant, so a null
        // status matches none of them and throws nothing.
        if ("0".equals(listBean.status)) {
			statusTv.setText("待确认");
			statusTv.setTextColor(mContext.getResources().getColor(R.color.textColor_red_money));
		}else if ("1".equals(listBean.status)) {
			statusTv.setText("已生效");
			statusTv.setTextColor(mContext.getResources().getColor(R.color.bg_mall_bt));
		}else if ("2".equals(listBean.status)) {
			statusTv.setText("已作废");
			statusTv.setTextColor(mContext.getResources().getColor(R.color.textColor_999999));
		}
		// Start and end time are joined with a separator character into one line; string
		// concatenation prints a null field as the text null.
		timeTv.setText(listBean.start_time+"至"+listBean.end_time);
		orderIdTv.setText(listBean.order_no);
		contractIdTv.setText(listBean.contract_no);
		return convertView;
	}

}
