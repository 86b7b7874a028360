package com.torleren.platform.utils;

/**
 * ActivityManagerUtil with its own list of pages.
 */
public class MallOrderDetailActivityManagerUtil extends ActivityManagerUtil {
	private static MallOrderDetailActivityManagerUtil instance;

	public static synchronized MallOrderDetailActivityManagerUtil getInstance() {
		if (instance == null) {
			instance = new MallOrderDetailActivityManagerUtil();
		}
		return instance;
	}
}
