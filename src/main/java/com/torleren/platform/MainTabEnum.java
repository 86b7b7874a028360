/*
 * Defines the four main tabs. Each constant holds a fragment class, a Chinese tab label and a
 * drawable resource id in public fields, set once by the constructor.
 */
package com.torleren.platform;

import com.torleren.platform.tab.fragment.HomeFragment;
import com.torleren.platform.tab.fragment.MyOrderListFragment;
import com.torleren.platform.tab.fragment.TmallFragment;
import com.torleren.platform.tab.fragment.UserFragment;

/**
 * 主tab 枚举类
 *
 */
public enum MainTabEnum {
	VILLEAGE_HOME(HomeFragment.class, "我的小区", R.drawable.tab_life_btn), TMALL_HOME(
			TmallFragment.class, "小卖部", R.drawable.tab_mall_btn), ORDER_HOME(
			MyOrderListFragment.class, "我的订单", R.drawable.tab_order_btn), USER_HOME(
			UserFragment.class, "个人中心", R.drawable.tab_personal_btn);
	public Class mClass;
	public String name;
	public int resId;

	MainTabEnum(Class clz, String name, int resId) {
		this.mClass = clz;
		this.name = name;
		this.resId = resId;
	}
}
