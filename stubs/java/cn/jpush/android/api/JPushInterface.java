// Stand-in for the JPush SDK's cn.jpush.android.api.JPushInterface (not served by any registry).
// It sends nothing; calls are recorded in `calls` for tests. The action and extra names are this
// stand-in's own.
package cn.jpush.android.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Only records onResume and onPause in calls, where the SDK reports them to JPush; its action and
 * extra strings are its own, not the SDK's.
 */
public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.api.ACTION_REGISTRATION_ID";
	public static final String ACTION_UNREGISTER = "cn.jpush.android.api.ACTION_UNREGISTER";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.api.ACTION_MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.api.ACTION_NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.api.ACTION_NOTIFICATION_OPENED";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.api.EXTRA_REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.api.EXTRA_MESSAGE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.api.EXTRA_NOTIFICATION_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.api.EXTRA_NOTIFICATION_TITLE";
	public static final String EXTRA_NOTIFICATION_DEVELOPER_ARG0 = "cn.jpush.android.api.EXTRA_NOTIFICATION_DEVELOPER_ARG0";

	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

	public static void onResume(Context context) {
		calls.add("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		calls.add("onPause " + context.getClass().getName());
	}
}
