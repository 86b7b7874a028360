/*
 * Reuses ShopActivity's whole screen and loading. Once super.onCreate has run it overwrites two
 * texts: the title, and the label of the shop_tel_btn view, which gets the 预约电话 prefix.
 */
package com.torleren.platform.newhouse;

import android.os.Bundle;
import android.widget.TextView;

import com.torleren.platform.R;
import com.torleren.platform.common.Constans;
import com.torleren.platform.shop.ShopActivity;

/**
 * 家具换新介绍页：与超市外卖页相同，按 extra "type"（4）取第一篇页面，以 "paramType" 显示在网页里；电话按钮拨打 Constans.TEL。
 */
public class HouseActivity extends ShopActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("家具换新");
		((TextView) findViewById(R.id.shop_tel_btn)).setText("预约电话：" + Constans.TEL);
	}
}
