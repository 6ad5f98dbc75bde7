// Stand-in for the Sina Weibo SDK's IWeiboShareAPI (not served by any registry).
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();

	boolean sendRequest(SendMultiMessageToWeiboRequest request);
}
