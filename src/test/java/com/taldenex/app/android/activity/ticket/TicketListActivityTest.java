/*
 * Checks the ticket tab of the main screen: the film list with its hot/coming toggle, the
 * film/show slider, the search box and search page, the located city choosing the shows, and the
 * first pages served from cache when the service is down. Tests reach the tab through AppHost and
 * read its visible text with AppHost.texts. Before rows are looked up by title, layout() gives the
 * window a fixed size so that the ListView creates its child rows. The last test changes static
 * state (LocationClient.city, ApiServer.down and the WholeData city fields) and puts Beijing back
 * in finally, so that later tests start from the same place.
 */
package com.taldenex.app.android.activity.ticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.main.MainActivityGroup;
import com.nortenia.sns.tickets.DistrictCinemaTicketsActivityNew;
import com.taldenex.app.android.activity.DetailPageActivity;
import com.taldenex.app.android.widget.SliderButtonWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class TicketListActivityTest {

	/** The data row of the list showing title, or null. */
	static View row(ListView list, String title) {
		// Only attached children are searched, so a row outside the 480×1600 layout is not found.
		// Rows without a tvTitle view, such as headers, give null and are skipped.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(R.id.tvTitle);
			if (t != null && t.getText().toString().equals(title))
				return list.getChildAt(i);
		}
		return null;
	}

	static ListView layout(Activity a) {
		View root = a.getWindow().getDecorView();
		// A ListView creates its child views only during layout, so the decor view is measured and
		// laid out at exactly 480×1600 px before rows are read.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 1600);
		return a.findViewById(R.id.listview1);
	}

	@Test
	public void ticketTabListsFilmsAndShowsAndOpensDetailAndCinemas() {
		AppHost.start();
		MainActivityGroup group = AppHost.mainScreen(0);
		Activity tab = AppHost.tapTab(group, 2);
		assertTrue(tab instanceof TicketListActivity);
		// The result of waitFor is not asserted here. A list that never loads fails on the
		// assertions below instead.
		AppHost.waitFor(3000, () -> AppHost.texts(tab).contains("星河"));
		String films = AppHost.texts(tab);
		assertTrue(films, films.contains("热映") && films.contains("城南旧梦") && films.contains("主演：林晓星 苏晴"));
		// The coming film must not appear in the hot list.
		assertTrue(films, !films.contains("远方来信"));
		// 热映 / 将映 toggle
		tab.findViewById(R.id.rightBut).performClick();
		// The first rightBut tap switches to coming films, which show a release-date line and drop
		// the hot ones.
		AppHost.waitFor(3000, () -> AppHost.texts(tab).contains("远方来信"));
		String coming = AppHost.texts(tab);
		assertTrue(coming, coming.contains("将映") && coming.contains("上映日期：") && !coming.contains("城南旧梦"));
		// A second tap switches back. The wait for the hot list has to finish before layout() so
		// that the 星河 row exists.
		tab.findViewById(R.id.rightBut).performClick();
		AppHost.waitFor(3000, () -> AppHost.texts(tab).contains("城南旧梦"));

		// a row opens the detail page; the ticket button opens the cinemas of that film
		ListView list = layout(tab);
		View row = row(list, "星河");
		// The position is taken from the view itself, so the list's header offset is counted
		// without computing it.
		list.performItemClick(row, list.getPositionForView(row), 0);
		Intent detail = AppHost.peekStarted();
		assertEquals(DetailPageActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("film", detail.getStringExtra("kind"));
		// Film 201 is expected both in the detail Intent and in the cinemas Intent below.
		assertEquals(201, detail.getIntExtra("id", 0));
		AppHost.followStarted();
		row.findViewById(R.id.ivTicket).performClick();
		Intent cinemas = AppHost.peekStarted();
		assertEquals(DistrictCinemaTicketsActivityNew.class.getName(), cinemas.getComponent().getClassName());
		assertEquals(201, cinemas.getIntExtra("id", 0));

		// the slider shows the shows of the located city (北京)
		SliderButtonWidget slider = tab.findViewById(R.id.sliderButton1);
		// Child 1 of the slider is the shows side and child 0 is the films side.
		slider.getChildAt(1).performClick();
		AppHost.waitFor(3000, () -> AppHost.texts(tab).contains("叶子民谣专场"));
		String shows = AppHost.texts(tab);
		// With the default located city, only the Beijing shows are listed and the Shanghai leg is
		// absent.
		assertTrue(shows, shows.contains("北京") && shows.contains("场地：北京示例剧场") && !shows.contains("上海站"));
	}

	@Test
	public void switchingTabsWhileFilmsLoadListsEachFilmOnce() {
		AppHost.start();
		MainActivityGroup group = AppHost.mainScreen(0);
		// Taps the tab button directly rather than through tapTab, so that the first films request
		// is still unanswered when the slider is tapped.
		group.findViewById(R.id.dcBtn2).performClick();
		Activity tab = AppHost.current(group);
		// the films' first page is still on its way when the user taps 演出 and then 电影 again
		SliderButtonWidget slider = tab.findViewById(R.id.sliderButton1);
		// Shows and then films are requested while the first films reply is pending, so three
		// replies arrive in turn.
		slider.getChildAt(1).performClick();
		slider.getChildAt(0).performClick();
		assertTrue(AppHost.waitFor(3000, () -> AppHost.texts(tab).contains("城南旧梦")));
		AppHost.idle(1000); // all three replies are in
		ListView list = layout(tab);
		// the four hot films, once each (the first films reply is not added again)
		assertEquals(4, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// The late shows reply must not replace the films now on screen.
		assertTrue(!AppHost.texts(tab).contains("叶子民谣专场"));
	}

	@Test
	public void searchNeedsAKeywordAndListsMatches() {
		AppHost.start();
		Activity tab = AppHost.tapTab(AppHost.mainScreen(0), 2);
		// The back button on this tab opens the search box rather than leaving the tab.
		tab.findViewById(R.id.back).performClick();
		assertEquals(View.VISIBLE, tab.findViewById(R.id.llSearchRoot).getVisibility());
		EditText keyword = tab.findViewById(R.id.etKeyword);
		// Searching with an empty keyword is expected to show a toast and start nothing.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(tab.getString(R.string.msg_keywordempty), AppHost.lastToast());
		assertEquals(null, AppHost.peekStarted());
		keyword.setText("韩风");
		// Chooses the shows class before searching, so the search page opens on shows for 韩风.
		tab.findViewById(R.id.tvClassShow).performClick();
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// Submitting a search hides the search box and starts TicketSearchActivity.
		assertEquals(View.GONE, tab.findViewById(R.id.llSearchRoot).getVisibility());
		Activity search = AppHost.followStarted();
		assertTrue(search instanceof TicketSearchActivity);
		// The end-of-list text marks that every matching show has been loaded.
		AppHost.waitFor(3000, () -> AppHost.texts(search).contains("已经显示所有演出"));
		String found = AppHost.texts(search);
		assertTrue(found, found.contains("韩风乐队巡演·北京站") && found.contains("韩风乐队巡演·上海站") && !found.contains("星河"));
		// switching to films searches films with the same keyword: none
		search.findViewById(R.id.tvClassMovie).performClick();
		AppHost.waitFor(3000, () -> AppHost.texts(search).contains("没有找到相关数据"));
		assertTrue(!AppHost.texts(search).contains("韩风乐队"));
		((EditText) search.findViewById(R.id.etKeyword)).setText("星河");
		((EditText) search.findViewById(R.id.etKeyword)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A new keyword searched on the films side is expected to find the film and its cast line.
		AppHost.waitFor(3000, () -> AppHost.texts(search).contains("已经显示所有电影"));
		assertTrue(AppHost.texts(search).contains("主演：林晓星 苏晴"));
	}

	@Test
	public void showsFollowTheLocatedCityAndFirstPagesAreCached() {
		AppHost.start();
		try {
			// The city is set before the tab opens, because the stub location client reads it when
			// start() is called.
			LocationClient.city = "上海市";
			Activity tab = AppHost.tapTab(AppHost.mainScreen(0), 2);
			AppHost.waitFor(3000, () -> AppHost.texts(tab).contains("星河"));
			((SliderButtonWidget) tab.findViewById(R.id.sliderButton1)).getChildAt(1).performClick();
			AppHost.waitFor(3000, () -> AppHost.texts(tab).contains("上海站"));
			String shows = AppHost.texts(tab);
			assertTrue(shows, shows.contains("上海 | ") && !shows.contains("北京站"));
			// Locating in Shanghai is expected to set the current city ID to "2"; Beijing is "1",
			// as restored below.
			assertEquals("2", WholeData.currentCityID);

			// the service down: the first pages come from the cache
			ApiServer.down = true;
			// A fresh tab with the service down must still show both films and the Shanghai shows,
			// which shows that the first pages were cached by the earlier load.
			Activity again = AppHost.tapTab(AppHost.mainScreen(0), 2);
			AppHost.waitFor(3000, () -> AppHost.texts(again).contains("星河"));
			assertTrue(AppHost.texts(again).contains("城南旧梦"));
			((SliderButtonWidget) again.findViewById(R.id.sliderButton1)).getChildAt(1).performClick();
			AppHost.waitFor(3000, () -> AppHost.texts(again).contains("上海站"));
			assertTrue(AppHost.texts(again).contains("韩风乐队巡演·上海站"));
		} finally {
			// Restores every static value this test changed, even on failure, because they outlive
			// the test.
			ApiServer.down = false;
			LocationClient.city = "北京市";
			WholeData.currentCityID = "1";
			WholeData.currentCityName = "北京";
		}
	}
}
