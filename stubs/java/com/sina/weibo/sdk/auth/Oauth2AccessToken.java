// Stand-in for the Sina Weibo SDK's Oauth2AccessToken (not served by any registry).
// Valid while the token is set and expires_in (seconds from now) has not run out.
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
	private final String token;
	private long expiresAt;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		try {
			expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		} catch (NumberFormatException e) {
			expiresAt = 0;
		}
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(token) && System.currentTimeMillis() < expiresAt;
	}
}
