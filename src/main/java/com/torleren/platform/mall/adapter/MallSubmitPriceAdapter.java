package com.torleren.platform.mall.adapter;

import android.content.Context;

import com.torleren.platform.mall.bean.MallPricesBean;

import java.util.List;

/**
 * 提交订单页的赠品和费用列表 (name/price rows); drawn like the order-detail money rows.
 */
public class MallSubmitPriceAdapter extends MallMoneyDetailAdapter {

	public MallSubmitPriceAdapter(Context context, List<MallPricesBean> list) {
		super(context, list);
	}
}
