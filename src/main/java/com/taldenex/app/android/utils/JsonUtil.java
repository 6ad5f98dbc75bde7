/*
 * Converts between JSON text and objects through one shared Gson instance, which is possible
 * because Gson is thread-safe.
 */
package com.taldenex.app.android.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtil {
	private static final Gson GSON = new Gson();

	/** json read as type (a Class or a TypeToken's type). */
	public static <T> T getMode(String json, Type type) {
		return GSON.fromJson(json, type);
	}

	public static String getJsonStr(Object object) {
		return GSON.toJson(object);
	}
}
