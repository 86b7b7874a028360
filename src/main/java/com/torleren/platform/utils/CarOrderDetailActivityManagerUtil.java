/*
 * Keeps its own singleton, list and lifecycle registration apart from the base instance, so exit()
 * on it closes only the pages added to it.
 */
package com.torleren.platform.utils;

/**
 * ActivityManagerUtil with its own list of pages.
 */
public class CarOrderDetailActivityManagerUtil extends ActivityManagerUtil {
	private static CarOrderDetailActivityManagerUtil instance;

	public static synchronized CarOrderDetailActivityManagerUtil getInstance() {
		if (instance == null) {
			instance = new CarOrderDetailActivityManagerUtil();
		}
		return instance;
	}
}
