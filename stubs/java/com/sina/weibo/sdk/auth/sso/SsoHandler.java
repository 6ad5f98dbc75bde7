// Stand-in for the Sina Weibo SDK's SsoHandler (not served by any registry).
// authorize() signs in at once as the user in stubs/signin.json ("weibo"."me"), with a token made
// from the app key and that user's id, and completes on the main looper.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.SignIn;

public class SsoHandler {
	private final WeiboAuth auth;

	public SsoHandler(Activity activity, WeiboAuth auth) {
		this.auth = auth;
	}

	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					JSONObject me = SignIn.get("weibo").getJSONObject("me");
					Bundle values = new Bundle();
					values.putString("uid", me.getString("id"));
					values.putString("access_token", "weibo-" + auth.appKey + "-" + me.getString("id"));
					values.putString("expires_in", "2592000");
					values.putString("oauth_info", me.toString());
					listener.onComplete(values);
				} catch (JSONException e) {
					listener.onWeiboException(new WeiboException(e.getMessage()));
				}
			}
		});
	}

	/**
	 * Does nothing because authorize completes by itself here; in the Weibo SDK this call passes
	 * the client app's result on to the listener.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
