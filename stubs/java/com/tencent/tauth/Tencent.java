// Stand-in for the Tencent Open SDK's Tencent (QQ sign-in) (not served by any registry).
// login() signs in at once as the user in stubs/signin.json ("qq"."me"), with a token made from the
// app id and that user's openid, and completes on the main looper. requestAsync() answers on a
// worker thread from the entry of that file named by the graph path.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import stubs.SignIn;

public class Tencent {
	private final String appId;
	private String openId, accessToken;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/**
	 * Empty because login needs no activity result here; the Tencent SDK delivers the login result
	 * through this call.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JSONObject values;
				try {
					JSONObject me = SignIn.get("qq").getJSONObject("me");
					values = new JSONObject().put("openid", me.getString("openid"))
							.put("access_token", "qq-" + appId + "-" + me.getString("openid"))
							.put("expires_in", "7776000").put("oauth_info", me.toString());
				} catch (JSONException e) {
					listener.onError(new UiError(e.getMessage()));
					return;
				}
				openId = values.optString("openid");
				accessToken = values.optString("access_token");
				listener.onComplete(values);
			}
		});
	}

	public void logout(Context context) {
		openId = accessToken = null;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public String getOpenId() {
		return openId;
	}

	/**
	 * expiresIn is ignored, so isSessionValid only checks for a token; the Tencent SDK also checks
	 * expiry.
	 */
	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
	}

	public void requestAsync(final String graphPath, Bundle params, String httpMethod, final IRequestListener listener, final Object state) {
		new Thread(new Runnable() {
			public void run() {
				try {
					listener.onComplete(SignIn.get("qq").getJSONObject(graphPath), state);
				} catch (JSONException e) {
					listener.onJSONException(e, state);
				}
			}
		}).start();
	}
}
