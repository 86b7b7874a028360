/*
 * Lists gift coupons from the MallGiftBean list given to the constructor. Each row shows the
 * gift's gift_ame as its name and gift_price as its amount, and both values are logged every time
 * a row is bound.
 */
package com.torleren.platform.mall.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.mall.bean.MallGiftBean;
import com.torleren.platform.utils.BaseViewHolder;
import com.torleren.platform.utils.Logger;

import java.util.List;

/**
 * 购物礼券Adapter
 */
public class MallGiftAdapter extends BaseAdapter {
	private Context myContext;
	private List<MallGiftBean> lists;
	public MallGiftAdapter(Context context,List<MallGiftBean> list) {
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
		// A row view is inflated only when none is recycled; BaseViewHolder.get then finds the
		// text views inside it.
		if(converView == null){
			converView = View.inflate(myContext, R.layout.mall_gift_item, null);
		}
		TextView giftType = BaseViewHolder.get(converView, R.id.mall_gift_type);
		TextView giftCount = BaseViewHolder.get(converView, R.id.mall_gift_count);
		TextView giftMoney = BaseViewHolder.get(converView, R.id.mall_gift_money);
		// Each row reads the bean at its own position, so the list must not shrink while the
		// adapter is attached.
		MallGiftBean mallGiftBean = lists.get(position);
		giftType.setText(mallGiftBean.gift_ame);
		giftMoney.setText(mallGiftBean.gift_price);
		Logger.e("aaaaaaaa" + mallGiftBean.gift_ame);
		Logger.e("bbbbbbbbbbbbb" + mallGiftBean.gift_price);
		return converView;
	}
	
	
}
