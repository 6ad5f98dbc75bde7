// Stand-in for the Sina Weibo SDK's legacy WeiboAPI base (not served by any registry).
// No network: each call is answered on a worker thread from stubs/signin.json ("weibo": the
// signed-in user "me" and their mutual follows "friends"), by the API path after ".../2/".
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.SignIn;

public class WeiboAPI {
	private final Oauth2AccessToken token;

	public WeiboAPI(Oauth2AccessToken accessToken) {
		token = accessToken;
	}

	/**
	 * method is ignored and nothing is sent anywhere, unlike the Weibo SDK. params matter only for
	 * users/show (uid) and the two uploads (status).
	 */
	protected void request(String url, final WeiboParameters params, String method, final RequestListener listener) {
		final String api = url.replaceFirst("^.*/2/", "").replace(".json", "");
		new Thread(new Runnable() {
			public void run() {
				String answer;
				try {
					answer = answer(api, params);
				} catch (WeiboException e) {
					listener.onError(e);
					return;
				} catch (JSONException e) {
					listener.onError(new WeiboException(e.getMessage()));
					return;
				}
				listener.onComplete(answer);
			}
		}).start();
	}

	private String answer(String api, WeiboParameters p) throws WeiboException, JSONException {
		if (token == null || !token.isSessionValid())
			throw new WeiboException("invalid_access_token");
		JSONObject me = SignIn.get("weibo").getJSONObject("me");
		JSONArray friends = SignIn.get("weibo").getJSONArray("friends");
		switch (api) {
		case "account/get_uid":
			return new JSONObject().put("uid", me.get("id")).toString();
		case "account/profile/email":
			return new JSONObject().put("email", me.get("email")).toString();
		case "users/show":
			if (me.getString("id").equals(p.get("uid")))
				return me.toString();
			for (int i = 0; i < friends.length(); i++)
				if (friends.getJSONObject(i).getString("id").equals(p.get("uid")))
					return friends.getJSONObject(i).toString();
			throw new WeiboException("User does not exists!");
		case "friendships/friends/bilateral":
			return new JSONObject().put("users", friends).put("total_number", friends.length()).toString();
		case "statuses/upload":
		case "statuses/upload_url_text":
			return new JSONObject().put("id", System.currentTimeMillis()).put("text", p.get("status")).put("user", me).toString();
		}
		throw new WeiboException("unknown api " + api);
	}
}
