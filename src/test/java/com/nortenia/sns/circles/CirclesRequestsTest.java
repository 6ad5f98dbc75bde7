/*
 * Runs two circle request objects against the running host and checks what each one posts to a
 * single main-looper handler. The send request replies first, with what 1027 and the request
 * itself as obj. The home request is given an unserved protocol, so it posts what 4 with the
 * server's error text. Both run before one idle, so the order of the list is the order of
 * delivery.
 */
package com.nortenia.sns.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nortenia.sns.host.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The circle request classes no screen uses yet: each sends its request and posts its reply code. */
@RunWith(RobolectricTestRunner.class)
public class CirclesRequestsTest {

	@Test
	public void circleRequestsPostTheirReplyOrTheServersError() {
		AppHost.start();
		AppHost.login("1006", "code1006", "小美");
		List<Message> got = new ArrayList<>();
		Handler h = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message m) {
				// The looper recycles m once handleMessage returns, so a copy is kept instead of
				// the message itself.
				got.add(Message.obtain(m));
			}
		};
		CirclesSendMsgHander send = CirclesSendMsgHander.getInstance(h);
		send.passValue("1007", "0", "圈子里见");
		send.run();
		CirclesHomeHander home = CirclesHomeHander.getInstance(h);
		home.setType(1);
		home.setPage(1);
		home.setProtocol((short) 2002); // not served: the server's error text comes back
		home.run();
		// Neither reply is in the list until the main looper is idled.
		AppHost.idle(100);
		assertEquals(1027, got.get(0).what);
		assertSame(send, got.get(0).obj);
		assertEquals(4, got.get(1).what);
		assertEquals("unknown ma", got.get(1).obj);
	}
}
