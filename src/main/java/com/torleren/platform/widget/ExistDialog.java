package com.torleren.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.torleren.platform.R;

/**
 * 退出登录确认框. Callers look up exist_ok / exist_cancel after show().
 */
public class ExistDialog extends Dialog {

	public ExistDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exist_dialog);
	}
}
