/*
 * Static holder of third-party sign-in fields, mirrored into the private USERDATA preferences. The
 * save methods update memory and disk together, reandLoginDate reloads memory from disk, and the
 * two clear methods wipe different amounts.
 */
package com.nortenia.sns;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Third-party sign-in state (Sina, QQ, mobile). The login type and the third party's uid are kept
 * in the user-data preferences, beside the session that LogoActivity reads back.
 */
public class OtherLogin {
	public static String mAppid = "YOUR_QQ_APPID";
	public static String sina_app_key = "YOUR_SINA_APP_KEY";
	public static String sina_redirecturl = "http://127.0.0.1/";

	public static String loginType = "";
	public static String oauth_uid = "";
	public static String token = "";
	public static String smAccessToken = "";
	public static boolean isBind;
	public static String share_dynamic;
	public static String share_dynamic_pic;

	/**
	 * Opens the same USERDATA file that clearLogin opens through its context argument.
	 */
	private static SharedPreferences prefs() {
		return SnsApp.getInstance().getSharedPreferences(WholeData.USERDATA, Context.MODE_PRIVATE);
	}

	/**
	 * Missing keys load as empty strings, matching the field defaults.
	 */
	public static void reandLoginDate() {
		loginType = prefs().getString("loginType", "");
		oauth_uid = prefs().getString("oauth_uid", "");
	}

	public static void saveLoginType(String type) {
		loginType = type;
		// commit writes synchronously, so the value is on disk before the method returns.
		prefs().edit().putString("loginType", type).commit();
	}

	public static void saveOauthUid(String uid) {
		oauth_uid = uid;
		prefs().edit().putString("oauth_uid", uid).commit();
	}

	/** Forgets the third-party sign-in. */
	public static void clearSharedPreference() {
		// Removes only the two third-party keys and leaves the rest of USERDATA in place, unlike
		// clearLogin.
		prefs().edit().remove("loginType").remove("oauth_uid").commit();
		loginType = "";
		oauth_uid = "";
		token = "";
		smAccessToken = "";
		isBind = false;
	}

	/** Forgets the saved session, so the next start is signed out. */
	public static void clearLogin(Context context) {
		// Clears every key in USERDATA, including loginType and oauth_uid, but leaves the
		// OtherLogin fields in memory as they are.
		context.getSharedPreferences(WholeData.USERDATA, Context.MODE_PRIVATE).edit().clear().commit();
		WholeData.userId = "";
		WholeData.userEmail = "";
		WholeData.userAuth = "";
		WholeData.loginCode = null;
		WholeData.nickname = null;
	}

	public static Oauth2AccessToken getSinaOauth2AccessToken() {
		// A new token is built on each call from smAccessToken and WholeData.expires_in.
		return new Oauth2AccessToken(smAccessToken, WholeData.expires_in);
	}
}
