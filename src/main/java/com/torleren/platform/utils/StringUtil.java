/*
 * Blank means nothing is left after trim(), so a string of only tabs or newlines also counts.
 */
package com.torleren.platform.utils;

public class StringUtil {

	/**
	 * null、空串或只有空白时为 true
	 */
	public static boolean isNullOrBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
