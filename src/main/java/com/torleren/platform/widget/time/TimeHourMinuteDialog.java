package com.torleren.platform.widget.time;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.torleren.platform.R;

/**
 * Hour and minute TimePicker (timePicker); time_ok / time_cancel are wired by the caller.
 */
public class TimeHourMinuteDialog extends Dialog {

	public TimeHourMinuteDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_hour_minute_dialog);
	}

	/**
	 * Shows the dialog across the full screen width, like MyDialog.showDailog with no paddings.
	 */
	public void showDailog() {
		show();
		Window win = getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}
}
