/*
 * Opens two circle screens under Robolectric with a logged-in user, waits for the host's data to
 * fill their lists, and then drives them as a user would. The cinema chooser groups a film's
 * cinemas by city and hands the tapped cinema back as its result. The photo grid fetches the next
 * page when its scroll listener reports the idle state, and it stops once the circle's photos are
 * all loaded.
 */
package com.nortenia.sns.circles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.player.FriendsFixture;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CirclesScreensTest {

	@Test
	public void choosingACinemaListsTheFilmsCinemasByCityAndReturnsThePick() {
		AppHost.start();
		AppHost.login("1006", "code1006", "小美");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CirclesChooesCinemaActivity.class).putExtra("aid", 204);
		Activity a = Robolectric.buildActivity(CirclesChooesCinemaActivity.class, open).setup().get();
		ExpandableListView list = (ExpandableListView) a.findViewById(R.id.expandableListView);
		// Two groups means one per city. The wait ends as soon as the adapter has both groups, and
		// the idle that follows lets the rows lay out.
		assertTrue(AppHost.waitFor(3000, () -> list.getExpandableListAdapter().getGroupCount() == 2));
		AppHost.idle(200);
		assertEquals("选影院", ((TextView) a.findViewById(R.id.titleText)).getText().toString());
		// The flattened texts show both groups expanded, which gives positions 0 北京市, 1 its
		// cinema, 2 广州市, 3 its cinema.
		assertEquals("北京市 | 京华影院 | ￥40起 | 广州市 | 羊城电影院 | ￥30起 | ", FriendsFixture.texts(list));

		// Flat position 3 is therefore the only cinema under the second group. The screen finishes
		// with that cinema's id, name, phone and address, plus the aid it was opened with.
		list.performItemClick(list.getChildAt(3), 3, 0); // 广州市's first cinema
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(204, r.getIntExtra("aid", 0));
		assertEquals("5004", r.getStringExtra("cinemaid"));
		assertEquals("羊城电影院", r.getStringExtra("title"));
		assertEquals("020-60000004", r.getStringExtra("tel"));
		assertEquals("广州市天河区体育西路9号", r.getStringExtra("address"));
	}

	@Test
	public void circlePhotosLoadTenAtATimeAsTheGridReachesItsEnd() throws Exception {
		AppHost.start();
		AppHost.login("1006", "code1006", "小美");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), CirclesPhotoActivity.class).putExtra("id", "1");
		Activity a = Robolectric.buildActivity(CirclesPhotoActivity.class, open).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.circles_photo);
		assertTrue(AppHost.waitFor(3000, () -> grid.getCount() == 10));
		// Robolectric does not really scroll a grid, so the grid's private listener is read by
		// reflection and called directly.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) f.get(grid);
		AppHost.idle(200);
		// An idle state reported after the first page stands in for the grid reaching its end, and
		// it asks for the next page.
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The second request adds only 2 photos, which brings the total to 12.
		assertTrue(AppHost.waitFor(3000, () -> grid.getCount() == 12));
		AppHost.idle(200);
		scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		AppHost.idle(500);
		assertEquals(12, grid.getCount()); // all 12 of this circle are there: no further request
	}
}
