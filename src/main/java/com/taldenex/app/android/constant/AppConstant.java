/*
 * Shared mutable statics: the non-final fields read 0 or false until SnsApp.initWhole runs, and
 * code that reads them earlier gets those defaults.
 */
package com.taldenex.app.android.constant;

import com.nortenia.sns.SnsApp;

/** App-wide values; SnsApp.initWhole fills the screen, memory and network ones at start. */
public class AppConstant {
	public static int screenWidth;
	public static int screenHeight;
	public static int screenDensityDpi;
	public static float density;
	public static boolean IsLowMemory;
	public static boolean flowIsWifiAuto;
	public static boolean wifiIsOpen;
	public static boolean CONNECT_OPEN;

	/** Cities listed first, in this order, under "热门" in the city pickers. */
	public static final String[] HOT_CITY = { "北京", "上海", "广州", "深圳" };

	public static String WeiXin_APPID = "YOUR_WEIXIN_APPID";

	/** The "sc" (source channel) part of a share URL: the app's channel. */
	public static String SC() {
		// Looked up on every call, so it follows the current WholeParamInfo; it returns null until
		// the channel has been set.
		return SnsApp.getInstance().getWholeParamInfo().getChannel();
	}
}
