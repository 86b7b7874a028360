/*
 * A lazily created singleton keeps the list of registered activities. On the first add it
 * registers one application-wide lifecycle callback, which drops each activity from the list when
 * it is destroyed, so destroyed pages do not stay listed. exit() then finishes whatever is still
 * listed.
 */
package com.torleren.platform.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的一组页面，exit() 只关闭已登记的页面并清空列表。
 */
public class ActivityManagerUtil {
	private static ActivityManagerUtil instance;
	private final List<Activity> activities = new ArrayList<Activity>();
	private boolean callbacksRegistered;

	/**
	 * Protected so that subclasses can build their own instance, each with its own list and
	 * registration flag.
	 */
	protected ActivityManagerUtil() {
	}

	public static synchronized ActivityManagerUtil getInstance() {
		if (instance == null) {
			instance = new ActivityManagerUtil();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		// Null and repeated adds are ignored, so a page appears at most once.
		if (activity != null && !activities.contains(activity)) {
			activities.add(activity);
			if (!callbacksRegistered && activity.getApplication() != null) {
				callbacksRegistered = true;
				activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
					@Override
					public void onActivityCreated(Activity a, Bundle savedInstanceState) {
					}

					@Override
					public void onActivityStarted(Activity a) {
					}

					@Override
					public void onActivityResumed(Activity a) {
					}

					@Override
					public void onActivityPaused(Activity a) {
					}

					@Override
					public void onActivityStopped(Activity a) {
					}

					@Override
					public void onActivitySaveInstanceState(Activity a, Bundle outState) {
					}

					@Override
					public void onActivityDestroyed(Activity a) {
						activities.remove(a);
					}
				});
			}
		}
	}

	public void exit() {
		// The loop runs over a copy and the list is emptied first, so removals by the destroy
		// callback cannot disturb the iteration.
		List<Activity> list = new ArrayList<Activity>(activities);
		activities.clear();
		for (Activity activity : list) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
