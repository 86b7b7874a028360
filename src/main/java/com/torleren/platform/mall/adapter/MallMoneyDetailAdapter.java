/*
 * Backs the order money list, one MallPricesBean per row in the shared mall_price_item layout.
 */
package com.torleren.platform.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.mall.bean.MallPricesBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * 订单费用明细: one row per fee or gift, its description and ￥amount. Order-detail rows carry
 * fee_desc/fee; submit-screen rows carry name/price, so either pair is shown.
 */
public class MallMoneyDetailAdapter extends BaseAdapter {
	private Context myContext;
	private List<MallPricesBean> lists;

	public MallMoneyDetailAdapter(Context context, List<MallPricesBean> list) {
		this.myContext = context;
		this.lists = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows, so the list shows nothing instead of failing.
		return lists == null ? 0 : lists.size();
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
		if (convertView == null) {
			convertView = View.inflate(myContext, R.layout.mall_price_item, null);
		}
		TextView nameTv = BaseViewHolder.get(convertView, R.id.mall_price_name);
		TextView moneyTv = BaseViewHolder.get(convertView, R.id.mall_price_money);
		MallPricesBean bean = lists.get(position);
		// fee_desc wins whenever it is non-null, even if empty. Only a null fee_desc falls back to
		// name.
		nameTv.setText(bean.fee_desc != null ? bean.fee_desc : bean.name);
		String money = bean.fee != null ? bean.fee : bean.price;
		// fee likewise takes precedence over price, and the row shows ￥0 when both are null. For
		// example, fee null and price "3.5" shows ￥3.5.
		moneyTv.setText("￥" + (money == null ? "0" : money));
		return convertView;
	}
}
