/*
 * Drives SearchClassActivity and SearchActivity against the backend. Results are read from the
 * activity's private mAdapter, a FlowAdapter of MainObj items, so counts and titles are what the
 * list holds regardless of what has been drawn. open builds a category screen directly from an
 * intent with a "type" extra instead of going through the tab bar. Results arrive from background
 * replies, so each check polls with waitFor. The expected counts and first titles are the
 * backend's data for each query.
 */
package com.nortenia.sns.kind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.adapter.FlowAdapter;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.main.CityLocActivity;
import com.nortenia.sns.structure.MainObj;
import com.taldenex.app.android.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** The category waterfall of the third tab (all, film, show, ent) and the keyword search. */
@RunWith(RobolectricTestRunner.class)
public class KindTest {

	@Test
	public void theCategoryTabShowsAllItemsHottestFirstAndTogglesToLatest() {
		AppHost.start();
		// Cell 3 of the main screen shows SearchClassActivity with the all-items title.
		Activity all = AppHost.tapTab(AppHost.mainScreen(0), 3);
		assertTrue(all instanceof SearchClassActivity);
		assertEquals("全部", ((TextView) all.findViewById(R.id.titleText)).getText().toString());
		assertTrue(AppHost.waitFor(5000, () -> count(all) == 10));
		assertEquals("星河", title(all, 0)); // 900 views
		TextView order = all.findViewById(R.id.rightBut);
		assertEquals("最热", order.getText().toString());
		// The click changes the button's label at once. The reload is what waitFor polls for:
		// again 10 items, but with a different first title.
		order.performClick();
		assertEquals("最新", order.getText().toString());
		assertTrue(AppHost.waitFor(5000, () -> count(all) == 10 && "深海".equals(title(all, 0))));
	}

	@Test
	public void filmsToggleShowingAndComingAndShowsFollowTheChosenCity() {
		AppHost.start();
		Activity film = open("film");
		assertEquals("电影", ((TextView) film.findViewById(R.id.titleText)).getText().toString());
		assertTrue(AppHost.waitFor(5000, () -> count(film) == 4));
		TextView kind = film.findViewById(R.id.rightBut);
		assertEquals("热映", kind.getText().toString());
		// Films toggle the same way, from 4 items to 2.
		kind.performClick();
		assertEquals("将映", kind.getText().toString());
		assertTrue(AppHost.waitFor(5000, () -> count(film) == 2 && "深海".equals(title(film, 0))));

		// The show list follows the city, so setting currentCityID to "1" before open gives a
		// known start of 3 items.
		WholeData.currentCityID = "1";
		Activity show = open("show");
		assertTrue(AppHost.waitFor(5000, () -> count(show) == 3));
		show.findViewById(R.id.rightBut).performClick();
		// The city picker is started for a result. receiveResult hands back city "2" without
		// building that screen, and the list reloads to that city's 1 show.
		Intent pick = shadowOf(show).getNextStartedActivityForResult().intent;
		assertEquals(CityLocActivity.class.getName(), pick.getComponent().getClassName());
		shadowOf(show).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("cityid", "2").putExtra("cityname", "上海"));
		assertEquals("上海", ((TextView) show.findViewById(R.id.rightBut)).getText().toString());
		assertTrue(AppHost.waitFor(5000, () -> count(show) == 1 && title(show, 0).endsWith("上海站")));

		Activity ent = open("ent");
		assertEquals("八卦", ((TextView) ent.findViewById(R.id.titleText)).getText().toString());
		assertTrue(AppHost.waitFor(5000, () -> count(ent) == 6));
	}

	@Test
	public void theSearchPageNeedsAKeywordAndFiltersByType() {
		AppHost.start();
		Activity search = Robolectric.buildActivity(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class))
				.setup().get();
		search.findViewById(R.id.btnSearch).performClick();
		// With an empty keyword the button stops at this toast.
		assertEquals(search.getString(R.string.msg_keywordempty), AppHost.lastToast());

		((TextView) search.findViewById(R.id.etKeyword)).setText("韩风");
		search.findViewById(R.id.btnSearch).performClick();
		assertTrue(AppHost.waitFor(5000, () -> count(search) == 3)); // two shows and the news
		// btnChitter narrows the results of the same keyword to one type, leaving 1 of the 3.
		search.findViewById(R.id.btnChitter).performClick();
		assertTrue(AppHost.waitFor(5000, () -> count(search) == 1 && "韩风乐队巡演官宣".equals(title(search, 0))));
		((TextView) search.findViewById(R.id.etKeyword)).setText("没有这个");
		search.findViewById(R.id.btnSearch).performClick();
		// A query with no matches gives waitFor nothing to wait for, so the test idles a fixed
		// second and then expects 0.
		AppHost.idle(1000);
		assertEquals(0, count(search));
	}

	@Test
	public void showsOpenInTheSavedCityEvenWhenTheCurrentCityDiffers() {
		AppHost.start();
		WholeData.currentCityID = "1";
		// The city saved with SPUtil decides the show page's city and its 1 show, although
		// WholeData.currentCityID says "1".
		SPUtil.set(RuntimeEnvironment.getApplication(), "city_id", "2");
		SPUtil.set(RuntimeEnvironment.getApplication(), "city_name", "上海");
		Activity show = open("show");
		assertEquals("上海", ((TextView) show.findViewById(R.id.rightBut)).getText().toString());
		assertTrue(AppHost.waitFor(5000, () -> count(show) == 1 && title(show, 0).endsWith("上海站")));
	}

	@Test
	public void aTypeChosenBeforeTheSearchRepliesShowsThatTypeOnly() {
		AppHost.start();
		Activity search = Robolectric.buildActivity(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class))
				.setup().get();
		((TextView) search.findViewById(R.id.etKeyword)).setText("韩风");
		search.findViewById(R.id.btnSearch).performClick();
		// the type is changed while the search for all types is still pending
		search.findViewById(R.id.btnChitter).performClick();
		// The result of waitFor is ignored. The idle and the exact count of 1 after it catch a
		// late all-types reply that overwrites the filtered list.
		AppHost.waitFor(5000, () -> count(search) > 0);
		AppHost.idle(1000);
		assertEquals(1, count(search));
		assertEquals("韩风乐队巡演官宣", title(search, 0));
	}

	private static Activity open(String type) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchClassActivity.class).putExtra("type", type);
		Activity a = Robolectric.buildActivity(SearchClassActivity.class, intent).setup().get();
		AppHost.idle(300);
		return a;
	}

	private static FlowAdapter adapter(Activity a) {
		try {
			// getDeclaredField looks only in the activity's own class, so an inherited mAdapter is
			// not found. A missing field fails the test as an AssertionError.
			Field f = a.getClass().getDeclaredField("mAdapter");
			f.setAccessible(true);
			return (FlowAdapter) f.get(a);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static int count(Activity a) {
		return adapter(a).getCount();
	}

	private static String title(Activity a, int i) {
		// Items are taken in adapter order, so i = 0 is the first one shown.
		return ((MainObj) adapter(a).getItem(i)).getTitle();
	}
}
