/*
 * Overrides handleSuccess so onSuccess(byte[]) gets the raw body, and onSuccess(String) is never
 * called.
 */
package com.taldenex.app.android.http;

/** Hands the response body over as bytes (images). */
public class BinaryHttpResponseHandler extends AsyncHttpResponseHandler {

	public void onSuccess(byte[] data) {
	}

	@Override
	void handleSuccess(byte[] body) {
		onSuccess(body);
	}
}
