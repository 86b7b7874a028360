package com.torleren.platform.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录保养订单详情的页面，exit() 只关闭已登记的页面并清空列表。
 */
public class CarOrderDetailActivityManagerUtil {
	private static CarOrderDetailActivityManagerUtil instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private CarOrderDetailActivityManagerUtil() {
	}

	public static synchronized CarOrderDetailActivityManagerUtil getInstance() {
		if (instance == null) {
			instance = new CarOrderDetailActivityManagerUtil();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void exit() {
		List<Activity> list = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
