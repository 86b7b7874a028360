/*
 * Builds a new formatter on each call and parses both strings. Equal days give true, and
 * unparseable text throws ParseException to the caller.
 */
package com.torleren.platform.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {

	/**
	 * 比较两个 "yyyy-MM-dd" 日期：second 不晚于 first 时为 true
	 */
	public static boolean DateCompare(String first, String second) throws ParseException {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
		return !format.parse(second).after(format.parse(first));
	}
}
