// Stand-in for the JPush SDK's JPushInterface: no push service; the registration id is a stable value made from the package name.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return "stub-" + Integer.toHexString(context.getPackageName().hashCode());
	}
}
