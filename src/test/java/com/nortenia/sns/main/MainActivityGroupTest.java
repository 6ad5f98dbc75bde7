/*
 * Tests MainActivityGroup, the screen that holds the tabs. Each of the five cells puts its tab
 * activity's window into R.id.Container and selects only that cell. The "index" extra picks the
 * tab at start and on a new intent. Tab screens can hide the bottom bar, red-point broadcasts swap
 * the friends icon, and connectivity broadcasts show or hide a tab's network banner. Each
 * broadcast is sent through the group and followed by idle, so receivers run on the looper before
 * the asserts.
 */
package com.nortenia.sns.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortenia.sns.R;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.kind.SearchClassActivity;
import com.nortenia.sns.more.PersonActivity;
import com.nortenia.sns.player.PlayerHomeActivity;
import com.taldenex.app.android.activity.NetworkErrorActivity;
import com.taldenex.app.android.activity.WaterfallMainStarActivity;
import com.taldenex.app.android.activity.ticket.TicketListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityGroupTest {
	/**
	 * The order matches the cell numbers: CELLS[0] is cell 1.
	 */
	private static final int[] CELLS = { R.id.dcBtn1, R.id.dcBtn2, R.id.dcBtn3, R.id.dcBtn4, R.id.dcBtn5 };

	@Test
	public void eachCellShowsItsTabScreenInTheContainerAndIsMarked() {
		AppHost.start();
		AppHost.login("1001", "demo-login-code", "演示用户");
		MainActivityGroup group = AppHost.mainScreen(0);
		Class<?>[] tabs = { WaterfallMainStarActivity.class, TicketListActivity.class, SearchClassActivity.class,
				PlayerHomeActivity.class, PersonActivity.class };
		// Counting down from 5 means every tap leaves a different tab, and the last tap returns to
		// tab 1, the one shown at start.
		for (int i = 5; i >= 1; i--) {
			Activity page = AppHost.tapTab(group, i);
			assertEquals(tabs[i - 1], page.getClass());
			ViewGroup container = (ViewGroup) group.findViewById(R.id.Container);
			// The container's first child must be the tab's own decor view, not some other view
			// holding it.
			assertSame(page.getWindow().getDecorView(), container.getChildAt(0));
			for (int c = 0; c < 5; c++)
				assertEquals(c == i - 1, group.findViewById(CELLS[c]).isSelected());
			// Non-empty texts show the tab drew visible text, not just an empty frame.
			assertFalse(AppHost.texts(page).isEmpty());
		}
	}

	@Test
	public void theIndexExtraAndANewIntentSelectATab() {
		AppHost.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityGroup.class).putExtra("index", 4);
		ActivityController<MainActivityGroup> controller = Robolectric.buildActivity(MainActivityGroup.class, intent).setup();
		AppHost.idle(500);
		assertTrue(AppHost.current(controller.get()) instanceof PersonActivity);
		// The new intent reaches the running group, switches it to index 1, and the "shutDown"
		// extra adds the login-again toast.
		controller.newIntent(new Intent().putExtra("index", 1).putExtra("shutDown", "shutDown"));
		AppHost.idle(500);
		assertTrue(AppHost.current(controller.get()) instanceof TicketListActivity);
		assertTrue(ShadowToast.showedToast(RuntimeEnvironment.getApplication().getString(R.string._login_again)));
	}

	@Test
	public void tabScreensHideTheBarAndRedPointBroadcastsMarkTheFriendsCell() {
		AppHost.start();
		MainActivityGroup group = AppHost.mainScreen(0);
		View bar = group.findViewById(R.id.bottom_bar_rgp);
		assertEquals(View.VISIBLE, bar.getVisibility());
		// the waterfall's search button (R.id.back) opens its search panel over the bar
		AppHost.current(group).findViewById(R.id.back).performClick();
		assertEquals(View.GONE, bar.getVisibility());

		group.sendBroadcast(new Intent("com.taldenex.show.redpoint"));
		AppHost.idle(200);
		ImageView friends = (ImageView) group.findViewById(R.id.ivTabIcon4);
		// getCreatedFromResId tells which drawable resource the ImageView now holds.
		assertEquals(R.drawable.tc_tabfriendsnotion, shadowOf(friends.getDrawable()).getCreatedFromResId());
		// nothing unread: the recheck clears the dot
		group.sendBroadcast(new Intent("com.taldenex.isshow.redpoint"));
		AppHost.idle(200);
		assertEquals(R.drawable.tc_tabfriends, shadowOf(friends.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void losingTheNetworkShowsTheTabsBannerWhoseTapOpensTheNetworkErrorPage() {
		AppHost.start();
		MainActivityGroup group = AppHost.mainScreen(0);
		// The banner belongs to the current tab screen, not to the group.
		View banner = AppHost.current(group).findViewById(R.id.rlNetworkErrorTop);
		assertEquals(View.GONE, banner.getVisibility());
		// EXTRA_NO_CONNECTIVITY set to true reports that the network is lost.
		group.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		AppHost.idle(200);
		assertEquals(View.VISIBLE, banner.getVisibility());
		banner.performClick();
		assertEquals(NetworkErrorActivity.class.getName(), AppHost.peekStarted().getComponent().getClassName());
		// the network is back: the banner goes
		group.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idle(200);
		assertEquals(View.GONE, banner.getVisibility());
	}
}
