package com.torleren.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.torleren.platform.R;

/**
 * 开门有礼活动规则: image gift_guide_content and close button gift_guide_ok.
 */
public class GiftListGuideDialog extends Dialog {

	public GiftListGuideDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_guide_dialog);
	}
}
