/*
 * Holds the app's shared global state as static fields: the logged-in user's data written by
 * SnsPublicHander's login methods, the server addresses, format templates and counters. They are
 * plain mutable statics with no locking, so writes from network tasks and reads elsewhere are not
 * synchronized.
 */
package com.nortenia.sns;

public class WholeData {

	/**
	 * Has one %s slot, so String.format needs exactly one argument.
	 */
	public final static String ADDFRIENDINFO = "我在玩ipiao，可以看到偶像最新的消息，大家一起来玩吧。 %s";
	public static String addFriendAlert = "待认证";
	public static String userHeadImge = "";
	public static String userName = "";
	public static String spId = "YOUR_SP_ID";
	public static String pwD = "YOUR_PASSWORD";
	/**
	 * userId starts empty, while loginCode and nickname start null until a login method assigns
	 * them.
	 */
	public static String userId = "";
	public static String loginCode;
	public static String nickname;
	public static String userMobile = "";
	public final static String sendEmialTitle = "想和你分享娱乐八卦";
	public static int userSex = 0;
	public static String userEmail = "";
	public static String userAuth = "";
	public static String uHeadImgAdd = "http://sns.ticketsite.example/";
	public static boolean flag = true;

	public static int total = 0;

	public static int rec_count = 0;
	public static String sex;
	public static final int LEVEL_0 = 0;
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	// 值类型
	public static final String TYPE_ALL = "all";
	public static final String TYPE_SHOW = "show";
	public static final String TYPE_DIY = "diy";
	public static final String TYPE_FILM = "film";
	public static final String TYPE_ENT = "ent";
	public static String mAccessToken = "";
	public static String mRefreshToken = "";
	public static long mExpiresTime = 0;
	public static String expires_in = "";

	/**
	 * Has four %s slots, filled in order by String.format.
	 */
	public static String shareUrl = "http://www.ticketsite.example/Ent/Index/share/aid/%s/type/%s/shareTo/%s/sc/%s/";
	/**
	 * Every SnsPublicHander request posts here, so changing this value redirects all of them.
	 */
	public static String serviceJsonUrl = "http://www.ticketsite.example/Android/Page/index";
	public static String serviceJsonUrl_IOS = "http://www.ticketsite.example/Api/Page/index?format_type=json";
	public static String rootUrl = "http://www.ticketsite.example/";
	public static String imgUrl = "http://img.ticketsite.example/";
	public static String imgUrl1 = "http://www.ticketsite.example/";
	public static String currentCityName = "北京";
	public static String currentCityID = "1";
	/**
	 * Names the SharedPreferences file that SnsPublicHander opens with mode 0, which is private to
	 * the app.
	 */
	public static String USERDATA = "userData";
	// 图片质量 g 高质量 n 普通
	public static String PICTURE_QUALITY = "n";
	public static boolean PICTURE_QUALITY_CHANGE = false;

	public static int eventSet = 1;
	public static int activeSet = 1;
	public static int inviteSet = 1;

	public static int active_count;

	public static int notify;

	public static int message;

	public static int friend;

	public static int group;
}
