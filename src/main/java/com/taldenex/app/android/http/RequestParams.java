/*
 * Fields are kept in a LinkedHashMap, so a replaced key keeps its first position: putting a, then
 * b, then a again gives a then b, with a's new value.
 */
package com.taldenex.app.android.http;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

/**
 * Form fields of one request, in insertion order. A null key or value is left out, and a second
 * put of a key replaces the first value.
 */
public class RequestParams {
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null)
			params.put(key, value);
	}

	/**
	 * Builds a new list on every call, so changes to the list do not touch these params.
	 */
	public List<BasicNameValuePair> getParamsList() {
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> e : params.entrySet())
			list.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		return list;
	}

	public int length() {
		return params.size();
	}
}
