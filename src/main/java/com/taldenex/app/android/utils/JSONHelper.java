/*
 * Pulls single values out of server reply text with org.json. Every reader parses the text again
 * through parse, so unreadable text behaves like an empty object and each reader returns its
 * default.
 */
package com.taldenex.app.android.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the server's {status, info, data} replies. */
public class JSONHelper {

	/**
	 * Any failure, null text included, yields an empty object instead of an exception.
	 */
	private static JSONObject parse(String json) {
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	/** Whether data.list is a non-empty array. */
	public static boolean haslist(String json) {
		JSONObject data = parse(json).optJSONObject("data");
		// A missing data object and a data.list that is not an array both count as no list.
		JSONArray list = data == null ? null : data.optJSONArray("list");
		return list != null && list.length() > 0;
	}

	/** The top-level status (1 success; 0 when missing or unreadable). */
	public static int getStatus(String json) {
		return parse(json).optInt("status", 0);
	}

	/** A top-level value as text, "" when missing. */
	public static String getValuebyKey(String json, String key) {
		return parse(json).optString(key, "");
	}

	/** data.key as text, "" when missing. */
	public static String getDataChild(String json, String key) {
		JSONObject data = parse(json).optJSONObject("data");
		return data == null ? "" : data.optString(key, "");
	}
}
