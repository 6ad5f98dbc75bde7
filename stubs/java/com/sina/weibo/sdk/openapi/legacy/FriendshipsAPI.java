// Stand-in for the Sina Weibo SDK's legacy FriendshipsAPI (not served by any registry).
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.RequestListener;

public class FriendshipsAPI extends WeiboAPI {
	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * WeiboAPI ignores count and page and returns every friend at once, unlike the Weibo API,
	 * which pages.
	 */
	public void bilateral(long uid, int count, int page, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", String.valueOf(uid));
		params.add("count", String.valueOf(count));
		params.add("page", String.valueOf(page));
		request("friendships/friends/bilateral", params, "GET", listener);
	}
}
