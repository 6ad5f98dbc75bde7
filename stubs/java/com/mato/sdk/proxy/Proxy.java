// Stand-in for the mato SDK's com.mato.sdk.proxy.Proxy (not served by any registry).
// No acceleration proxy runs here: getAddress() answers null, so HttpConnector connects directly.
package com.mato.sdk.proxy;

public class Proxy {

	public static Address getAddress() {
		return null;
	}
}
