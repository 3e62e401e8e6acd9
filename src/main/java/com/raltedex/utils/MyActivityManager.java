/*
 * Keeps one process-wide list of activities, created lazily under a lock, so callers can finish
 * all but one kind.
 */
package com.raltedex.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;

public class MyActivityManager {
	private static MyActivityManager instance;
	private ArrayList<Activity> activities = new ArrayList<Activity>();

	public static synchronized MyActivityManager getActivityManage() {
		if (instance == null)
			instance = new MyActivityManager();
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void removeAllActivityExceptOne(Class<?> cls) {
		Iterator<Activity> it = activities.iterator();
		while (it.hasNext()) {
			Activity activity = it.next();
			// The exact class is compared, so subclasses of cls are finished too; removing through
			// the iterator avoids a ConcurrentModificationException.
			if (activity.getClass() != cls) {
				it.remove();
				activity.finish();
			}
		}
	}
}
