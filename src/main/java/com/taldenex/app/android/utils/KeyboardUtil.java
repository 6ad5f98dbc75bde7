/*
 * Static wrappers that forward keyboard hiding, keyboard showing and info logging to the matching
 * BaseUtil methods.
 */
package com.taldenex.app.android.utils;

import android.app.Activity;
import android.widget.EditText;

public class KeyboardUtil {

	public static void HideKeyboard(Activity activity) {
		BaseUtil.hideSoftInput(activity);
	}

	public static void putKeyboard(Activity activity, EditText editText) {
		BaseUtil.showKeyboard(activity, editText);
	}

	public static void LogI(String msg) {
		BaseUtil.LogI(msg);
	}
}
