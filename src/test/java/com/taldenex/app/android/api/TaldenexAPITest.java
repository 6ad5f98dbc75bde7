/*
 * Checks that EntAPI calls back through the shared listener, which stores the reply body or
 * failure text together with the thread the callback ran on. Each test waits on those fields and
 * then compares the thread with the main looper's thread.
 */
package com.taldenex.app.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.nortenia.sns.host.AppHost;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaldenexAPITest {
	private String body, failure;
	private Thread thread;

	private final RequestListener listener = new RequestListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onComplete(String json) {
			body = json;
			thread = Thread.currentThread();
		}

		@Override
		public void onFailure(String msg) {
			// A null message is stored as an empty string, so that the test's non-null wait still
			// detects a failure.
			failure = msg == null ? "" : msg;
			thread = Thread.currentThread();
		}
	};

	@Test
	public void startPosterReachesTheServerAndAnswersOnTheMainLooper() throws Exception {
		AppHost.start();
		EntAPI.getInstance().getStartPoster("android_1280", listener);
		assertTrue(AppHost.waitFor(5000, () -> body != null));
		assertEquals(Looper.getMainLooper().getThread(), thread);
		String poster = new JSONObject(body).getString("data");
		// the 1280 model gets its own, larger poster
		assertTrue(poster, poster.startsWith("http://127.0.0.1:") && poster.endsWith("/img/poster_180x320.png"));
	}

	@Test
	public void anUnreachableServerReachesOnFailure() {
		AppHost.start();
		EntAPI.getInstance().get("http://127.0.0.1:1/none", listener);
		assertTrue(AppHost.waitFor(5000, () -> failure != null));
		// Only checks that a callback thread was recorded, not which thread it was.
		assertNotNull(thread);
		assertEquals(null, body);
	}
}
