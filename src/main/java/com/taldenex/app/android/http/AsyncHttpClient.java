/*
 * Each get or post becomes one task on a shared daemon pool; the task opens an HttpURLConnection,
 * writes any form body, reads the whole reply into memory and passes the result through the
 * handler's deliver. send keeps each task's Future so cancelRequests can cancel it, and the task
 * checks that Future before it reports.
 */
package com.taldenex.app.android.http;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.message.BasicNameValuePair;

/**
 * Runs GET and form-urlencoded POST requests on a background pool and reports to an
 * AsyncHttpResponseHandler: onStart, then onSuccess or onFailure, then onFinish.
 */
public class AsyncHttpClient {
	/**
	 * Milliseconds, applied to both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;
	private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "AsyncHttpClient");
		t.setDaemon(true);
		return t;
	});
	private final List<Future<?>> requests = new ArrayList<Future<?>>();

	public void get(String url, AsyncHttpResponseHandler handler) {
		send(url, null, handler);
	}

	public void post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// Joins fields in getParamsList order, so a=1 and b=x y give "a=1&b=x+y"; an empty
		// RequestParams still sends a POST with an empty body.
		StringBuilder body = new StringBuilder();
		for (BasicNameValuePair p : params.getParamsList()) {
			if (body.length() > 0)
				body.append('&');
			body.append(encode(p.getName())).append('=').append(encode(p.getValue()));
		}
		send(url, body.toString().getBytes(StandardCharsets.UTF_8), handler);
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	/** Cancels every request of this client; a cancelled request reports nothing more. */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		synchronized (requests) {
			for (Future<?> f : requests)
				f.cancel(mayInterruptIfRunning);
			requests.clear();
		}
	}

	private void send(final String url, final byte[] body, final AsyncHttpResponseHandler handler) {
		synchronized (requests) {
			// Drops finished Futures first so the list does not grow with every request.
			requests.removeIf(Future::isDone);
			// The task may start before submit returns, so it reads its own Future through this
			// reference; cancelled treats a still-unset reference as not cancelled.
			final AtomicReference<Future<?>> self = new AtomicReference<Future<?>>();
			self.set(POOL.submit(() -> run(url, body, handler, self)));
			requests.add(self.get());
		}
	}

	private static boolean cancelled(AtomicReference<Future<?>> self) {
		Future<?> own = self.get();
		return own != null && own.isCancelled();
	}

	private static void run(String url, byte[] body, final AsyncHttpResponseHandler handler,
			final AtomicReference<Future<?>> self) {
		handler.deliver(handler::onStart);
		byte[] data = null;
		Throwable error = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int code = conn.getResponseCode();
			// Replies of 400 and up carry their body on the error stream, which may be null; 3xx
			// bodies are read normally but are still reported as failures.
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;)
					bytes.write(buf, 0, n);
				in.close();
			}
			data = bytes.toByteArray();
			if (code >= 300)
				error = new IOException("HTTP " + code);
			conn.disconnect();
		} catch (Exception e) {
			error = e;
		}
		// interrupted() also clears the flag, so the pooled thread does not carry it into its next
		// task.
		if (Thread.interrupted() || cancelled(self))
			return;
		final byte[] result = data;
		final Throwable failure = error;
		handler.deliver(() -> {
			// Checked again because cancelRequests can run after the post; a cancelled request
			// then gets no further callback, onFinish included.
			if (cancelled(self))
				return;
			// A 404 with body "not found" yields onFailure(IOException("HTTP 404"), "not found");
			// a timeout leaves no data, so content is the exception's message.
			if (failure == null)
				handler.handleSuccess(result);
			else
				handler.onFailure(failure, result != null && result.length > 0
						? new String(result, StandardCharsets.UTF_8) : failure.getMessage());
			handler.onFinish();
		});
	}
}
