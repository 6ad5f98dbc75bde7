// Stand-in for the WeChat SDK's SendMessageToWX (not served by any registry).
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	/**
	 * Req extends no base request and defines no scene constants here, unlike the WeChat SDK's
	 * Req.
	 */
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
