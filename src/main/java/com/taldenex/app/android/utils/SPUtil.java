/*
 * Stores and reads settings in the private preferences file "taldenex_sp"; each set is committed
 * before it returns.
 */
package com.taldenex.app.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings in one preferences file; a value keeps the type it was set with. */
public class SPUtil {
	private static final String FILE_NAME = "taldenex_sp";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	/** The stored value, or def when the key is unset. */
	@SuppressWarnings("unchecked")
	public static <T> T get(Context context, String key, T def) {
		// getAll returns the value under whatever type it was stored with. def's type must match
		// it, or a ClassCastException appears where the caller uses the result.
		Object value = sp(context).getAll().get(key);
		return value == null ? def : (T) value;
	}

	public static void set(Context context, String key, Object value) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else {
			// Any other type is stored as its toString text, so a Double set as 1.5 reads back as
			// the String "1.5". A null value removes the key, after which get returns def.
			editor.putString(key, value == null ? null : value.toString());
		}
		editor.commit();
	}
}
