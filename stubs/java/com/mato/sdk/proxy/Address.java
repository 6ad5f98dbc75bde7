// Stand-in for the mato SDK's com.mato.sdk.proxy.Address (not served by any registry).
package com.mato.sdk.proxy;

public interface Address {
	String getHost();

	int getPort();
}
