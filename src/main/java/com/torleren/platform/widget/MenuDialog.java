package com.torleren.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torleren.platform.R;

/**
 * Bottom menu with 拍照 (camera) and 相册 (gallery) rows. A row click hands the row's view id to
 * the listener and closes the menu; menu_cancel only closes it.
 */
public class MenuDialog extends Dialog implements View.OnClickListener {

	public interface OnMenuClickListener {
		void onMenuClick(int resId);
	}

	private OnMenuClickListener listener;

	public MenuDialog(Context context) {
		super(context, R.style.mydialog);
	}

	public void setOnMenuClickListener(OnMenuClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_dialog);
		findViewById(R.id.camera).setOnClickListener(this);
		findViewById(R.id.gallery).setOnClickListener(this);
		findViewById(R.id.menu_cancel).setOnClickListener(this);
		setCanceledOnTouchOutside(true);
		Window win = getWindow();
		win.setGravity(Gravity.BOTTOM);
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		win.setAttributes(lp);
	}

	@Override
	public void onClick(View v) {
		if (ViewClickFilter.filter()) {
			return;
		}
		dismiss();
		if (v.getId() != R.id.menu_cancel && listener != null) {
			listener.onMenuClick(v.getId());
		}
	}
}
