/*
 * Tests the friend-request screen opened from the fourth tab. Stored ImNotify rows set the badge
 * count and fill the list, opening the screen marks them read, and accepting or refusing removes a
 * row and updates the friend data. The tests seed the content provider directly and count rows
 * through the same ContentResolver, so they see what the screens wrote. word, login, newUser, add,
 * relation, row and text come from FriendsFixture.
 */
package com.nortenia.sns.interflow;

import static com.nortenia.sns.player.FriendsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.nortenia.sns.R;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.player.PlayerHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortenia.entity.ImNotify;
import org.nortenia.entity.Message;
import org.nortenia.entity.Ofuser;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InvitedFriendTest {
	private final ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();

	/** The friend request notice MessageService stores when an "invite" arrives. */
	private void notice(String from, String me, String name, int notifyId) {
		// The notice has type "invite" and a time in seconds. notifyId only needs to differ
		// between the notices of one test.
		cr.insert(ImNotify.IMNOTIFY_URI, new ImNotify(notifyId, Long.valueOf(from), Long.valueOf(me), name, "", 1, 0L, "invite", "",
				0L, 0L, 0, 0, System.currentTimeMillis() / 1000, "").getContentValues());
	}

	private int count(android.net.Uri uri, String where, String... args) {
		// try-with-resources closes the cursor even though waitFor may run this query many times.
		try (Cursor c = cr.query(uri, null, where, args, null)) {
			return c.getCount();
		}
	}

	private static InvitedFriendActivity open(PlayerHomeActivity tab) {
		tab.findViewById(R.id.newMsg).performClick();
		// The cast fails the test if newMsg asked for any screen other than InvitedFriendActivity.
		return (InvitedFriendActivity) AppHost.followStarted();
	}

	@Test
	public void requestsOpenFromTheTabAreMarkedReadAndCanBeAcceptedOrRefused() {
		AppHost.start();
		String w = word(), me = login("我" + w), b = newUser("乙" + w), c = newUser("丙" + w);
		add(b, me);
		add(c, me);
		notice(b, me, "乙" + w, 1);
		notice(c, me, "丙" + w, 2);
		// Index 3 is the fourth tab, PlayerHomeActivity.
		PlayerHomeActivity tab = (PlayerHomeActivity) AppHost.current(AppHost.mainScreen(3));
		assertEquals("2", text(tab.getWindow().getDecorView(), R.id.notify_icons));
		InvitedFriendActivity invites = open(tab);
		ListView list = (ListView) invites.findViewById(R.id.myInvited_list);
		assertEquals(2, list.getCount());
		// Marking read may lag behind the list, so it is polled for up to 2000 ms rather than
		// checked at once.
		assertTrue(AppHost.waitFor(2000, () -> count(ImNotify.IMNOTIFY_URI, "uc_uid = ? and isread = 1", me) == 2));

		row(list, "乙" + w).findViewById(R.id.addFriendsBut).performClick();
		assertTrue(AppHost.waitFor(3000, () -> list.getCount() == 1));
		assertEquals("已成为好友", ShadowToast.getTextOfLatestToast());
		assertEquals(3, relation(me, b));
		assertEquals(1, count(Ofuser.OFUSER_URI, "uc_uid = ? and uid = ?", me, b));
		assertEquals(1, count(Message.MESSAGE_URI, "uc_uid = ? and uid = ? and content = ?", me, b, "我们已经是好友了，开始聊天吧"));
		// Accepting removes the notice whose uid is the sender, here b.
		assertEquals(0, count(ImNotify.IMNOTIFY_URI, "uid = ?", b));

		View refuse = row(list, "丙" + w).findViewById(R.id.refuseFriendsBut);
		// The still-pending row keeps its refuse button visible, and clicking it drops the list
		// from 1 row to 0.
		assertEquals(View.VISIBLE, refuse.getVisibility());
		refuse.performClick();
		assertTrue(AppHost.waitFor(3000, () -> list.getCount() == 0));
		assertEquals(0, relation(me, c));
		assertEquals(0, count(ImNotify.IMNOTIFY_URI, "uid = ?", c));
	}

	@Test
	public void withoutRequestsTheScreenSaysSo() {
		AppHost.start();
		login("我" + word());
		InvitedFriendActivity invites = open((PlayerHomeActivity) AppHost.current(AppHost.mainScreen(3)));
		assertEquals(View.VISIBLE, invites.findViewById(R.id.smiling_layout).getVisibility());
		assertEquals("暂无邀请", text(invites.getWindow().getDecorView(), R.id.smillingInfo));
	}
}
