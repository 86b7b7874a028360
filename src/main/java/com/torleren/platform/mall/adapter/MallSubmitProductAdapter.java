/*
 * Binds a product list to order-detail rows, showing each product's name, its quantity prefixed
 * with "x", and its price prefixed with "￥" through a SpanTextView.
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

public class MallSubmitProductAdapter extends BaseAdapter {
	private Context myContext;
	private List<MallProductBean> list = null;

	public MallSubmitProductAdapter(Context context, List<MallProductBean> list) {
		this.myContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must be non-null; the count and every row come
		// straight from it.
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
	public View getView(int position, View converView, ViewGroup viewGroup) {
		// A row is inflated only when no recycled view is passed in; the three child views are
		// fetched through BaseViewHolder on every bind.
		if (converView == null) {
			converView = View.inflate(myContext, R.layout.mall_orderdetail_item,
					null);
		}
		TextView name = BaseViewHolder.get(converView, R.id.mall_orddetail_type);
		TextView count = BaseViewHolder.get(converView, R.id.mall_orddetail_count);
		SpanTextView money = BaseViewHolder.get(converView, R.id.mall_orddetail_money);
		MallProductBean productBean = list.get(position);
		name.setText(productBean.product_name);
		count.setText("x" + productBean.product_num);
		money.setSpanText("￥" + productBean.product_price);
		return converView;
	}

}
