// Stand-in for Umeng analytics' com.umeng.analytics.MobclickAgent (not served by any registry).
// It sends nothing; calls are recorded in `calls` for tests.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MobclickAgent {
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void onResume(Context context) {
		calls.add("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		calls.add("onPause " + context.getClass().getName());
	}

	public static void onEvent(Context context, String eventId) {
		calls.add("onEvent " + eventId);
	}
}
