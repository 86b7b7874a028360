package com.torleren.platform.wheel.widget;

/**
 * Each callback receives the wheel, so one listener can serve several wheels and tell them apart.
 */
public interface OnWheelScrollListener {
    
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(WheelView wheel);
}
