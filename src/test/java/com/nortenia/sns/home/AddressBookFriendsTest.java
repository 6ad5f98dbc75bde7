/*
 * Checks the address book screen: the phone's contacts are uploaded, matching accounts appear as
 * rows, and each row's button adds the account, accepts its request or invites the contact by SMS.
 * Fresh accounts are made for every run, and contacts are put in place before the screen opens.
 * The test checks the server relation, the local friend, message and latest-message records, and
 * the broadcasts that accepting sends. A contact book with no entries leaves the list empty
 * without a toast.
 */
package com.nortenia.sns.home;

import static com.nortenia.sns.player.FriendsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;

import com.nortenia.sns.R;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.player.PlayerHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortenia.entity.LatestMsg;
import org.nortenia.entity.Message;
import org.nortenia.entity.Ofuser;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressBookFriendsTest {

	/** Opens the address book from the friends tab; returns its controller. */
	private static ActivityController<AddressBookFriendsActivity> open() {
		AddressBookTaldenexHander.getInstance(null).release(); // an earlier test's screen may still hold it
		// Tab 3 of the main screen is the friends tab, and its phone entry starts the address
		// book.
		PlayerHomeActivity tab = (PlayerHomeActivity) AppHost.current(AppHost.mainScreen(3));
		tab.findViewById(R.id.phonetext).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The intent the tab started is used to build the screen, so it opens just as the tab
		// asked.
		return Robolectric.buildActivity(AddressBookFriendsActivity.class, next).setup();
	}

	private static int count(ContentResolver cr, android.net.Uri uri, String where, String... args) {
		// The cursor is closed once it has been counted.
		try (Cursor c = cr.query(uri, null, where, args, null)) {
			return c.getCount();
		}
	}

	@Test
	public void contactsAreUploadedThenAccountsCanBeAddedOrAcceptedAndOthersInvitedBySms() throws Exception {
		AppHost.start();
		ContactsStandIn.install();
		// word() makes the names unique to this run. newUser and login return uids as strings.
		String w = word(), lily = newUser("Lily" + w), david = newUser("大卫" + w), me = login("我" + w);
		// Each mobile is derived from the uid so it is unique and always 11 digits. For uid 1234:
		// 10000000 + 1234 gives "13910001234".
		String lilyMobile = "139" + (10000000 + Long.parseLong(lily) % 90000000), davidMobile = "137" + (10000000 + Long.parseLong(david) % 90000000);
		// Puts the derived mobile on each new account so the uploaded contacts match them.
		call(lily, "ma", 1009, "mobile", lilyMobile);
		call(david, "ma", 1009, "mobile", davidMobile);
		ContactsStandIn.add("Lily" + w, lilyMobile);
		ContactsStandIn.add("大卫" + w, davidMobile);
		ContactsStandIn.add("王五" + w, "13500000009");
		// 大卫 asks to add the user, so his row offers to accept.
		add(david, me);

		ActivityController<AddressBookFriendsActivity> c = open();
		ListView list = (ListView) c.get().findViewById(R.id.tongxun_friends_list);
		// The first upload waits 5 s of real time (AppHost's clock runs 5 times faster).
		assertTrue(AppHost.waitFor(40000, () -> list.getCount() == 4)); // Lily, 大卫, the divider, 王五
		AppHost.idle(300);
		View lilyRow = row(list, "Lily" + w), davidRow = row(list, "大卫" + w), wangRow = row(list, "王五" + w);
		assertEquals("同意 ", text(davidRow, R.id.hasAdded));
		assertEquals("13500000009", text(wangRow, R.id.friendDesc));

		lilyRow.findViewById(R.id.addFriendsBut).performClick();
		assertTrue(AppHost.waitFor(3000, () -> "好友请求已发送，等待对方验证".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("待认证", text(lilyRow, R.id.hasAdded));
		// Relation 2 is recorded after a request is sent.
		assertEquals(2, relation(lily, me));

		davidRow.findViewById(R.id.hasAdded).performClick();
		assertTrue(AppHost.waitFor(3000, () -> "你们已经是好友了".equals(ShadowToast.getTextOfLatestToast())));
		// Accepting gives relation 3. The accepted row leaves the list, which drops to 3 entries.
		assertEquals(3, relation(me, david));
		assertEquals(3, list.getCount());
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// Accepting also writes the new friend, an unread greeting and a latest-message entry
		// locally.
		assertEquals(1, count(cr, Ofuser.OFUSER_URI, "uc_uid = ? and uid = ? and type = 'friend'", me, david));
		assertEquals(1, count(cr, Message.MESSAGE_URI, "uc_uid = ? and uid = ? and isread = 0 and content = ?", me, david, "我们已经是好友了，开始聊天吧"));
		assertEquals(1, count(cr, LatestMsg.LATESTMSG_URI, "uc_uid = ? and uid = ?", me, david));
		java.util.List<String> sent = new java.util.ArrayList<>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			sent.add(i.getAction());
		assertTrue(sent.contains("com.taldenex.show.redpoint") && sent.contains("com.cn.taldenex.init.layout"));

		// 王五 matches no account, so the row opens an SMS invitation to the contact's number.
		row(list, "王五" + w).findViewById(R.id.hasAdded).performClick();
		Intent sms = AppHost.peekStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13500000009", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").startsWith("我在玩ipiao"));

		// Coming back to the screen neither uploads again nor repeats rows.
		c.pause().resume();
		AppHost.idle(500);
		assertEquals(3, list.getCount());
		c.pause().stop().destroy();
	}

	@Test
	public void withoutContactsNothingIsUploadedAndTheListStaysEmpty() throws Exception {
		AppHost.start();
		ContactsStandIn.install();
		login("我" + word());
		ActivityController<AddressBookFriendsActivity> c = open();
		// Waits long enough for an upload to have started, if one were going to.
		AppHost.idle(1500);
		assertEquals(0, ((ListView) c.get().findViewById(R.id.tongxun_friends_list)).getCount());
		// No toast at all means no upload reply was reported.
		assertNull(ShadowToast.getTextOfLatestToast());
		c.pause().stop().destroy();
	}
}
