// Stand-in for the Sina Weibo SDK's WeiboParameters (not served by any registry).
package com.sina.weibo.sdk.auth;

import java.util.HashMap;
import java.util.Map;

public class WeiboParameters {
	private final Map<String, String> values = new HashMap<String, String>();

	public void add(String key, String value) {
		values.put(key, value);
	}

	public String get(String key) {
		return values.get(key);
	}
}
