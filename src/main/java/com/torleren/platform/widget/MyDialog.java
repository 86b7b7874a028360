/*
 * An AlertDialog whose layout resource id is given at construction and set as its content in
 * onCreate. showDailog shows it stretched to full width, with left and right insets given in dp.
 */
package com.torleren.platform.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.torleren.library.utils.Utils;

public class MyDialog extends AlertDialog {
	private int id;
	public MyDialog(Context context, int theme,int id) {
		super(context, theme);
		this.id =id;
	}
	
	/**
	 * The int is the layout id, and this constructor uses the default theme.
	 */
	public MyDialog(Context context, int mydialog) {
		super(context);
		this.id = mydialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(id);
	}

	public void showDailog(int paddingLeft,int paddingRight){
		// show() runs first, which triggers onCreate and setContentView before the window padding
		// and size are changed.
		show();
		Window win = getWindow();  
        // The left and right padding are converted from dp to pixels; top and bottom padding are
        // zero.
        win.getDecorView().setPadding(Utils.dip2px(getContext(), paddingLeft), 0, Utils.dip2px(getContext(), paddingRight), 0);  
        WindowManager.LayoutParams lp = win.getAttributes();  
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;  
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;  
        win.setAttributes(lp); 
	}

}
