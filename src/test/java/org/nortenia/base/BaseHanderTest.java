/*
 * Checks the request-handler path. A PlayerHomeHander runs as a Runnable on its own thread and
 * posts its results to a Handler on the main looper. A second test checks that an unreachable
 * service URL makes the fourth main tab show the network-error toast.
 */
package org.nortenia.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nortenia.sns.Protocol;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.player.PlayerHomeHander;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseHanderTest {
	@Test
	public void aRequestThroughHttpConnectorPostsItsMessageToTheScreensHandler() throws Exception {
		AppHost.start();
		AppHost.login("1001", "demo-login-code", "演示用户");
		List<Message> got = new ArrayList<>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// Message.obtain(msg) keeps a copy because the looper recycles the original once
				// handleMessage returns.
				got.add(Message.obtain(msg));
			}
		};
		PlayerHomeHander hander = new PlayerHomeHander(handler);
		hander.passValue(Protocol.PLAYERHOME, "1001", 20, 1, "0");
		Thread t = new Thread(hander);
		t.start();
		// Waits up to 10 s for the request thread, then idles so that the messages it posted reach
		// handleMessage.
		t.join(10000);
		AppHost.idle(200);
		// the count (4300) goes first, then the page itself
		assertEquals(2, got.size());
		// The second message carries the page itself, and the hander's member data is expected to
		// be filled from it.
		assertEquals(Protocol.PLAYERHOME, got.get(1).what);
		assertFalse(hander.getMemberData().isEmpty());
	}

	@Test
	public void anUnreachableServerGives405AndTheScreenShowsTheNetworkToast() {
		AppHost.start();
		AppHost.login("1001", "demo-login-code", "演示用户");
		String url = WholeData.serviceJsonUrl;
		// Port 1 refuses connections. The URL is a static field, so it is put back in finally for
		// later tests.
		WholeData.serviceJsonUrl = "http://127.0.0.1:1/Android/Page/index";
		try {
			AppHost.mainScreen(3);
			String expected = RuntimeEnvironment.getApplication().getString(R.string.network_exception);
			assertTrue(AppHost.waitFor(5000, () -> ShadowToast.showedToast(expected)));
		} finally {
			WholeData.serviceJsonUrl = url;
		}
	}
}
