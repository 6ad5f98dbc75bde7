/*
 * Shows short toasts with the context the instance was built with; getInstance makes a new
 * instance on every call.
 */
package com.taldenex.app.android.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
	private final Context context;

	public ToastUtil(Context context) {
		this.context = context;
	}

	public static ToastUtil getInstance(Context context) {
		return new ToastUtil(context);
	}

	public void show(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
