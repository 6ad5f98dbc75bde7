/*
 * Formats the current time as month-day and 24-hour time with seconds, no year, using a new
 * formatter on every call.
 */
package com.nortenia.sns.im.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天消息显示用的当前时间文字。
 */
public class TimeRender {

	public static String getDate() {
		return new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
	}
}
