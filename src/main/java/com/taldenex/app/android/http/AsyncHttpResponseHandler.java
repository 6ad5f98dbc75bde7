/*
 * Subclasses override the public callbacks, while AsyncHttpClient calls the package-private
 * deliver and handleSuccess; the Looper is captured once, in the constructor.
 */
package com.taldenex.app.android.http;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

/**
 * Callbacks of one request. They run on the Looper of the thread that built the handler, or on
 * the request thread when that thread had no Looper.
 */
public class AsyncHttpResponseHandler {
	private final Handler handler;

	public AsyncHttpResponseHandler() {
		Looper looper = Looper.myLooper();
		// A handler built on the main thread gets its callbacks there; one built on a thread
		// without a Looper runs even onStart on the pool thread.
		handler = looper == null ? null : new Handler(looper);
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onSuccess(String content) {
	}

	/** content is the response body of an HTTP error, else the exception message. */
	public void onFailure(Throwable error, String content) {
	}

	/**
	 * Decodes the body as UTF-8; BinaryHttpResponseHandler overrides this to keep the raw bytes.
	 */
	void handleSuccess(byte[] body) {
		onSuccess(new String(body, StandardCharsets.UTF_8));
	}

	void deliver(Runnable r) {
		if (handler == null)
			r.run();
		else
			handler.post(r);
	}
}
