/*
 * Removes everything between < and >, so "<b>hi</b>" becomes "hi".
 */
package com.taldenex.app.android.utils;

public class HtmlRegexpUtil {

	/** html with its tags removed. */
	public static String filterHtml(String html) {
		return html.replaceAll("<[^>]*>", "");
	}
}
