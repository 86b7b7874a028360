/*
 * Application subclass in which onCreate passes the application context to Utils.init. The static
 * init separately stores a caller-given context and registers it with the CrashHandler singleton.
 */
package com.torleren.library;

import android.app.Application;
import android.content.Context;

import com.torleren.library.utils.CrashHandler;
import com.torleren.library.utils.Utils;

public class BaseApplication extends Application {
	private static Context mContext = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Utils.init(getApplicationContext());
	}

	public static void init(Context ctx) {
		mContext = ctx;
		CrashHandler catchHandler = CrashHandler.getInstance();
		catchHandler.init(mContext);
	}

	/**
	 * Returns null until init has been called.
	 */
	public static Context getContext() {
		return mContext;
	}
}
