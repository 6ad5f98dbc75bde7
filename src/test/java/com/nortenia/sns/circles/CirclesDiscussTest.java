/*
 * Exercises the chat screen end to end, between the device user's chat service and a second
 * account logged in on the chat server. Each test sets up friendships with FriendsFixture, starts
 * MessageService and logs the peer in. It then opens CirclesDiscussActivity, either from the
 * friends tab or with a hand-made intent. Messages go in through the input box and the submit
 * button. The tests then check what the peer receives, which rows the list shows and what the
 * Message table holds: send_state 1 after delivery, 0 while a message waits to be resent.
 */
package com.nortenia.sns.circles;

import static com.nortenia.sns.service.MessageServiceTest.broadcasts;
import static com.nortenia.sns.service.MessageServiceTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenia.sns.R;
import com.nortenia.sns.home.LoginSteps;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.im.chat.ImMessage;
import com.nortenia.sns.im.util.XmppTool;
import com.nortenia.sns.player.FriendsFixture;
import com.nortenia.sns.player.PlayerHomeActivity;
import com.nortenia.sns.service.MessageService;
import com.nortenia.sns.service.MessageServiceTest;
import com.nortenia.sns.service.XmppPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortenia.entity.Message;
import org.nortenia.entity.Ofuser;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CirclesDiscussTest {
	private ServiceController<MessageService> service;
	private XmppPeer peer;
	/**
	 * Created by each test as needed and torn down by stop; a test that destroys chat itself sets
	 * it to null, so it is not destroyed twice.
	 */
	private ActivityController<CirclesDiscussActivity> chat;

	@After
	public void stop() {
		// Each one is null-checked because a test may fail, or may not need it, before it is
		// created.
		if (chat != null)
			chat.pause().stop().destroy();
		if (peer != null)
			peer.close();
		if (service != null)
			service.destroy();
	}

	/** 1006 and 1007 as friends, 1006 on the device with the chat service running, 1007 on the chat server. */
	private void friendsOnline() throws Exception {
		AppHost.start();
		// Friendship is added in both directions, one entry for each side.
		FriendsFixture.add("1006", "1007");
		FriendsFixture.add("1007", "1006");
		service = MessageServiceTest.startChat("1006", "小美");
		peer = XmppPeer.login("1007", "peer");
	}

	/** Starts the chat screen for the intent (as the system would for the app's own), and lets it set up its chat. */
	private CirclesDiscussActivity openChat(Intent next) {
		// Fails here if the intent targets another screen, before any activity is built.
		assertEquals(CirclesDiscussActivity.class.getName(), next.getComponent().getClassName());
		chat = Robolectric.buildActivity(CirclesDiscussActivity.class, next).setup();
		AppHost.idle(1500);
		return chat.get();
	}

	/** Opens the chat with a friend from their row on the friends tab. */
	private CirclesDiscussActivity chatFromFriendsTab(String friend) {
		// mainScreen(3) gives the friends tab; the list fills in later, so the friend's row is
		// waited for for up to 3 s.
		PlayerHomeActivity tab = (PlayerHomeActivity) AppHost.current(AppHost.mainScreen(3));
		ListView friends = (ListView) tab.findViewById(R.id.listView_player);
		assertTrue(AppHost.waitFor(3000, () -> FriendsFixture.row(friends, friend) != null));
		FriendsFixture.row(friends, friend).findViewById(R.id.messageBtn).performClick();
		// The message button starts the chat screen with the app's own intent, which openChat then
		// builds.
		return openChat(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static void send(CirclesDiscussActivity a, String text) {
		((EditText) a.findViewById(R.id.inputBox)).setText(text);
		a.findViewById(R.id.submit).performClick();
		// 300 ms of looper time for the send and its toast or list update to happen.
		AppHost.idle(300);
	}

	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		View v = t == null ? null : t.getView();
		// A toast with a custom view is read from its action_text; otherwise AppHost.lastToast()
		// supplies the text.
		return v != null && v.findViewById(R.id.action_text) != null ? ((TextView) v.findViewById(R.id.action_text)).getText().toString()
				: AppHost.lastToast();
	}

	@Test
	public void chattingWithAFriendFromTheFriendsTabGoesBothWaysAndLeavingMarksItRead() throws Exception {
		friendsOnline();
		CirclesDiscussActivity a = chatFromFriendsTab("老票友");
		assertEquals("老票友", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		ListView list = (ListView) a.findViewById(R.id.listView);

		// A base-36 suffix from nanoTime makes the texts unique, so rows or messages left over
		// from another test can't match.
		String w = Long.toString(System.nanoTime(), 36);
		send(a, "你好" + w);
		ImMessage got = peer.next(5000);
		assertEquals("你好" + w, got.getContent());
		assertEquals("1006", got.getUc_uid());
		assertNotNull(FriendsFixture.row(list, "你好" + w));
		// rows counts Message rows that fit the selection, with the text bound to '?'; exactly one
		// must be stored as delivered.
		assertEquals(1, rows(Message.MESSAGE_URI, "uc_uid=1006 and uid=1007 and content=? and send_state=1", "你好" + w));

		// The reply comes from the peer on the chat server and must reach the list through the
		// service.
		peer.send("1006", XmppPeer.message("msg", "回复" + w, "1007", "老票友"));
		assertTrue(AppHost.waitFor(5000, () -> FriendsFixture.row(list, "回复" + w) != null));

		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());
		chat.pause().stop().destroy();
		chat = null;
		// Marking as read happens after the screen is closed, so the server is polled for up to 3
		// s.
		assertTrue(AppHost.waitFor(3000, () -> ApiServer.markedRead("1006", "1007", "msg")));
	}

	@Test
	public void sendingChecksTheTextAndTheFriendshipAndAFailedMessageCanBeResent() throws Exception {
		friendsOnline();
		Intent toStranger = new Intent(RuntimeEnvironment.getApplication(), CirclesDiscussActivity.class);
		// 1005 is not a friend of 1006, so the send is refused with the no_friend toast and
		// nothing is stored for 1005 in either table.
		CirclesDiscussActivity a = openChat(toStranger.putExtra("uc_uid", "1005").putExtra("playername", "大卫"));
		send(a, "在吗");
		assertEquals(a.getString(R.string.no_friend), AppHost.lastToast());
		assertEquals(0, rows(Message.MESSAGE_URI, "uid=1005"));
		assertEquals(0, rows(Ofuser.OFUSER_URI, "uid=1005"));
		chat.pause().stop().destroy();

		// putExtra replaces the extras on the same intent, so this opens the chat with friend
		// 1007.
		a = openChat(toStranger.putExtra("uc_uid", "1007").putExtra("playername", "老票友"));
		a.findViewById(R.id.face).performClick();
		assertEquals("表情", AppHost.lastToast());
		send(a, "");
		assertEquals("请输入内容", toast());
		// 141 NUL characters each replaced by 'x' give one more than the 140 limit; the toast
		// reports 141, and the box keeps the text.
		String tooLong = new String(new char[141]).replace('\0', 'x');
		send(a, tooLong);
		assertEquals("超过140个字，已输入141字", toast());
		assertEquals(141, ((EditText) a.findViewById(R.id.inputBox)).length());

		// The connection drops: the message is kept with the resend tag.
		String w = "重发" + Long.toString(System.nanoTime(), 36);
		XmppTool.closeConnection();
		send(a, w);
		ListView list = (ListView) a.findViewById(R.id.listView);
		View row = FriendsFixture.row(list, w);
		assertEquals(View.VISIBLE, row.findViewById(R.id.sendTag).getVisibility());
		assertEquals(1, rows(Message.MESSAGE_URI, "uid=1007 and content=? and send_state=0", w));

		// The network comes back: the service logs in again and the screen gets a new chat; resend.
		int logins = broadcasts().split(CirclesDiscussActivity.CIRCLES, -1).length;
		// A connected Wi-Fi state sent in a CONNECTIVITY_ACTION broadcast is what makes the
		// service log in again.
		Intent net = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		RuntimeEnvironment.getApplication().sendBroadcast(net);
		// split with limit -1 keeps trailing empty pieces, so the count is occurrences plus one
		// even when the log ends with CIRCLES; a larger count within 10 s means a new chat
		// broadcast has arrived.
		assertTrue(AppHost.waitFor(10000, () -> broadcasts().split(CirclesDiscussActivity.CIRCLES, -1).length > logins));
		AppHost.idle(1500);
		FriendsFixture.row(list, w).findViewById(R.id.sendTag).performClick();
		// The test expects the negative button of the resend dialog to send the message again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		AppHost.idle(300);
		assertEquals(w, peer.next(5000).getContent());
		// After the resend the tag is hidden, and the stored row moves from send_state 0 to 1.
		assertEquals(View.GONE, FriendsFixture.row(list, w).findViewById(R.id.sendTag).getVisibility());
		assertEquals(1, rows(Message.MESSAGE_URI, "uid=1007 and content=? and send_state=1", w));
	}

	@Test
	public void aUserWhoHasJustSignedUpInTheAppChatsWithAFriend() throws Exception {
		// signUp returns the new user's uid, and the friendships are added for it. The no-argument
		// startChat runs the service as that user, as the uid check on the received message
		// confirms.
		String uid = LoginSteps.signUp("新票友");
		FriendsFixture.add(uid, "1007");
		FriendsFixture.add("1007", uid);
		service = MessageServiceTest.startChat();
		peer = XmppPeer.login("1007", "peer");
		CirclesDiscussActivity a = chatFromFriendsTab("老票友");
		ListView list = (ListView) a.findViewById(R.id.listView);
		String w = Long.toString(System.nanoTime(), 36);
		send(a, "你好" + w);
		ImMessage got = peer.next(5000);
		assertEquals("你好" + w, got.getContent());
		assertEquals(uid, got.getUc_uid());
		peer.send(uid, XmppPeer.message("msg", "回复" + w, "1007", "老票友"));
		assertTrue(AppHost.waitFor(5000, () -> FriendsFixture.row(list, "回复" + w) != null));
	}
}
