/*
 * Thin wrappers over android.util.Log; the one-argument forms log under the fixed tag, and the
 * others take the caller's tag.
 */
package com.nortenia.sns.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "sns";

	public static void loge(String msg) {
		// Appending "" turns a null message into the text "null" before it reaches Log.
		Log.e(TAG, msg + "");
	}

	public static void logd(String msg) {
		Log.d(TAG, msg + "");
	}

	public static void logd(String tag, String msg) {
		Log.d(tag, msg + "");
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg + "");
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg + "");
	}
}
