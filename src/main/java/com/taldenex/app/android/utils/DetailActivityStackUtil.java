/*
 * A process-wide list: pushActivity appends, so the oldest page stays first, and popActivity
 * removes the first match and does nothing for an activity not in the list.
 */
package com.taldenex.app.android.utils;

import android.app.Activity;

import java.util.LinkedList;

/** The open detail pages, oldest first. */
public class DetailActivityStackUtil {
	private static final DetailActivityStackUtil instance = new DetailActivityStackUtil();
	private final LinkedList<Activity> stack = new LinkedList<Activity>();

	public static DetailActivityStackUtil getInstance() {
		return instance;
	}

	public void pushActivity(Activity activity) {
		stack.add(activity);
	}

	public void popActivity(Activity activity) {
		stack.remove(activity);
	}
}
