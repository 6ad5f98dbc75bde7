/*
 * Extends the legacy Weibo API client with two account lookups. Each lookup builds its parameters
 * and passes them to the inherited request method as a GET. The result arrives through the
 * supplied listener.
 */
package com.weibo.sdk.android.keep;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.WeiboAPI;

public class SinaWeiboAPI extends WeiboAPI{
	public SinaWeiboAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}
	
	/**
	 * 获取用户邮箱
	 *
	 * @param     listener     异步请求回调接口
	 */
	public void getEmail(RequestListener listener){
		WeiboParameters params = new WeiboParameters();
		String url = "https://api.weibo.com/2/account/profile/email.json";
		request(url, params, "GET", listener);
	}
	/**
	 * 根据用户ID获取用户信息
	 *
	 * @param     listener     异步请求回调接口
	 */
	public void getShow(String uid,RequestListener listener){
		WeiboParameters params = new WeiboParameters();
		params.add("source", "YOUR_WEIBO_APP_KEY");
		// uid is added exactly as given, with no null or empty check before the request is sent.
		params.add("uid", uid);
		String url = "https://api.weibo.com/2/users/show.json";
		request(url, params, "GET", listener);
	}
}
