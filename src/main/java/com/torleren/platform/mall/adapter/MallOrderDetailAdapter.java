/*
 * Lists the products of an order on the order submit page, one row per MallProductBean. Each row
 * shows the product name, the count prefixed with "x" and the price prefixed with "￥" through the
 * SpanTextView's setSpanText.
 */
package com.torleren.platform.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.mall.bean.MallProductBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.widget.SpanTextView;

import java.util.List;

/**
 * 订单详情提交页面
 */
public class MallOrderDetailAdapter extends BaseAdapter {
	private Context myContext;
	private List<MallProductBean> lists;
	public MallOrderDetailAdapter(Context context,List<MallProductBean> list) {
		this.lists = list;
		myContext = context;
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
	public View getView(int position, View converView, ViewGroup viewGroup) {
		// A row view is inflated only when none is recycled; the three text views are then found
		// with BaseViewHolder.get.
		if(converView == null){
			converView = View.inflate(myContext, R.layout.mall_submit_item, null);
		}
		TextView orderType = BaseViewHolder.get(converView, R.id.mall_submit_type);
		TextView orderCount = BaseViewHolder.get(converView, R.id.mall_submit_count);
		SpanTextView orderMoney = BaseViewHolder.get(converView, R.id.mall_submit_money);
		orderType.setText(lists.get(position).product_name);
		// A product_num of "2" is shown as "x2", and a price of "15.00" is shown as "￥15.00".
		orderCount.setText("x" + lists.get(position).product_num);
		orderMoney.setSpanText("￥" + lists.get(position).product_price);
		return converView;
	}

}
