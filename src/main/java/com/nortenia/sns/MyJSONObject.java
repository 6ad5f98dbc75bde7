/*
 * Every new instance holds the loginCode current at construction time, so a body built before
 * sign-in keeps lacking it.
 */
package com.nortenia.sns;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of every request to the JSON API. It starts with the session's loginCode, which no
 * request adds itself (TaldenexAPI copies these keys into its form posts); with no session the
 * key is left out.
 */
public class MyJSONObject extends JSONObject {

	public MyJSONObject() {
		try {
			putOpt("loginCode", WholeData.loginCode);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
