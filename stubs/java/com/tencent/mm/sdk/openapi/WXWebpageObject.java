// Stand-in for the WeChat SDK's WXWebpageObject (not served by any registry).
package com.tencent.mm.sdk.openapi;

/**
 * Implements no interface here, unlike the WeChat SDK, where it is one of the media objects.
 */
public class WXWebpageObject {
	public String webpageUrl;
}
