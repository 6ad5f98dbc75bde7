/*
 * Tests the city picker, both as the ticket tab's show list opens it and opened directly. It
 * covers the located city, the hot and lettered sections, jumps from the letter strip, handing a
 * choice back, and failures of location and of the city-list request. Both tests change shared
 * statics (WholeData's current city, LocationClient.city, ApiServer.down) and put them back,
 * because Robolectric keeps statics between tests. The second test restores them in finally, so a
 * failed assertion does not leave the service down for later tests.
 */
package com.nortenia.sns.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.host.AppHost;
import com.taldenex.app.android.activity.ticket.TicketListActivity;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.widget.CodeListViewIndex;
import com.taldenex.app.android.widget.SliderButtonWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CityLocActivityTest {

	/** The list as shown: each section's label before its first row ("热门:北京 上海 … B:北京 …"). */
	static String rows(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row is inflated fresh with a null convertView. Row 0, with its label visible,
			// gives "热门:北京", and a following row with its label hidden appends " 上海".
			View row = list.getAdapter().getView(i, null, list);
			TextView code = row.findViewById(R.id.tvFirstCode);
			if (code.getVisibility() == View.VISIBLE)
				sb.append(i == 0 ? "" : " ").append(code.getText()).append(":");
			else
				sb.append(" ");
			sb.append(((TextView) row.findViewById(R.id.tvCityName)).getText());
		}
		return sb.toString();
	}

	@Test
	public void showCityPickerListsHotCitiesAndLettersAndHandsBackTheChoice() {
		AppHost.start();
		Activity tab = AppHost.tapTab(AppHost.mainScreen(0), 2);
		((SliderButtonWidget) tab.findViewById(R.id.sliderButton1)).getChildAt(1).performClick();
		// Child 1 of the slider switches the tab to shows. Waiting for a known show title makes
		// sure the list has loaded before the city button is used.
		AppHost.waitFor(3000, () -> AppHost.texts(tab).contains("叶子民谣专场"));
		tab.findViewById(R.id.rightBut).performClick();
		Intent pick = shadowOf(tab).getNextStartedActivityForResult().intent;
		assertEquals(CityLocActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals("show", pick.getStringExtra("type"));
		Activity loc = Robolectric.buildActivity(CityLocActivity.class, pick).setup().get();
		ListView list = loc.findViewById(R.id.lvCityList);
		// The adapter appears only once the city list has loaded, so waiting for it avoids reading
		// an empty list.
		assertTrue(AppHost.waitFor(3000, () -> list.getAdapter() != null));
		// the located city on top, the hot cities first, then the cities by first letter
		assertEquals("北京", ((TextView) loc.findViewById(R.id.tvLocCity)).getText().toString());
		assertEquals("热门:北京 上海 广州 深圳 B:北京 C:成都 G:广州 H:杭州 N:南京 S:上海 深圳 W:武汉", rows(list));
		// the letter strip beside the list jumps to a letter's section
		CodeListViewIndex index = (CodeListViewIndex) ((android.view.ViewGroup) loc.findViewById(R.id.rlist)).getChildAt(2);
		// The strip has no size under Robolectric until it is laid out. There are eight sections,
		// so each band of the 900 px height is 112.5 px. y = 900*3/8+5 = 342 falls in the fourth
		// band, G, whose first row is position 6: four hot rows, then B at 4 and C at 5.
		index.layout(0, 0, 40, 900);
		index.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 10, 900 * 3 / 8 + 5, 0));
		// The jump may select a row or only scroll the list, so either position is accepted.
		assertEquals(6, list.getSelectedItemPosition() < 0 ? list.getFirstVisiblePosition() : list.getSelectedItemPosition());
		// a tap hands back the city and makes it the current one
		list.performItemClick(null, 5, 0);
		assertTrue(loc.isFinishing());
		// The result code is 1, not RESULT_OK, and the same code is passed on to the tab below.
		assertEquals(1, shadowOf(loc).getResultCode());
		Intent back = shadowOf(loc).getResultIntent();
		assertEquals("5", back.getStringExtra("cityid"));
		assertEquals("成都", back.getStringExtra("cityname"));
		assertEquals("5", WholeData.currentCityID);
		// Delivering the result to the tab as the system would makes it relabel the city button
		// and save city_id.
		shadowOf(tab).receiveResult(pick, 1, back);
		assertEquals("成都", ((TextView) tab.findViewById(R.id.rightBut)).getText().toString());
		assertEquals("5", SPUtil.get(tab, "city_id", ""));
		// no shows in that city: the hot shows, with the note saying so
		assertTrue(AppHost.waitFor(3000, () -> tab.findViewById(R.id.tvShpwEmpty).getVisibility() == View.VISIBLE));
		assertTrue(AppHost.texts(tab).contains("韩风乐队巡演·上海站"));
		// The current city is restored because these statics outlive the test.
		WholeData.currentCityID = "1";
		WholeData.currentCityName = "北京";
	}

	@Test
	public void locatedCityTapRetryAndFailures() {
		AppHost.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CityLocActivity.class).putExtra("type", "show");
		try {
			// With city set to null, location fails: the located-city view shows the retry text
			// and a toast appears.
			LocationClient.city = null;
			Activity loc = Robolectric.buildActivity(CityLocActivity.class, intent).setup().get();
			AppHost.idle(500);
			TextView located = loc.findViewById(R.id.tvLocCity);
			assertEquals("定位失败,点击重试", located.getText().toString());
			assertEquals("定位失败", AppHost.lastToast());
			LocationClient.city = "上海市";
			located.performClick();
			AppHost.idle(500);
			assertEquals("上海", located.getText().toString());
			// Retrying with a city stores the located longitude in preferences.
			assertEquals("116.404", SPUtil.get(loc, "baodu_lon", ""));
			// A second tap on the located city picks it and hands back id "2".
			located.performClick();
			assertEquals("2", shadowOf(loc).getResultIntent().getStringExtra("cityid"));
			assertEquals("上海", WholeData.currentCityName);

			// no city list cached and the service down: a toast, and the picker closes
			ApiServer.down = true;
			// Deleting the cached list forces a request, which fails while ApiServer.down is set.
			RuntimeEnvironment.getApplication().deleteFile("showCityList.txt");
			Activity failed = Robolectric.buildActivity(CityLocActivity.class, intent).setup().get();
			// The result of waitFor is ignored, and the assertion below reports a picker that
			// never finished.
			AppHost.waitFor(3000, failed::isFinishing);
			assertTrue(failed.isFinishing());
			assertEquals(failed.getString(R.string.network_exception), AppHost.lastToast());
		} finally {
			ApiServer.down = false;
			LocationClient.city = "北京市";
			WholeData.currentCityID = "1";
			WholeData.currentCityName = "北京";
		}
	}
}
