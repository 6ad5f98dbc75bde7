/*
 * Tests MessageService, the chat service the main screen starts, by logging a second client,
 * XmppPeer, into the chat server and sending packets. startChat brings the service up as the
 * system would and waits for its broadcast. The tests then check rows in the local
 * content-provider tables, the notification with id 1 and its intent, and the broadcast actions.
 * Each test keeps its service and peer in fields that are closed and destroyed afterwards.
 */
package com.nortenia.sns.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.circles.CirclesDiscussActivity;
import com.nortenia.sns.dynamic.FriendsCommentsActivity;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.main.MainActivityGroup;
import com.nortenia.sns.structure.MessageExpend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortenia.entity.ImNotify;
import org.nortenia.entity.LatestMsg;
import org.nortenia.entity.Message;
import org.nortenia.entity.Ofuser;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {
	/**
	 * Set by each test so stop() can destroy it.
	 */
	private ServiceController<MessageService> service;
	private XmppPeer peer;

	/**
	 * Runs after every test, even a failed one; either field may still be null.
	 */
	@After
	public void stop() {
		if (peer != null)
			peer.close();
		if (service != null)
			service.destroy();
	}

	/**
	 * Logs uid in, opens the main screen, starts the chat service it asks for as the system would,
	 * and waits until the service is logged in to the chat server and listening.
	 */
	public static ServiceController<MessageService> startChat(String uid, String name) {
		AppHost.start();
		// The login code is built from the uid, for example code1006.
		AppHost.login(uid, "code" + uid, name);
		return startChat();
	}

	/** Opens the main screen for the user logged in now and waits until the chat service it starts is listening. */
	public static ServiceController<MessageService> startChat() {
		AppHost.mainScreen(0);
		Application app = RuntimeEnvironment.getApplication();
		// The main screen asks for MessageService, and Robolectric records the intent instead of
		// starting it, so the service is built and started here with that intent and start id 1.
		Intent i = shadowOf(app).getNextStartedService();
		assertEquals(MessageService.class.getName(), i.getComponent().getClassName());
		ServiceController<MessageService> c = Robolectric.buildService(MessageService.class, i).create().startCommand(0, 1);
		// The CIRCLES broadcast is taken as the sign that the service has logged in and is
		// listening; connecting can be slow, hence 15 seconds.
		assertTrue(AppHost.waitFor(15000, () -> broadcasts().contains(CirclesDiscussActivity.CIRCLES)));
		return c;
	}

	/**
	 * All broadcast actions sent so far, space-separated, so a test can check for one with
	 * contains.
	 */
	public static String broadcasts() {
		StringBuilder sb = new StringBuilder();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			sb.append(i.getAction()).append(' ');
		return sb.toString();
	}

	/** How many rows of a local table match the selection. */
	public static int rows(Uri uri, String selection, String... args) {
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, selection, args, null)) {
			return c.getCount();
		}
	}

	private static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		// The notification posted with id 1 and no tag; null until one is posted.
		return shadowOf(nm).getNotification(1);
	}

	private static Intent opens(Notification n) {
		// The intent saved in the notification's PendingIntent, which is what a tap would open.
		return shadowOf(n.contentIntent).getSavedIntent();
	}

	@Test
	public void incomingMessagesAreStoredNotifiedByKindAndBroadcast() throws Exception {
		service = startChat("1006", "小美");
		peer = XmppPeer.login("1007", "peer");
		String w = "嗨" + System.nanoTime();
		peer.send("1006", XmppPeer.message("msg", w, "1007", "老票友"));
		// The message is stored unread for owner 1006 and sender 1007. The unique text, bound as
		// an argument, picks out exactly one row.
		assertTrue(AppHost.waitFor(5000, () -> rows(Message.MESSAGE_URI, "uc_uid=1006 and uid=1007 and content=? and isread=0", w) == 1));
		assertTrue(AppHost.waitFor(3000, () -> rows(LatestMsg.LATESTMSG_URI, "uc_uid=1006 and uid=1007 and content=?", w) == 1));
		assertTrue(AppHost.waitFor(5000, () -> notification() != null));
		Intent chat = opens(notification());
		assertEquals(CirclesDiscussActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1007", chat.getStringExtra("uc_uid"));
		assertEquals("老票友", chat.getStringExtra("playername"));
		assertTrue(chat.getBooleanExtra("notion", false));
		// The title is expected to begin with 您有.
		assertTrue(notification().extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("您有"));
		assertTrue(broadcasts().contains("com.taldenex.show.redpoint"));

		// A comment is stored in the notification table and its notification opens
		// FriendsCommentsActivity.
		peer.send("1006", XmppPeer.message("comment", "评论" + w, "1007", "老票友"));
		assertTrue(AppHost.waitFor(5000, () -> rows(ImNotify.IMNOTIFY_URI, "uc_uid=1006 and uid=1007 and msg_type='comment' and content=?", "评论" + w) == 1));
		assertTrue(AppHost.waitFor(5000, () -> opens(notification()).getComponent().getClassName().equals(FriendsCommentsActivity.class.getName())));

		// Each kind is paired with the main-screen index its notification opens: friend and accept
		// open 4, active opens 1.
		String[][] kinds = { { "friend", "4" }, { "active", "1" }, { "accept", "4" } };
		for (String[] k : kinds) {
			peer.send("1006", XmppPeer.message(k[0], k[0] + w, "1007", "老票友"));
			// The kind name is the assertion message, so a failure names the kind.
			assertTrue(k[0], AppHost.waitFor(5000, () -> rows(ImNotify.IMNOTIFY_URI, "msg_type=? and content=?", k[0], k[0] + w) == 1));
			assertTrue(k[0], AppHost.waitFor(5000, () -> opens(notification()).getIntExtra("index", -1) == Integer.parseInt(k[1])));
			assertEquals(MainActivityGroup.class.getName(), opens(notification()).getComponent().getClassName());
		}
		// An accepted request makes a friend row and the greeting message a second later.
		assertTrue(AppHost.waitFor(3000, () -> rows(Ofuser.OFUSER_URI, "uc_uid=1006 and uid=1007") == 1));
		// Exactly one greeting, the talkstart string, is stored for the new friend.
		assertEquals(1, rows(Message.MESSAGE_URI, "uc_uid=1006 and uid=1007 and content=?", RuntimeEnvironment.getApplication().getString(R.string.talkstart)));
		assertTrue(broadcasts().contains("com.cn.taldenex.init.layout"));
	}

	@Test
	public void aSecondLoginElsewhereLogsThisDeviceOut() throws Exception {
		service = startChat("1005", "大卫");
		// Logs into the same account, 1005, from a second client.
		peer = XmppPeer.login("1005", "another-phone");
		MessageExpend hello = new MessageExpend();
		hello.setTo("1005@localhost");
		// A MessageExpend to 1005 marked offline YES makes the service stop itself. The app is
		// then logged out and the main screen reopens with shutDown set.
		hello.setOffline("YES");
		peer.conn.sendPacket(hello);
		assertTrue(AppHost.waitFor(5000, () -> shadowOf(service.get()).isStoppedBySelf()));
		assertEquals(false, SnsApp.getInstance().IsLogin());
		Intent main = AppHost.peekStarted();
		assertEquals(MainActivityGroup.class.getName(), main.getComponent().getClassName());
		assertEquals("shutDown", main.getStringExtra("shutDown"));
	}
}
