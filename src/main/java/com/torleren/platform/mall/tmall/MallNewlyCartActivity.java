/*
 * Inflates mall_newly_cart_layout into the TopActivity container and adds no behaviour of its own.
 */
package com.torleren.platform.mall.tmall;

import android.os.Bundle;
import android.view.View;

import com.torleren.platform.R;
import com.torleren.platform.TopActivity;

/**
 *
 * 描述：新增购物车
 */
public class MallNewlyCartActivity extends TopActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addView(View.inflate(this, R.layout.mall_newly_cart_layout, null));
	}
	
}
