/*
 * Static helpers for logging under one tag, package checks, key simulation and the soft keyboard;
 * none of them keeps state between calls.
 */
package com.taldenex.app.android.utils;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class BaseUtil {
	private static final String TAG = "taldenex";

	public static void LogI(String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.i(TAG, String.valueOf(msg));
	}

	public static void LogII(Object msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void LogE(Object msg) {
		Log.e(TAG, String.valueOf(msg));
	}

	/** Whether the package is installed. */
	public static boolean AppIsExist(Context context, String pkg) {
		try {
			// Flags 0 ask for basic package info only; a missing package comes back as
			// NameNotFoundException, which is read as false.
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Sends a key press (down and up) to the focused window; off the main thread, as Instrumentation requires. */
	public static void SimulateKey(final int keyCode) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Any failure is only logged, so the caller never learns whether the key
					// arrived.
					new Instrumentation().sendKeyDownUpSync(keyCode);
				} catch (Exception e) {
					LogE("SimulateKey " + keyCode + ": " + e);
				}
			}
		}.start();
	}

	public static void hideSoftInput(Activity activity) {
		View view = activity.getCurrentFocus();
		if (view == null) {
			// With nothing focused, the decor view still supplies a window token, so the keyboard
			// can still be hidden.
			view = activity.getWindow().getDecorView();
		}
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void showKeyboard(Context context, View view) {
		showKeyboard(context, view, 0);
	}

	/** Focuses the view and shows the soft keyboard for it after delay milliseconds. */
	public static void showKeyboard(Context context, final View view, long delay) {
		final InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Posting to the main Looper lets callers use this from any thread; even a delay of 0 runs
		// only after the current message.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				view.requestFocus();
				imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			}
		}, delay);
	}
}
