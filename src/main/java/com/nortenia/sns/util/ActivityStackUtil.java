/*
 * One eagerly created instance tracks activities: each is pushed when it opens and removed when it
 * closes. popAllActivity, or KillActivity, finishes whatever is still listed and empties the list.
 */
package com.nortenia.sns.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;

/** The app's open activities, oldest first, so all of them can be closed at once. */
public class ActivityStackUtil {
	private static final ActivityStackUtil instance = new ActivityStackUtil();
	private final LinkedList<Activity> stack = new LinkedList<Activity>();

	public static ActivityStackUtil getInstance() {
		return instance;
	}

	public void pushActivity(Activity activity) {
		stack.add(activity);
	}

	/** Takes a closing activity off the stack (called from onDestroy). */
	public void popActivity(Activity activity) {
		// LinkedList.remove drops only the first match, so an activity pushed twice needs two
		// removals.
		stack.remove(activity);
	}

	public void removeActivity(Activity activity) {
		stack.remove(activity);
	}

	/** Finishes every activity on the stack. */
	public void popAllActivity() {
		// Loops over a copy, so the stack can change while activities finish without disturbing
		// the loop; clear() then empties it whether or not their onDestroy has run yet.
		for (Activity activity : new ArrayList<Activity>(stack)) {
			activity.finish();
		}
		stack.clear();
	}

	public void KillActivity() {
		popAllActivity();
	}
}
