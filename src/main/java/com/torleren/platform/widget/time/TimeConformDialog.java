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

	private final int layout;

	public TimeConformDialog(Context context, int theme) {
		this(context, theme, R.layout.time_conform_dialog);
	}

	protected TimeConformDialog(Context context, int theme, int layout) {
		super(context, theme);
		this.layout = layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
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
