/*
 * Wraps android.util.Log under the tag "torleren". Every method stays silent while the public,
 * mutable LOGGABLE flag is false.
 */
package com.torleren.platform.utils;

import android.text.TextUtils;
import android.util.Log;

public class Logger {
	public static final String TAG = "torleren";

	public static boolean LOGGABLE = true;

	public static void v(String msg) {
		if (LOGGABLE)
			Log.v(TAG, msg);
	}

	public static void d(String msg) {
		if (LOGGABLE)
			Log.d(TAG, msg);
	}

	public static void i(String msg) {
		if (LOGGABLE)
			Log.i(TAG, msg);
	}

	public static void w(String msg) {
		if (LOGGABLE)
			Log.w(TAG, msg);
	}

	public static void e(String msg) {
		if (LOGGABLE)
			Log.e(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// Unlike the one-argument methods, this one drops empty messages and falls back to TAG
		// when the tag is empty.
		if (!TextUtils.isEmpty(msg) && LOGGABLE) {
			tag = TextUtils.isEmpty(tag) ? TAG : tag;
			Log.d(tag, msg);
		}
	}
}
