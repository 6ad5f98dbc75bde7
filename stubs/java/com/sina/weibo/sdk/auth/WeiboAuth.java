// Stand-in for the Sina Weibo SDK's WeiboAuth (not served by any registry).: holds the app key SsoHandler signs in with.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	public final String appKey;

	/**
	 * redirectUrl and scope are dropped here, and only the app key is kept, while the Weibo SDK
	 * keeps all of them for the sign-in request.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
	}
}
