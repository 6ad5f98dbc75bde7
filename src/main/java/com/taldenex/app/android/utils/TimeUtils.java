/*
 * Date helpers in the China locale. convert turns an epoch-seconds string into a relative Chinese
 * label and falls back to a yyyy-MM-dd date after 30 days.
 */
package com.taldenex.app.android.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	public static Date getNowDate() {
		return new Date();
	}

	/** Today as yyyy-MM-dd. */
	public static String getStringDateShort() {
		return getDateString(System.currentTimeMillis());
	}

	/** millis as yyyy-MM-dd. */
	public static String getDateString(long millis) {
		// A new SimpleDateFormat is made on each call because the class is not thread-safe.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	/** str parsed with pattern, or null when it does not match. */
	public static Date strToDate(String str, String pattern) {
		// Parsing with a ParsePosition returns null on failure instead of throwing, and any text
		// after a matching prefix is ignored.
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(str, new ParsePosition(0));
	}

	/** A publish time in epoch seconds as text relative to now ("刚刚", "5分钟前", ...); other text is returned as is. */
	public static String convert(String pubdate) {
		if (pubdate == null || !pubdate.matches("\\d+")) {
			return pubdate;
		}
		long seconds = Long.parseLong(pubdate);
		// With ago 90 the result is "1分钟前", and with 7200 it is "2小时前". A future time makes ago
		// negative and so gives "刚刚".
		long ago = System.currentTimeMillis() / 1000 - seconds;
		if (ago < 60) {
			return "刚刚";
		} else if (ago < 3600) {
			return ago / 60 + "分钟前";
		} else if (ago < 86400) {
			return ago / 3600 + "小时前";
		} else if (ago < 30 * 86400L) {
			return ago / 86400 + "天前";
		}
		return getDateString(seconds * 1000);
	}
}
