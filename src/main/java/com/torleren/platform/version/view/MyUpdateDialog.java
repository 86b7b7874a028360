package com.torleren.platform.version.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.torleren.platform.R;

/**
 * 下载进度: horizontal ProgressBar down_pb and the percent text version_percent, updated by MainTabActivity's download handler.
 */
public class MyUpdateDialog extends Dialog {

	public MyUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_update_dialog);
	}
}
