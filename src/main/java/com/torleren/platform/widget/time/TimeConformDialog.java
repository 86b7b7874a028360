package com.torleren.platform.widget.time;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.torleren.platform.R;

/**
 * Day / hour / minute wheels (id_month, id_hour, id_minute) filled by the wheel ShowXxxTimeData helpers; time_ok / time_cancel are wired by the callers.
 */
public class TimeConformDialog extends Dialog {

	public TimeConformDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time_conform_dialog);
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
