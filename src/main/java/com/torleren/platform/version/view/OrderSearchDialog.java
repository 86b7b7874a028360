package com.torleren.platform.version.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.torleren.platform.R;

/**
 * 订单筛选 (full screen, theme myfulldialog): three option grids search_gridview / search_status_gridview / search_time_gridview, buttons order_search_btn and order_cancel. LifeOrderFragment fills the grids and wires the buttons.
 */
public class OrderSearchDialog extends Dialog {

	public OrderSearchDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_search_dialog);
	}
}
