/*
 * Holds the application context saved by init and converts dp values to pixels by screen density.
 */
package com.torleren.library.utils;

import android.content.Context;
import android.os.Environment;

public class Utils {
	/** 外部存储根目录，init 之后可用 */
	public static String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static Context context;

	public static void init(Context ctx) {
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static Context getContext() {
		return context;
	}

	public static int dip2px(Context context, int dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds the result: 10dp at density 2.75 gives 27.5 + 0.5 =
		// 28px.
		return (int) (dpValue * scale + 0.5f);
	}
}
