package com.torleren.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.torleren.platform.R;

/**
 * 拨打电话确认框: version_content shows the number, exist_ok dials, exist_cancel closes.
 */
public class GiftDialog extends Dialog {

	public GiftDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_dialog);
	}
}
