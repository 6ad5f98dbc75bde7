// Stand-in for the WeChat SDK's WXMediaMessage (not served by any registry).
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	/**
	 * Any Object is accepted here, while the WeChat SDK types this field as its media-object
	 * interface.
	 */
	public Object mediaObject;
	public String title, description;
	public byte[] thumbData;

	public WXMediaMessage() {
	}

	public WXMediaMessage(Object mediaObject) {
		this.mediaObject = mediaObject;
	}
}
