/*
 * onStart passes straight through without take(), but onComplete and onFailure each call take()
 * exactly once first, so take() runs even for a reply it then drops.
 */
package com.taldenex.app.android.api;

/**
 * Hands one request's replies on to a listener that several requests share. Before each reply,
 * take runs: it sets up what the shared listener reads for this request, and a false answer drops
 * the reply.
 */
public abstract class RequestReply implements RequestListener {
	private final RequestListener listener;

	public RequestReply(RequestListener listener) {
		this.listener = listener;
	}

	protected abstract boolean take();

	@Override
	public void onStart() {
		listener.onStart();
	}

	@Override
	public void onComplete(String response) {
		if (take())
			listener.onComplete(response);
	}

	@Override
	public void onFailure(String error) {
		if (take())
			listener.onFailure(error);
	}
}
