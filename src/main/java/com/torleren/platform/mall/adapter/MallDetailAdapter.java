/*
 * Backs a list of a shop's extra fees, one MallPriceBean per row. Each row is drawn into a
 * recycled mall_price_item view, with its name and money text views looked up through
 * BaseViewHolder.
 */
package com.torleren.platform.mall.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.mall.bean.MallPriceBean;
import com.torleren.platform.utils.BaseViewHolder;

import java.util.List;

/**
 * 商家详情的额外费用: each row shows the fee's description (with its price range when there is
 * one) and ￥price. price_type "1" is the minimum order amount (起送价).
 */
public class MallDetailAdapter extends BaseAdapter {
	private Context myContext;
	private List<MallPriceBean> lists;

	public MallDetailAdapter(Context context, List<MallPriceBean> list) {
		this.myContext = context;
		this.lists = list;
	}

	@Override
	public int getCount() {
		// lists is used as given, so a null list throws here.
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
		if (convertView == null) {
			convertView = View.inflate(myContext, R.layout.mall_price_item, null);
		}
		TextView nameTv = BaseViewHolder.get(convertView, R.id.mall_price_name);
		TextView moneyTv = BaseViewHolder.get(convertView, R.id.mall_price_money);
		MallPriceBean bean = lists.get(position);
		String desc = bean.price_desc;
		if (TextUtils.isEmpty(desc)) {
			// An empty price_desc falls back to a label chosen by price_type. Any type other than
			// "1", null included, gives 其他费用.
			desc = "1".equals(bean.price_type) ? "起送价" : "其他费用";
		}
		if (!TextUtils.isEmpty(bean.price_node)) {
			desc = desc + "(" + bean.price_node + ")";
		}
		nameTv.setText(desc);
		// A null price shows as ￥0. For example, price_desc "配送费" with price_node "0-20" and price
		// "5" shows 配送费(0-20) and ￥5.
		moneyTv.setText("￥" + (bean.price == null ? "0" : bean.price));
		return convertView;
	}
}
