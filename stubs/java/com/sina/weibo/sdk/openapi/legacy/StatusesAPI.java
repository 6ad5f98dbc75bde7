// Stand-in for the Sina Weibo SDK's legacy StatusesAPI (not served by any registry).
package com.sina.weibo.sdk.openapi.legacy;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboParameters;
import com.sina.weibo.sdk.net.RequestListener;

public class StatusesAPI extends WeiboAPI {
	public StatusesAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/**
	 * lat and lon are dropped and the file is never read, unlike the Weibo SDK's upload.
	 */
	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("status", content);
		params.add("pic", file);
		request("statuses/upload", params, "POST", listener);
	}

	public void uploadUrlText(String status, String imageUrl, String picId, String lat, String lon, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("status", status);
		params.add("url", imageUrl);
		request("statuses/upload_url_text", params, "POST", listener);
	}
}
