/*
 * Callback contract for every request: start, raw response text, or error message.
 */
package com.taldenex.app.android.api;

public interface RequestListener {
	public void onStart();
	public void onComplete(String response);
	public void onFailure(String error);
}
