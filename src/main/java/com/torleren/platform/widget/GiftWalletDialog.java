package com.torleren.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.torleren.platform.R;

/**
 * 领取红包: open_wallet_layout (open_wallet_btn) is swapped for open_mywallet_layout after the claim.
 */
public class GiftWalletDialog extends Dialog {

	public GiftWalletDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_wallet_dialog);
	}
}
