package com.torleren.platform.version.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.torleren.platform.R;

/**
 * 新版本提示: version_content shows the release notes; version_update / version_later, version_vling_iv is the divider hidden for forced updates.
 */
public class MyConformDialog extends Dialog {

	public MyConformDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_conform_dialog);
	}
}
