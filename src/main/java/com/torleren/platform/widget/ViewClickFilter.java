/*
 * Records, in a static field shared across the process, the time of each call that comes more than
 * INTERVAL milliseconds after the last recorded one.
 */
package com.torleren.platform.widget;

import com.torleren.platform.utils.Logger;

public class ViewClickFilter {
    private static long lastClickTime = 0;

    public static final long INTERVAL = 500;

    public static boolean filter() {
	// With calls at 0, 300 and 600 ms, only 0 and 600 update lastClickTime.
	if (System.currentTimeMillis() - lastClickTime > INTERVAL) {
	    Logger.e("dis1====" + (System.currentTimeMillis() - lastClickTime));
	    lastClickTime = System.currentTimeMillis();
	} else {
	    Logger.e("dis2====" + (System.currentTimeMillis() - lastClickTime));
	    
	}
	return false;
    }
}
