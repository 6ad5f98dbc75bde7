// Stand-in for the Tencent Open SDK's UiError (not served by any registry).
package com.tencent.tauth;

/**
 * Only the message is kept here; the Tencent SDK's UiError also carries an error code and a
 * detail.
 */
public class UiError {
	public final String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
