/*
 * Robolectric tests for the news waterfall feeds. They cover the star feed on main screen 0,
 * caching that feed and reading it back with the stub server down, friend and type details on
 * cards, and bars that hide while scrolling. They also cover pull-to-refresh, the general feed
 * opened by the right button with paging and the hot/latest toggle, and the search panel. The
 * helpers do four jobs: they read the activity's private mAdapter by reflection, and they count
 * cached pages in the FlowCate provider by type. They also feed scroll and touch events straight
 * into an XListView, and they post a form directly to the server. ApiServer.down is static shared
 * state that a test may set, and the @After hook clears it.
 */
package com.taldenex.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.adapter.FlowAdapter;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.kind.SearchActivity;
import com.nortenia.sns.main.MainActivityGroup;
import com.nortenia.sns.player.FriendsFixture;
import com.nortenia.sns.structure.MainObj;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.xlistview.XListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortenia.entity.FlowCate;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import stubs.ApiServer;

/** The news waterfalls: the star feed of the first tab, the general feed it opens, and their search panel. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

	@After
	public void serverBack() {
		// Without this reset, a test that takes the stub server down would leave every later test
		// offline.
		ApiServer.down = false;
	}

	@Test
	public void starFeedShowsTheStarsItemsCachesThemAndReadsThemBackOffline() throws Exception {
		AppHost.start();
		Activity feed = AppHost.current(AppHost.mainScreen(0));
		assertTrue(feed instanceof WaterfallMainStarActivity);
		// The stub serves three star items, so a count of 3 means the first page has loaded.
		assertTrue(AppHost.waitFor(5000, () -> adapter(feed).getCount() == 3));
		assertEquals("林晓星与苏晴合作新片", title(feed, 0)); // newest first
		assertEquals("林晓星新剧开机", title(feed, 2));
		assertTrue(AppHost.texts(feed).contains("星河"));
		// the first page is kept under the star feed's own key, apart from the general feed's
		assertTrue(AppHost.waitFor(5000, () -> cachedPages("star_pubdate") == 1));
		// Both general-feed keys must still be empty at this point.
		assertEquals(0, cachedPages("pubdate") + cachedPages("whot"));

		ApiServer.down = true;
		// A fresh main screen with the server down can only fill its list from the cached page. It
		// also shows the retry toast.
		MainActivityGroup offline = AppHost.mainScreen(0);
		Activity again = AppHost.current(offline);
		AppHost.idle(1000);
		assertEquals(3, adapter(again).getCount());
		assertEquals("林晓星与苏晴合作新片", title(again, 0));
		assertEquals(again.getString(R.string.get_failure_retry), AppHost.lastToast());
	}

	@Test
	public void aCardShowsAFriendsCommentWhoseAvatarOpensTheFriendsPage() {
		AppHost.start();
		// Logging in as 1001 gives the feed a friend's activity to show on the card.
		AppHost.login("1001", "demo-login-code", "演示用户");
		Activity feed = AppHost.current(AppHost.mainScreen(0));
		assertTrue(AppHost.waitFor(5000, () -> adapter(feed).getCount() == 3));
		AppHost.idle(300);
		View card = DetailPageTest.find(feed.getWindow().getDecorView(), "星河");
		assertEquals("阿杰", ((TextView) card.findViewById(R.id.uname)).getText().toString());
		assertEquals("评论", ((TextView) card.findViewById(R.id.uactivity)).getText().toString());
		card.findViewById(R.id.item_uhead).performClick();
		Intent page = AppHost.peekStarted();
		assertEquals(com.nortenia.sns.main.PersionalHomeActivity.class.getName(), page.getComponent().getClassName());
		// The friend's uid travels in the other_uid extra.
		assertEquals("1003", page.getStringExtra("other_uid"));
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp-xxhdpi")
	public void onAScreenWiderThan480PixelsAFilmCardShowsItsTypeTag() {
		AppHost.start();
		Activity feed = AppHost.current(AppHost.mainScreen(0));
		assertTrue(AppHost.waitFor(5000, () -> adapter(feed).getCount() == 3));
		AppHost.idle(300);
		TextView film = (TextView) DetailPageTest.find(feed.getWindow().getDecorView(), "星河").findViewById(R.id.tvType);
		assertEquals(View.VISIBLE, film.getVisibility());
		assertEquals("电影", film.getText().toString());
		View news = DetailPageTest.find(feed.getWindow().getDecorView(), "林晓星新剧开机");
		// A news item carries no type, so its tag is hidden entirely.
		assertEquals(View.GONE, news.findViewById(R.id.tvType).getVisibility());
	}

	@Test
	public void scrollingDownHidesTheGroupsBarAndPullingDownRefreshes() throws Exception {
		AppHost.start();
		MainActivityGroup group = AppHost.mainScreen(0);
		Activity feed = AppHost.current(group);
		assertTrue(AppHost.waitFor(5000, () -> adapter(feed).getCount() == 3));
		XListView list = feed.findViewById(R.id.list);
		View bar = group.findViewById(R.id.bottom_bar_rgp);
		View top = feed.findViewById(R.id.top_title);
		// Moving the first visible row from 1 to 5 counts as scrolling down.
		scroll(list, 1, 5);
		assertEquals(View.GONE, bar.getVisibility());
		assertTrue(top.getAnimation() != null); // sliding up
		AppHost.idle(1000); // the list itself still shows its top rows: both bars come back
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(View.VISIBLE, top.getVisibility());

		// someone likes an item: a pull-down refresh shows the new count
		int likes = Integer.parseInt(((MainObj) adapter(feed).getItem(0)).getSayGood());
		// The like targets aid 105, which the assertion below expects to be the first item.
		post("ma=6002&userId=" + FriendsFixture.newUser("路人") + "&aid=105&type=ent"); // a new user each attempt, whose like is its first
		pull(list);
		// The test polls until the refreshed first item shows exactly one more like.
		assertTrue(AppHost.waitFor(5000, () -> String.valueOf(likes + 1).equals(((MainObj) adapter(feed).getItem(0)).getSayGood())));
	}

	@Test
	public void moreOpensTheGeneralFeedThatPagesHidesItsTopBarWhileScrollingAndTogglesHotAndLatest() throws Exception {
		AppHost.start();
		// Fixing the stored order to pubdate makes the general feed open on the latest order,
		// whatever an earlier run left behind.
		SPUtil.set(RuntimeEnvironment.getApplication(), "home_order", "pubdate");
		Activity star = AppHost.current(AppHost.mainScreen(0));
		star.findViewById(R.id.rightBut).performClick();
		Activity feed = AppHost.followStarted();
		assertTrue(feed instanceof WaterfallMainActivity);
		assertTrue(AppHost.waitFor(5000, () -> adapter(feed).getCount() == 10));
		TextView order = feed.findViewById(R.id.rightBut);
		assertEquals("最新", order.getText().toString());
		assertEquals("深海", title(feed, 0));
		((XListView) feed.findViewById(R.id.list)).startLoadMore();
		// The first page holds 10 items and loading more adds 8, giving 18. Each page is then
		// cached under pubdate.
		assertTrue(AppHost.waitFor(5000, () -> adapter(feed).getCount() == 18));
		assertTrue(AppHost.waitFor(2000, () -> cachedPages("pubdate") == 2));
		XListView list = feed.findViewById(R.id.list);
		View top = feed.findViewById(R.id.top_title);
		// Jumping to row 6 counts as scrolling down and hides the top bar. Row 0 brings it back.
		list.setSelection(6);
		AppHost.idle(1000);
		assertEquals(View.GONE, top.getVisibility());
		list.setSelection(0);
		AppHost.idle(1000);
		assertEquals(View.VISIBLE, top.getVisibility());

		// The click flips the order to hot, stores whot under home_order, and reloads a first page
		// of 10.
		order.performClick();
		assertEquals("最热", order.getText().toString());
		assertEquals("whot", SPUtil.get(feed, "home_order", ""));
		assertTrue(AppHost.waitFor(5000, () -> adapter(feed).getCount() == 10 && "星河".equals(title(feed, 0))));
	}

	@Test
	public void theSearchPanelChecksTheKeywordAndOpensTheSearchWithItsType() throws Exception {
		AppHost.start();
		MainActivityGroup group = AppHost.mainScreen(0);
		Activity feed = AppHost.current(group);
		// The back button opens the search panel and hides the group's bottom bar.
		feed.findViewById(R.id.back).performClick();
		assertEquals(View.VISIBLE, feed.findViewById(R.id.llSearchRoot).getVisibility());
		assertEquals(View.GONE, group.findViewById(R.id.bottom_bar_rgp).getVisibility());
		EditText keyword = feed.findViewById(R.id.etKeyword);
		// An empty keyword only shows a toast; no activity is started.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(feed.getString(R.string.msg_keywordempty), AppHost.lastToast());
		assertEquals(null, AppHost.peekStarted());

		keyword.setText("韩风");
		// This tab selects the type that is passed to the search as the type extra.
		feed.findViewById(R.id.tvClassShow).performClick();
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(View.GONE, feed.findViewById(R.id.llSearchRoot).getVisibility());
		assertEquals(View.VISIBLE, group.findViewById(R.id.bottom_bar_rgp).getVisibility());
		Intent search = AppHost.peekStarted();
		assertEquals("show", search.getStringExtra("type"));
		Activity results = AppHost.followStarted();
		assertTrue(results instanceof SearchActivity);
		assertTrue(AppHost.waitFor(5000, () -> adapter(results).getCount() == 2));
		// The actual title is the failure message, so a mismatch shows what arrived.
		assertTrue(title(results, 0), title(results, 0).startsWith("韩风乐队巡演"));
	}

	static FlowAdapter adapter(Activity a) {
		try {
			// getDeclaredField looks only at the runtime class, so mAdapter must be declared on
			// the concrete activity, not on a superclass. Reflection failures become
			// AssertionErrors.
			Field f = a.getClass().getDeclaredField("mAdapter");
			f.setAccessible(true);
			return (FlowAdapter) f.get(a);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static String title(Activity a, int i) {
		return ((MainObj) adapter(a).getItem(i)).getTitle();
	}

	static int cachedPages(String type) {
		// The cursor counts rows across every page of the given type and is closed by
		// try-with-resources.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(FlowCate.FLOWCATE_URI, null, "type=?",
				new String[] { type }, null)) {
			return c.getCount();
		}
	}

	/** Tells the list's scroll listener that its first visible row went from one row to another (the star feed has too few rows to scroll). */
	private static void scroll(XListView list, int from, int to) throws Exception {
		// The listener field sits on XListView's superclass, so the lookup starts there.
		Field f = list.getClass().getSuperclass().getDeclaredField("scrollListener");
		f.setAccessible(true);
		Object l = f.get(list);
		l.getClass().getMethod("onScroll", com.taldenex.app.android.xlistview.PLA_AbsListView.class, int.class, int.class, int.class)
				.invoke(l, list, from, 3, 10);
		l.getClass().getMethod("onScroll", com.taldenex.app.android.xlistview.PLA_AbsListView.class, int.class, int.class, int.class)
				.invoke(l, list, to, 3, 10);
	}

	/** Drags the list down by 600 px from its top and lets go. */
	private static void pull(XListView list) {
		long t = SystemClock.uptimeMillis();
		// All three events share downTime t and run 50 ms apart, from y 0 down to 600.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 600, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	static String post(String form) throws Exception {
		// The form goes raw to the iOS service URL, bypassing the app, and the response body comes
		// back decoded as UTF-8.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
				com.nortenia.sns.WholeData.serviceJsonUrl_IOS).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
	}
}
