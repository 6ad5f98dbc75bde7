/*
 * Checks the Weibo friend screens opened from the fourth main tab: bound friends whose Weibo
 * account maps to a site account can be added, and the rest are invited. Each test logs in a fresh
 * user, opens a list through open, waits for the rows to load, and checks the toasts and the
 * stored relation. The first test marks the login type as sina so the screen treats the user as
 * signed in with Sina.
 */
package com.nortenia.sns.home;

import static com.nortenia.sns.player.FriendsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.nortenia.sns.OtherLogin;
import com.nortenia.sns.R;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.player.PlayerHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeiboFriendsTest {

	/**
	 * Taps the given entry on the fourth tab and returns the list of the screen it starts.
	 */
	private static ListView open(int entry) {
		PlayerHomeActivity tab = (PlayerHomeActivity) AppHost.current(AppHost.mainScreen(3));
		tab.findViewById(entry).performClick();
		return (ListView) AppHost.followStarted().findViewById(R.id.tongxun_friends_list);
	}

	@Test
	public void boundWeiboFriendsCanBeAddedAndTheOthersInvited() throws Exception {
		AppHost.start();
		String w = word(), me = login("我" + w);
		// Creates an account bound to a random Sina uid with a unique name, so the list holds one
		// matching account for this run.
		String bound = call(null, "ma", 1080, "type", "sina", "oauth_uid", "88" + System.nanoTime() % 1000000000L, "name", "微博友" + w)
				.getJSONObject("data").getString("uid");
		OtherLogin.saveLoginType("sina");
		ListView list = open(R.id.sina_name_bind);
		// More than three rows means the list has loaded.
		assertTrue(AppHost.waitFor(3000, () -> list.getCount() > 3));
		View friend = find(list, "微博友" + w);
		friend.findViewById(R.id.addFriendsBut).performClick();
		assertTrue(AppHost.waitFor(3000, () -> "待认证".equals(toast())));
		assertEquals("待认证", text(friend, R.id.hasAdded));
		// Adding makes a pending request, so the relation stored from the bound account to the
		// user is 2.
		assertEquals(2, relation(bound, me));

		View stranger = find(list, "微博路人甲");
		// The invite label includes two trailing spaces, and the comparison is exact.
		assertEquals("邀请  ", text(stranger, R.id.hasAdded));
		stranger.findViewById(R.id.hasAdded).performClick();
		assertTrue(AppHost.waitFor(3000, () -> "邀请成功".equals(toast())));
	}

	@Test
	public void mutualFollowsFromSinaAreMatchedWithAccountsToAddOrToInviteByAWeiboPost() throws Exception {
		AppHost.start();
		OtherLogin.clearSharedPreference(); // not signed in with Sina: the screen asks Sina first
		String me = login("我" + word());
		String lily = call(null, "ma", 1017, "uid", "1004").getJSONObject("data").getString("name");
		ListView list = open(R.id.sina_name);
		// The mutual-follow list has exactly two rows: one that matches user 1004 and one with no
		// account.
		assertTrue(AppHost.waitFor(3000, () -> list.getCount() == 2));
		View account = row(list, lily), other = row(list, "互粉好友乙");
		assertNotNull(other);
		account.findViewById(R.id.addFriendsBut).performClick();
		assertTrue(AppHost.waitFor(3000, () -> "待认证".equals(toast())));
		// As with the bound list, adding gives a stored relation of 2 from 1004 to the user.
		assertEquals(2, relation("1004", me));

		other.findViewById(R.id.hasAdded).performClick();
		assertTrue(AppHost.waitFor(3000, () -> "邀请成功".equals(toast())));
	}
}
