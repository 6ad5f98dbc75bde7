/*
 * Exercises the friends tab of the main screen, with accounts and friendships made through
 * FriendsFixture. One test covers the friend list, its unread badge, the page and chat buttons and
 * the reload broadcast. Another covers the local friend search by name and pinyin. The third
 * covers the account search form, paging of its results, the add-friend button and a repeated
 * search. Every name carries a fresh word, so rows from accounts made in earlier runs do not
 * match.
 */
package com.nortenia.sns.player;

import static com.nortenia.sns.player.FriendsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nortenia.sns.R;
import com.nortenia.sns.circles.CirclesDiscussActivity;
import com.nortenia.sns.home.KeyWordSearchActivity;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.main.MainActivityGroup;
import com.nortenia.sns.main.PersionalHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortenia.entity.Message;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsTabTest {

	/**
	 * Opens the main screen on tab index 3 and returns the activity it shows, which is expected to
	 * be the friends tab.
	 */
	private static PlayerHomeActivity friendsTab() {
		MainActivityGroup group = AppHost.mainScreen(3);
		return (PlayerHomeActivity) AppHost.current(group);
	}

	@Test
	public void theFriendListShowsUnreadBadgesOpensPagesAndChatsAndReloadsOnTheBroadcast() throws Exception {
		AppHost.start();
		String w = word(), me = login("我" + w), b = newUser("乙" + w), c = newUser("丙" + w);
		// Friendship takes two adds: b asks me, then me accepts b's request.
		add(b, me);
		add(me, b);
		ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
		// Two unread messages from b to me go into the local message table; the row's badge is
		// expected to count them.
		for (int i = 0; i < 2; i++)
			cr.insert(Message.MESSAGE_URI, new Message(Long.valueOf(b), Long.valueOf(me), 1, 1, "你好" + i, 1L, 0, 1, 1,
					System.currentTimeMillis()).getContentValues());
		PlayerHomeActivity tab = friendsTab();
		ListView list = (ListView) tab.findViewById(R.id.listView_player);
		// The list fills asynchronously, so the test waits for b's row before reading it.
		assertTrue(AppHost.waitFor(3000, () -> row(list, "乙" + w) != null));
		View row = row(list, "乙" + w);
		assertEquals("2", text(row, R.id.msg_notify_icons));
		// c exists but is not a friend yet, so it has no row.
		assertNull(row(list, "丙" + w));

		row.findViewById(R.id.all_messageBtn).performClick();
		Intent page = AppHost.peekStarted();
		assertEquals(PersionalHomeActivity.class.getName(), page.getComponent().getClassName());
		// The personal page opens for b, passed as playerid.
		assertEquals(b, page.getStringExtra("playerid"));
		AppHost.followStarted();
		row.findViewById(R.id.messageBtn).performClick();
		Intent chat = AppHost.peekStarted();
		assertEquals(CirclesDiscussActivity.class.getName(), chat.getComponent().getClassName());
		// The chat opens with b, passed as uc_uid.
		assertEquals(b, chat.getStringExtra("uc_uid"));

		// c becomes a friend elsewhere; the broadcast the app sends then brings c into the list.
		add(c, me);
		add(me, c);
		// The test sends the reload action itself; the tab answers it by loading its friends
		// again.
		tab.sendBroadcast(new Intent("com.cn.taldenex.init.layout"));
		assertTrue(AppHost.waitFor(3000, () -> row(list, "丙" + w) != null));
	}

	@Test
	public void theSearchBarFindsFriendsByNameAndPinyinAndIgnoresBlankText() throws Exception {
		AppHost.start();
		String w = word(), me = login("我" + w), b = newUser("小雨" + w);
		add(b, me);
		add(me, b);
		PlayerHomeActivity tab = friendsTab();
		assertTrue(AppHost.waitFor(3000, () -> row((ListView) tab.findViewById(R.id.listView_player), "小雨" + w) != null));
		tab.findViewById(R.id.friend_serach).performClick();
		Activity search = AppHost.followStarted();
		assertTrue(search instanceof PlayerSearchActivity);
		EditText box = (EditText) search.findViewById(R.id.et_search_keyword);
		ListView results = (ListView) search.findViewById(R.id.lstv);

		box.setText("小雨");
		AppHost.idle(300);
		assertNotNull(row(results, "小雨" + w));
		// xy are the pinyin initials of the name and must find the same row.
		box.setText("xy");
		AppHost.idle(300);
		assertNotNull(row(results, "小雨" + w));
		// Whitespace alone counts as blank.
		box.setText("   ");
		AppHost.idle(300);
		assertEquals(1, results.getCount()); // only the list's own header row
		box.setText("没有这个人");
		AppHost.idle(300);
		// An unknown name shows the player_ll_search_relat view.
		assertEquals(View.VISIBLE, search.findViewById(R.id.player_ll_search_relat).getVisibility());
	}

	@Test
	public void accountSearchChecksTheKeywordPagesTheAccountsAndAsksToBeFriends() throws Exception {
		AppHost.start();
		String w = word(), me = login("我" + w), last = null;
		// 21 accounts share the word, one more than the first result page of 20, so a second page
		// is needed. last is the 21st account, named with 号20.
		for (int i = 0; i < 21; i++)
			last = newUser(w + "号" + i);
		PlayerHomeActivity tab = friendsTab();
		tab.findViewById(R.id.searchBut).performClick();
		Activity form = AppHost.followStarted();
		assertTrue(form instanceof SearchPlayerFriendsActivity);
		((EditText) form.findViewById(R.id.search_friends_text)).setText("  ");
		form.findViewById(R.id.search_friends_button).performClick();
		assertEquals("请输入关键字！", ShadowToast.getTextOfLatestToast());
		assertNull(AppHost.peekStarted());

		((EditText) form.findViewById(R.id.search_friends_text)).setText(w);
		form.findViewById(R.id.search_friends_button).performClick();
		KeyWordSearchActivity result = (KeyWordSearchActivity) AppHost.followStarted();
		ListView list = (ListView) result.findViewById(R.id.search_list);
		assertTrue(AppHost.waitFor(3000, () -> list.getCount() == 1 + 20)); // the header and the first page
		// Reaching the end and reporting the idle state makes the screen request the next page.
		scrollToEnd(list);
		// the load-more footer shows while the next page loads; a tap on it opens nothing. Tasks run
		// one at a time up to the footer's, which was queued before the page's reply can be.
		for (int i = 0; i < 20 && list.getFooterViewsCount() == 0; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(1, list.getFooterViewsCount());
		// Position 21, after the header and 20 rows, is the footer; clicking it must not open
		// anything.
		list.performItemClick(list.getAdapter().getView(1 + 20, null, list), 1 + 20, 0);
		assertNull(AppHost.peekStarted());
		// When the reply arrives, the footer goes and the 21st account joins: 1 + 21 items.
		assertTrue(AppHost.waitFor(3000, () -> list.getFooterViewsCount() == 0 && list.getCount() == 1 + 21));
		// Scrolls to the last row so that it is laid out and row can find it.
		list.setSelection(list.getCount() - 1);
		AppHost.idle(300);
		View row = row(list, w + "号20");
		row.findViewById(R.id.addFriendsBut).performClick();
		assertTrue(AppHost.waitFor(3000, () -> "待认证".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.VISIBLE, row.findViewById(R.id.hasAdded).getVisibility());
		// On the server, the asked account now sees a request from me, relation 2.
		assertEquals(2, relation(last, me));
		// a new search drops the rows shown and tells the list at once, before the reply comes
		((EditText) result.findViewById(R.id.et_search_keyword)).setText(w + "号2");
		result.findViewById(R.id.btn_search).performClick();
		assertEquals(1, list.getCount()); // only the header: a list still counting the old rows throws on its next layout
		// 号2 matches the accounts 号2 and 号20, so two rows come back.
		assertTrue(AppHost.waitFor(3000, () -> list.getCount() == 1 + 2));

		((EditText) result.findViewById(R.id.et_search_keyword)).setText(" ");
		result.findViewById(R.id.btn_search).performClick();
		// On this screen a blank keyword is refused in a dialog, not in a toast as on the form.
		assertEquals("请输入关键字！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
