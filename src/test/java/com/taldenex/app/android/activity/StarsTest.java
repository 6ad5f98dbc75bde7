/*
 * Robolectric tests cover the star screens: the followed-stars list, the add-stars list with its
 * follow limit and sign-up mode, star search with its keyword history, and a star's home page.
 * open builds each screen with an ActivityController and records it in opened, so closeScreens can
 * pause, stop and destroy every screen after each test. Navigation is checked by taking the next
 * started intent with next and then opening that intent by hand, and results travel back through
 * receiveResult. The list helpers unwrap the HeaderViewListAdapter so row indexes skip headers.
 * api reads or changes a user's follows, and unfollowAll uses it so each test starts with no
 * stars.
 */
package com.taldenex.app.android.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.host.AppHost;
import com.taldenex.app.android.adapter.SearchRecordsAdapter;
import com.taldenex.app.android.database.daoImpl.UserSearchDaoImpl;
import com.taldenex.app.android.pojo.UserSearchRecords;
import com.taldenex.app.android.widget.BoundEditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubs.ApiServer;

/** Stars: my stars, add stars (and its sign-up variant), star search with its history, a star's home page. */
@RunWith(RobolectricTestRunner.class)
public class StarsTest {
	/**
	 * Controllers in the order they were opened; the last entry is always the newest screen, which
	 * closeLast relies on.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	@Test
	public void myStarsListsFollowedStarsTakesThemFromAddStarsAndUnfollows() throws Exception {
		AppHost.start();
		AppHost.login("1003", "", "阿杰");
		unfollowAll("1003");
		Activity person = AppHost.current(AppHost.mainScreen(4));
		person.findViewById(R.id.my_starchaser).performClick();
		Activity my = open(MyStarchaserActivity.class, next(MyStarchaserActivity.class));
		ListView list = my.findViewById(R.id.my_starchaser_lstv);
		// With no follows, the footer must show the empty-list text.
		assertTrue(AppHost.waitFor(5000, () -> footer(list).equals("您还没有追星")));

		// Header 0 is the pull-to-refresh header, so header 1 is the screen's own header holding
		// the add button.
		header(list, 1).findViewById(R.id.add_starchaser).performClick();
		Intent toAdd = next(AddStarchaserActivity.class);
		Activity add = open(AddStarchaserActivity.class, toAdd);
		ListView hot = add.findViewById(R.id.add_starchaser_lstv);
		// Six hot stars load, and following one removes it from the list, so 6 becomes 5.
		assertTrue(AppHost.waitFor(5000, () -> count(hot) == 6));
		String star = name(hot, 0);
		row(hot, 0).findViewById(R.id.add_btn).performClick();
		assertTrue(AppHost.waitFor(5000, () -> count(hot) == 5));
		add.findViewById(R.id.back).performClick();
		assertTrue(add.isFinishing());
		// Robolectric does not deliver the result itself; handing add's result to my with the
		// original intent is what puts the followed star into my list without a reload.
		shadowOf(my).receiveResult(toAdd, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertEquals(1, count(list));
		assertEquals(star, name(list, 0));
		// The footer is hidden now that the list has a row.
		assertEquals("", footer(list));
		assertTrue(api("ma=12003&userId=1003").contains(star));

		row(list, 0).findViewById(R.id.add_btn).performClick();
		assertTrue(AppHost.waitFor(5000, () -> count(list) == 0));
		assertEquals("您还没有追星", footer(list));
		assertFalse(api("ma=12003&userId=1003").contains(star));

		// Position 1 counts the refresh header, so it is the add header; clicking it must start
		// nothing.
		list.performItemClick(null, 1, 0); // the header row is no star
		assertNull(AppHost.peekStarted());
	}

	@Test
	public void myStarsReopenedAfterUnfollowingItsLastStarShowsNoStars() throws Exception {
		AppHost.start();
		AppHost.login("1003", "", "阿杰");
		unfollowAll("1003");
		// Follows star 36555 straight through the server, so the first visit has one row to show.
		api("ma=12004&userId=1003&aid=36555");
		Intent toMy = new Intent(RuntimeEnvironment.getApplication(), MyStarchaserActivity.class);
		ListView list = open(MyStarchaserActivity.class, toMy).findViewById(R.id.my_starchaser_lstv);
		assertTrue(AppHost.waitFor(5000, () -> count(list) == 1));
		closeLast();

		ListView again = open(MyStarchaserActivity.class, toMy).findViewById(R.id.my_starchaser_lstv);
		// No wait here: the row must already be there by the end of open's idle.
		assertEquals(1, count(again));
		row(again, 0).findViewById(R.id.add_btn).performClick();
		assertTrue(AppHost.waitFor(5000, () -> count(again) == 0));
		closeLast();

		// the star is gone from a later visit too
		ListView last = open(MyStarchaserActivity.class, toMy).findViewById(R.id.my_starchaser_lstv);
		// Also checked without waiting, so a new visit must show the unfollow as soon as it opens.
		assertEquals(0, count(last));
		assertEquals("您还没有追星", footer(last));
	}

	@Test
	public void addStarsStopsAtTheFollowLimit() throws Exception {
		AppHost.start();
		AppHost.login("1005", "", "大卫");
		unfollowAll("1005");
		AddStarchaserActivity add = open(AddStarchaserActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddStarchaserActivity.class));
		ListView hot = add.findViewById(R.id.add_starchaser_lstv);
		assertTrue(AppHost.waitFor(5000, () -> count(hot) == 6));
		// Five follows take the list from 6 down to 1 (left runs 5, 4, 3, 2, 1); n is copied
		// because the lambda needs an effectively final value.
		for (int left = 5; left > 0; left--) {
			row(hot, 0).findViewById(R.id.add_btn).performClick();
			int n = left;
			assertTrue(AppHost.waitFor(5000, () -> count(hot) == n));
		}
		// The sixth follow is refused: the dialog closing marks the reply, a toast reports the
		// limit, and the last row stays.
		row(hot, 0).findViewById(R.id.add_btn).performClick();
		assertTrue(AppHost.waitFor(5000, () -> !add.mDialog.isShowing())); // the reply has come
		assertEquals("追星数量已达上限", toast());
		assertEquals(1, count(hot));
		add.findViewById(R.id.back).performClick();
		// The result handed back lists the five stars that were followed.
		assertEquals(5, ((List<?>) shadowOf(add).getResultIntent().getSerializableExtra("SeekStarBean")).size());
	}

	@Test
	public void signUpStarsToggleInPlaceAndFinishWithFriendsAndStars() throws Exception {
		AppHost.start();
		AppHost.login("1006", "", "小美");
		unfollowAll("1006");
		// as FriendRecommendActivity's "next" does
		SnsApp.getInstance().getWholeParamInfo().setUserRegister(true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddStarchaserActivity.class).putExtra("FriendRecommend", "1001,1002");
		AddStarchaserActivity add = open(AddStarchaserActivity.class, intent);
		assertEquals("完成", ((TextView) add.findViewById(R.id.btn_regiter)).getText().toString());
		ListView hot = add.findViewById(R.id.add_starchaser_lstv);
		assertTrue(AppHost.waitFor(5000, () -> count(hot) == 6));
		String star = name(hot, 0);
		// In this mode a row click toggles the follow in place: the server state flips true,
		// false, true, while the list keeps all six rows.
		for (boolean followed : new boolean[] { true, false, true }) {
			hot.performItemClick(null, 1, 0);
			assertTrue(AppHost.waitFor(5000, () -> !add.mDialog.isShowing()));
			assertEquals(followed, api("ma=12003&userId=1006").contains(star));
		}
		assertEquals(6, count(hot));

		// Finishing clears the register flag and must leave both friends from the FriendRecommend
		// extra with "data":3 in their ma=1051 reply.
		add.findViewById(R.id.btn_regiter).performClick();
		assertTrue(AppHost.waitFor(5000, add::isFinishing));
		assertFalse(SnsApp.getInstance().getWholeParamInfo().isUserRegister());
		assertTrue(api("ma=1051&userId=1006&uid=1001").contains("\"data\":3"));
		assertTrue(api("ma=1051&userId=1006&uid=1002").contains("\"data\":3"));
	}

	@Test
	public void searchStarsKeepsItsHistoryAsSuggestionsUntilClearAll() throws Exception {
		AppHost.start();
		AppHost.login("1004", "", "Lily");
		Activity add = open(AddStarchaserActivity.class, new Intent(RuntimeEnvironment.getApplication(), AddStarchaserActivity.class));
		add.findViewById(R.id.search_star).performClick();
		Intent toSearch = next(SearchStarActivity.class);
		Activity search = open(SearchStarActivity.class, toSearch);
		ListView found = search.findViewById(R.id.searchlistView);
		search.findViewById(R.id.btn_search).performClick();
		// Searching with an empty box is refused with a toast.
		assertEquals("请输入搜索关键字", toast());

		((TextView) search.findViewById(R.id.et_search_keyword)).setText("晴");
		search.findViewById(R.id.btn_search).performClick();
		assertTrue(AppHost.waitFor(5000, () -> count(found) == 1));
		assertEquals("苏晴", name(found, 0));
		((TextView) search.findViewById(R.id.et_search_keyword)).setText("zzz");
		search.findViewById(R.id.btn_search).performClick();
		// Subtracting headers and footers leaves only data rows; checked without a wait, so the
		// old result must be cleared on the tap itself.
		assertEquals(0, found.getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount()); // the old row is gone at once
		assertTrue(AppHost.waitFor(5000, () -> search.findViewById(R.id.search_star_hint).isShown()));

		// a later visit offers both keywords; picking one searches again
		Activity again = open(SearchStarActivity.class, toSearch);
		BoundEditText box = again.findViewById(R.id.et_search_keyword);
		SearchRecordsAdapter history = (SearchRecordsAdapter) box.getAdapter();
		box.setText("晴");
		// Typing filters the history: only the matching keyword stays, and the clear-all entry is
		// always appended last, so the count is 2.
		assertTrue(AppHost.waitFor(3000, () -> history.getCount() == 2));
		assertEquals("晴", history.getItem(0));
		assertEquals("清除搜索记录", history.getItem(1));
		// Picking the saved keyword runs the search again without pressing the button.
		box.getOnItemClickListener().onItemClick(null, null, 0, 0);
		ListView found2 = again.findViewById(R.id.searchlistView);
		assertTrue(AppHost.waitFor(5000, () -> count(found2) == 1));

		// a keyword drawn in a row view first used for "clear all" does not clear the history when tapped
		history.getView(0, history.getView(1, null, found2), found2).findViewById(R.id.txtv).performClick();
		assertEquals(2, box.getAdapter().getCount());
		assertFalse(new UserSearchDaoImpl<UserSearchRecords, Integer>(again, UserSearchRecords.class).list().isEmpty());

		// A fresh view for position 1 is the clear-all entry; tapping it empties both the adapter
		// and the stored records.
		history.getView(1, null, found2).findViewById(R.id.txtv).performClick();
		assertEquals(0, box.getAdapter().getCount());
		assertTrue(new UserSearchDaoImpl<UserSearchRecords, Integer>(again, UserSearchRecords.class).list().isEmpty());
	}

	@Test
	public void starHomePageShowsTheStarTogglesFollowAndHandsTheResultBack() throws Exception {
		AppHost.start();
		AppHost.login("1004", "", "Lily");
		unfollowAll("1004");
		Activity search = open(SearchStarActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchStarActivity.class));
		ListView found = search.findViewById(R.id.searchlistView);
		((TextView) search.findViewById(R.id.et_search_keyword)).setText("苏晴");
		search.findViewById(R.id.btn_search).performClick();
		assertTrue(AppHost.waitFor(5000, () -> count(found) == 1));
		found.performItemClick(null, 1, 0);
		Intent toHome = next(StarHomePageActivity.class);
		// The star's aid travels to the home page as a string extra.
		assertEquals("36555", toHome.getStringExtra("aid"));
		Activity home = open(StarHomePageActivity.class, toHome);
		ListView news = home.findViewById(R.id.star_home_page_lstv);
		assertTrue(AppHost.waitFor(5000, () -> count(news) == 2));
		assertEquals("苏晴", text(home, R.id.titleText));
		// Header 1 holds the star's own info, with the follow button and fan count.
		View star = header(news, 1);
		assertEquals("追星", text(star, R.id.add_star));
		// The starting fan count is kept so each toggle can be checked as plus or minus one.
		int fans = Integer.parseInt(text(star, R.id.fan_numbers));
		assertEquals("没有更多资讯了", footer(news));

		star.findViewById(R.id.star_home_ll).performClick();
		assertTrue(AppHost.waitFor(5000, () -> "已追星".equals(text(star, R.id.add_star))));
		assertEquals(String.valueOf(fans + 1), text(star, R.id.fan_numbers));
		assertTrue(api("ma=12003&userId=1004").contains("苏晴"));
		// The result intent's action always reports the latest change, FOLLOWSTAR after a follow
		// and UNFOLLOW after an unfollow.
		assertEquals("FOLLOWSTAR", shadowOf(home).getResultIntent().getAction());
		star.findViewById(R.id.star_home_ll).performClick(); // a second tap unfollows
		assertTrue(AppHost.waitFor(5000, () -> "追星".equals(text(star, R.id.add_star))));
		assertEquals(String.valueOf(fans), text(star, R.id.fan_numbers));
		assertFalse(api("ma=12003&userId=1004").contains("苏晴"));
		assertEquals("UNFOLLOW", shadowOf(home).getResultIntent().getAction());
		// A third tap leaves the star followed, which the search page must see after going back.
		star.findViewById(R.id.star_home_ll).performClick();
		assertTrue(AppHost.waitFor(5000, () -> "已追星".equals(text(star, R.id.add_star))));

		// A news row opens its detail with the "ent" kind and the item's int id.
		row(news, 0).performClick();
		Intent detail = next(DetailPageActivity.class);
		assertEquals("ent", detail.getStringExtra("kind"));
		assertEquals(105, detail.getIntExtra("id", 0));

		// back on the search page the star counts as followed, so its button now unfollows
		home.findViewById(R.id.back).performClick();
		// Handing the home page's result to the search page marks its row as followed.
		shadowOf(search).receiveResult(toHome, shadowOf(home).getResultCode(), shadowOf(home).getResultIntent());
		// The toast count is taken before the tap so a new toast shows the reply came; the server
		// then lists no star, so the button unfollowed rather than followed.
		int toasts = ShadowToast.shownToastCount();
		row(found, 0).findViewById(R.id.add_btn).performClick();
		assertTrue(AppHost.waitFor(5000, () -> ShadowToast.shownToastCount() > toasts)); // the page's reply
		assertFalse(api("ma=12003&userId=1004").contains("苏晴"));
	}

	@Test
	public void starHomePageRetryAfterAFailedLoadBringsTheListBack() throws Exception {
		AppHost.start();
		AppHost.login("1004", "", "Lily");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StarHomePageActivity.class).putExtra("aid", "36556").putExtra("status", "0");
		Activity home;
		// The server is off only while the screen opens; finally turns it back on even if the wait
		// fails. btnRefresh is checked for null because the view may not exist yet.
		ApiServer.down = true;
		try {
			home = open(StarHomePageActivity.class, intent);
			assertTrue(AppHost.waitFor(5000, () -> home.findViewById(R.id.btnRefresh) != null && home.findViewById(R.id.btnRefresh).isShown()));
		} finally {
			ApiServer.down = false;
		}
		ListView news = home.findViewById(R.id.star_home_page_lstv);
		// While the failure view shows, the list view is not in the layout.
		assertNull(news);
		assertEquals("加载失败", toast());
		home.findViewById(R.id.btnRefresh).performClick();
		assertTrue(AppHost.waitFor(5000, () -> "陈默".equals(text(home, R.id.titleText))));
		ListView back = home.findViewById(R.id.star_home_page_lstv);
		assertNotNull(back);
		assertTrue(AppHost.waitFor(5000, () -> count(back) == 1));
		// After a successful retry the refresh button is removed from the view tree, not just
		// hidden.
		assertNull(home.findViewById(R.id.btnRefresh));
	}

	@After
	public void closeScreens() {
		// Closes the screens newest first, as leaving them one by one would.
		for (int i = opened.size() - 1; i >= 0; i--)
			opened.get(i).pause().stop().destroy();
	}

	/** Closes the screen opened last, as leaving it does. */
	private void closeLast() {
		opened.remove(opened.size() - 1).pause().stop().destroy();
	}

	/**
	 * setup runs the activity through create, start and resume; the idle gives posted work 300 ms
	 * to run before the test reads the screen.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		opened.add(c);
		AppHost.idle(300);
		return c.get();
	}

	/** The intent the app last started, which must open type. */
	private static Intent next(Class<?> type) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each started screen
		// can be read only once.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(i);
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Indexes into this adapter count data rows only, without the list's headers and footers.
	 */
	private static BaseAdapter rows(ListView list) {
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * A list with no adapter yet counts as empty.
	 */
	private static int count(ListView list) {
		return list.getAdapter() == null ? 0 : rows(list).getCount();
	}

	/** Header i of the list (0 is the list's own pull-to-refresh header). */
	private static View header(ListView list, int i) {
		// Indexes here count headers from 0, with the refresh header first.
		return ((HeaderViewListAdapter) list.getAdapter()).getView(i, null, list);
	}

	/** The footer's text when it shows, else "". */
	private static String footer(ListView list) {
		// The footer is taken as the last position of the wrapping adapter and drawn into a fresh
		// view.
		View f = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).findViewById(R.id.listview_foot_more);
		return f.getVisibility() == View.VISIBLE ? ((TextView) f).getText().toString() : "";
	}

	private static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	private static String name(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.add_star_name)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The text of the last toast, a plain one or the app's own toast view. */
	private static String toast() {
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		View v = t.getView();
		// The app's own toast layout holds its text in action_text; when it has none, the plain
		// toast text is returned.
		TextView tv = v == null ? null : (TextView) v.findViewById(R.id.action_text);
		return tv != null ? tv.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** Unfollows every star uid follows, so a rerun starts from what the test's first attempt found. */
	private static void unfollowAll(String uid) {
		// Collects every star_id in the user's follow list and sends an ma=12005 request for each
		// one.
		Matcher followed = Pattern.compile("\"star_id\":\"(\\d+)\"").matcher(api("ma=12003&userId=" + uid));
		while (followed.find())
			api("ma=12005&userId=" + uid + "&aid=" + followed.group(1));
	}

	/** Posts a form straight to the JSON stand-in and returns its answer. */
	private static String api(String form) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(WholeData.serviceJsonUrl_IOS).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(form.getBytes(UTF_8));
			return new String(c.getInputStream().readAllBytes(), UTF_8);
		} catch (Exception e) {
			// Checked failures are wrapped so helpers such as unfollowAll need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
