/*
 * Robolectric tests for the film-ticket screens: the per-film cinema list in its newer and older
 * forms, a cinema's exchange-ticket screen, and the exchange order confirmation. Each test starts
 * the app with AppHost.start and then reaches a screen either by taps from the main screen or by
 * building it from an Intent carrying the extras it reads. Started screens are checked as intents
 * with AppHost.peekStarted and opened with AppHost.followStarted, and city picks come back through
 * receiveResult. Tests that log in set WholeData.userAuth and clear it in finally, so later tests
 * start logged out. Orders are read back with Net.getOrder_List and checked by ticket count and
 * status.
 */
package com.nortenia.sns.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.eticket.FieldCountChooseActivity;
import com.nortenia.sns.home.NewLoginListActivity;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.main.CityLocActivity;
import com.nortenia.sns.structure.CinemaItem;
import com.nortenia.sns.structure.GeneralLockSeat;
import com.taldenex.app.android.activity.ticket.TicketListActivity;
import com.taldenex.app.android.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.xmlrpc.android.Net;

@RunWith(RobolectricTestRunner.class)
public class CinemaTicketsTest {

	/** Opens the cinemas of film 星河 from the ticket tab's ticket button, as a user does. */
	static Activity cinemasOfFirstFilm() {
		// Tab 2 of main screen 0 is the ticket tab; the wait gives its list up to 3 s to fill
		// before rows are scanned.
		Activity tab = AppHost.tapTab(AppHost.mainScreen(0), 2);
		AppHost.waitFor(3000, () -> AppHost.texts(tab).contains("星河"));
		ListView list = tab.findViewById(R.id.listview1);
		// Only the rows currently laid out are scanned, so the film must be on screen; every row
		// titled 星河 gets its ticket button clicked, not just the first.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.tvTitle);
			if (title != null && title.getText().toString().equals("星河"))
				list.getChildAt(i).findViewById(R.id.ivTicket).performClick();
		}
		Activity cinemas = AppHost.followStarted();
		AppHost.waitFor(3000, () -> AppHost.texts(cinemas).contains("区 | ")); // the district groups come after the nearby block
		return cinemas;
	}

	/** The cinema row named name in the list built by hand. */
	static View cinema(Activity a, String name) {
		// Walks the hand-built rows from the last one back and returns the first whose tag is a
		// CinemaItem with that _venue_name. A cinema listed both in the nearby block and in its
		// district group therefore yields its district row, because the groups come after the
		// nearby block. Returns null when no row matches.
		ViewGroup root = a.findViewById(R.id.llListRoot);
		for (int i = root.getChildCount() - 1; i >= 0; i--)
			if (root.getChildAt(i).getTag() instanceof CinemaItem && ((CinemaItem) root.getChildAt(i).getTag())._venue_name.equals(name))
				return root.getChildAt(i);
		return null;
	}

	/** The text of the app's own toast (BaseActivity.showToast) or of a plain one. */
	static String toast() {
		// Reads the latest toast's view. A missing toast and a toast without a view both leave v
		// null and fall through to AppHost.lastToast.
		View v = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
		// A view holding action_text is the app's own toast layout, so its text is read there; any
		// other toast goes to AppHost.lastToast.
		return v != null && v.findViewById(R.id.action_text) != null ? ((TextView) v.findViewById(R.id.action_text)).getText().toString() : AppHost.lastToast();
	}

	@Test
	public void cinemasOfAFilmNearbyAndByDistrictOpenShowingsOrExchangeTickets() {
		AppHost.start();
		Activity cinemas = cinemasOfFirstFilm();
		// The ticket button opens the newer cinema list.
		assertTrue(cinemas instanceof DistrictCinemaTicketsActivityNew);
		// the located position (saved by the ticket tab) lists the nearest first, then by district
		String shown = AppHost.texts(cinemas);
		// AppHost.texts joins the visible texts with " | ", so startsWith pins the order: film
		// title, city, the nearby header, then each nearby cinema with its 座 or 券 marker before
		// its name.
		assertTrue(shown, shown.startsWith("星河 | 北京 | 附近影院 | 券 | 东城老电影院 | 座 | 星光影城朝阳店 | 座 | 海淀文化影院 | "));
		// The same cinemas appear again under their districts, each still preceded by its marker.
		assertTrue(shown, shown.contains("朝阳区 | 座 | 星光影城朝阳店") && shown.contains("海淀区 | 座 | 海淀文化影院")
				&& shown.contains("东城区 | 券 | 东城老电影院"));

		// "座": the showing picker of that cinema (handed over to the seat choice)
		cinema(cinemas, "星光影城朝阳店").performClick();
		// The showing picker is checked through its intent; cinemaId and aid both carry the
		// cinema's id, 201, and tel its phone.
		Intent showings = AppHost.peekStarted();
		assertEquals(FieldCountChooseActivity.class.getName(), showings.getComponent().getClassName());
		assertEquals("201", showings.getStringExtra("cinemaId"));
		assertEquals("201", showings.getStringExtra("aid"));
		assertEquals("010-65000001", showings.getStringExtra("tel"));
		AppHost.followStarted();

		// "券": the cinema's exchange tickets
		cinema(cinemas, "东城老电影院").performClick();
		Activity general = AppHost.followStarted();
		assertTrue(general instanceof CinemaGeneralTicketsActivity);
		AppHost.waitFor(3000, () -> AppHost.texts(general).contains("通兑票"));
		String tickets = AppHost.texts(general);
		// The exchange screen's header gives the cinema's name, address and phone, then the
		// traffic and opening-hours lines, each with two spaces after its label.
		assertTrue(tickets, tickets.contains("东城老电影院 | 东城区王府井大街12号 | 010-65100003 | 交通指引  地铁1号线王府井站 | 营业时间  09:30-23:00"));
		// Each exchange ticket row gives the ticket name and its price per ticket.
		assertTrue(tickets, tickets.contains("东城老电影院2D通兑票 | ￥35/张 | ") && tickets.contains("东城老电影院3D通兑票 | ￥45/张 | "));

		// another city: the film-city picker (from the ticket service) and the cinemas there
		cinemas.findViewById(R.id.rightBut).performClick();
		// The city picker is started for a result, and its intent serves twice: to build
		// CityLocActivity and as the request answered by receiveResult.
		Intent pick = shadowOf(cinemas).getNextStartedActivityForResult().intent;
		assertEquals("movie", pick.getStringExtra("type"));
		Activity loc = Robolectric.buildActivity(CityLocActivity.class, pick).setup().get();
		ListView cities = loc.findViewById(R.id.lvCityList);
		assertTrue(AppHost.waitFor(3000, () -> cities.getAdapter() != null));
		assertEquals(8, cities.getAdapter().getCount()); // 4 hot, then 北京 广州 上海 深圳 by letter
		// Position 1 is the second row of the hot-city block, which the picker answers with 上海 as
		// cityname.
		cities.performItemClick(null, 1, 0);
		assertEquals("上海", shadowOf(loc).getResultIntent().getStringExtra("cityname"));
		// The picker's own result intent goes back to the cinema list with result code 1, as if
		// the picker had finished.
		shadowOf(cinemas).receiveResult(pick, 1, shadowOf(loc).getResultIntent());
		AppHost.waitFor(3000, () -> AppHost.texts(cinemas).contains("浦东新区"));
		shown = AppHost.texts(cinemas);
		// After the switch only the new city's districts and cinemas are listed, with no 东城 entry
		// left over.
		assertTrue(shown, shown.contains("浦东新区 | 座 | 浦江国际影城") && shown.contains("徐汇区 | 券 | 徐汇艺术影院") && !shown.contains("东城"));
		// The pick is kept in preferences as city_id "2".
		assertEquals("2", SPUtil.get(cinemas, "city_id", ""));
	}

	@Test
	public void withoutALocationCinemasComeByDistrictOnlyAndAnEmptyCitySaysSo() {
		AppHost.start();
		// The preferences are written before the activity is built because the list reads the city
		// when it is created.
		SPUtil.set(RuntimeEnvironment.getApplication(), "city_id", "4");
		SPUtil.set(RuntimeEnvironment.getApplication(), "city_name", "深圳");
		// No location is saved, so the list has no nearby block; id is an int extra, and from
		// names the detail page as the caller.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DistrictCinemaTicketsActivityNew.class)
				.putExtra("title", "星河").putExtra("id", 201).putExtra("from", "DetailPageActivity");
		Activity none = Robolectric.buildActivity(DistrictCinemaTicketsActivityNew.class, intent).setup().get();
		// City 4 has no cinemas for this film, so nocinema becomes visible while the city button
		// still shows the saved name.
		AppHost.waitFor(3000, () -> none.findViewById(R.id.nocinema).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, none.findViewById(R.id.nocinema).getVisibility());
		assertEquals("深圳", ((TextView) none.findViewById(R.id.rightBut)).getText().toString());

		SPUtil.set(RuntimeEnvironment.getApplication(), "city_id", "3");
		SPUtil.set(RuntimeEnvironment.getApplication(), "city_name", "广州");
		// The same intent with new preferences: a second activity built after the change loads
		// city 3.
		Activity one = Robolectric.buildActivity(DistrictCinemaTicketsActivityNew.class, intent).setup().get();
		AppHost.waitFor(3000, () -> AppHost.texts(one).contains("天河星空影城"));
		// An exact match proves there is no nearby block here: title, city, one district, one
		// cinema.
		assertEquals("星河 | 广州 | 天河区 | 座 | 天河星空影城 | ", AppHost.texts(one));

		// the older list of the same data: districts as groups, a tap on a cinema opens it
		Activity old = Robolectric.buildActivity(DistrictCinemaTicketsActivity.class, intent).setup().get();
		AppHost.waitFor(3000, () -> AppHost.texts(old).contains("天河星空影城"));
		// Removing every "座 | " makes the comparison hold whether or not the older list shows the
		// marker.
		assertEquals("星河 | 广州 | 天河区 | 天河星空影城 | ", AppHost.texts(old).replace("座 | ", ""));
		ExpandableListView list = old.findViewById(R.id.list);
		// Flat position 1 is the first cinema under the district group at position 0, and it opens
		// cinema 206.
		list.performItemClick(list.getChildAt(1), 1, 0);
		assertEquals("206", AppHost.peekStarted().getStringExtra("cinemaId"));
	}

	@Test
	public void openedOfflineTheCityButtonStillListsThePickedCitysCinemas() {
		AppHost.start();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Keeps the connected NetworkInfo so it can be restored after each activity has been built
		// offline.
		NetworkInfo online = cm.getActiveNetworkInfo();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DistrictCinemaTicketsActivity.class)
				.putExtra("title", "星河").putExtra("id", 201);
		// the older list: another city picked once the network is back
		shadowOf(cm).setActiveNetworkInfo(null);
		Activity old = Robolectric.buildActivity(DistrictCinemaTicketsActivity.class, intent).setup().get();
		// The network returns only after setup, so the first load runs offline and the city pick
		// below runs online.
		shadowOf(cm).setActiveNetworkInfo(online);
		// Built offline, the older list shows btnRefresh.
		assertTrue(old.findViewById(R.id.btnRefresh) != null);
		old.findViewById(R.id.rightBut).performClick();
		// The picker's answer is handed over directly as cityid "3" and cityname 广州, without
		// running CityLocActivity.
		shadowOf(old).receiveResult(shadowOf(old).getNextStartedActivityForResult().intent, 1,
				new Intent().putExtra("cityid", "3").putExtra("cityname", "广州"));
		AppHost.waitFor(3000, () -> AppHost.texts(old).contains("天河星空影城"));
		assertEquals("星河 | 广州 | 天河区 | 天河星空影城 | ", AppHost.texts(old).replace("座 | ", ""));
		// A successful load removes btnRefresh from the hierarchy.
		assertNull(old.findViewById(R.id.btnRefresh));

		// the newer list: even the city saved just now is fetched
		shadowOf(cm).setActiveNetworkInfo(null);
		// setClass retargets the same intent at the newer activity, keeping its title and id
		// extras.
		Activity list = Robolectric.buildActivity(DistrictCinemaTicketsActivityNew.class, intent.setClass(RuntimeEnvironment.getApplication(),
				DistrictCinemaTicketsActivityNew.class)).setup().get();
		shadowOf(cm).setActiveNetworkInfo(online);
		list.findViewById(R.id.rightBut).performClick();
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, 1,
				new Intent().putExtra("cityid", "3").putExtra("cityname", "广州"));
		AppHost.waitFor(3000, () -> AppHost.texts(list).contains("天河星空影城"));
		// The newer list fetches the picked city even though 广州 was saved just before by the older
		// list.
		assertEquals("星河 | 广州 | 天河区 | 座 | 天河星空影城 | ", AppHost.texts(list));
		assertNull(list.findViewById(R.id.btnRefresh));
	}

	@Test
	public void exchangeTicketsCountLoginAndOrder() throws Exception {
		AppHost.start();
		// aid 303 names the cinema whose exchange tickets are listed; tel is the phone shown in
		// its header.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaGeneralTicketsActivity.class).putExtra("aid", "303")
				.putExtra("cinemaName", "东城老电影院").putExtra("tel", "010-65100003");
		Activity general = Robolectric.buildActivity(CinemaGeneralTicketsActivity.class, intent).setup().get();
		AppHost.waitFor(3000, () -> AppHost.texts(general).contains("通兑票"));
		// Row 0 is the first ticket type, and the row holds its own count, minus, plus and buy
		// controls.
		View row = ((ViewGroup) general.findViewById(R.id.ticketsdata_list)).getChildAt(0);
		TextView count = row.findViewById(R.id.buy_ticket_number);
		// the count stays within 1 to 10
		row.findViewById(R.id.tc_reducetiket).performClick();
		// The count starts at 1, so minus is refused with a toast and the count stays at 1.
		assertEquals("至少使用一张", AppHost.lastToast());
		assertEquals("1", count.getText().toString());
		// Ten taps from 1: nine raise the count to 10 and the tenth is refused, so it stops at 10.
		for (int i = 0; i < 10; i++)
			row.findViewById(R.id.tc_addtiket).performClick();
		assertEquals("最多不能超过10张", AppHost.lastToast());
		assertEquals("10", count.getText().toString());
		// A typed count is checked again at buy time: 11 is over the limit, and an empty field is
		// read as below 1.
		count.setText("11");
		row.findViewById(R.id.buy_tiket).performClick();
		assertEquals("最多不能超过10张", AppHost.lastToast());
		count.setText("");
		row.findViewById(R.id.buy_tiket).performClick();
		assertEquals("最少购买1张", AppHost.lastToast());

		// not logged in: the login is asked for, nothing is ordered
		count.setText("2");
		// With a valid count of 2 and nobody logged in, buy starts the login screen.
		row.findViewById(R.id.buy_tiket).performClick();
		assertEquals(NewLoginListActivity.class.getName(), AppHost.peekStarted().getComponent().getClassName());
		AppHost.idle(500);
		// The assertion fails with "progress shown" only if a dialog is still showing after 500 ms
		// of idling, so no order request was begun.
		assertNull(ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing() ? "progress shown" : null);
		// Clears the started login intent so the next peekStarted sees only what the logged-in buy
		// starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// logged in: the order is made and confirmed on the next screen; coming back with 1 cancels it
		AppHost.login("1001", "demo-login-code", "演示用户");
		// userAuth is the token the order calls use; the finally block clears it so it does not
		// carry into later tests.
		WholeData.userAuth = "demo-auth";
		try {
			row.findViewById(R.id.buy_tiket).performClick();
			AppHost.waitFor(3000, () -> AppHost.peekStarted() != null);
			Intent sure = AppHost.peekStarted();
			assertEquals(OrderSureActivity.class.getName(), sure.getComponent().getClassName());
			assertEquals("CinemaGeneralTicketsActivity", sure.getStringExtra("from"));
			assertEquals("2", sure.getStringExtra("buyTicketName"));
			// allmoney is 70 = 2 tickets × 35, the first row's price.
			assertEquals(70, sure.getIntExtra("allmoney", 0));
			GeneralLockSeat order = (GeneralLockSeat) sure.getSerializableExtra("generalLockSeat");
			// The order is read back by auth and order number; status 0 means it is still unpaid.
			String listed = Net.getOrder_List("demo-auth", order.order_no);
			assertTrue(listed, listed.contains("<TicketCount>2</TicketCount>") && listed.contains("<status>0</status>"));
			// Coming back from the confirmation with result code 1 and no data makes the ticket
			// screen cancel the order, seen in the toast and in status 2.
			shadowOf(general).receiveResult(sure, 1, null);
			AppHost.waitFor(3000, () -> "取消订单成功".equals(toast()));
			assertEquals("取消订单成功", toast());
			assertTrue(Net.getOrder_List("demo-auth", order.order_no).contains("<status>2</status>"));
		} finally {
			WholeData.userAuth = "";
		}
	}

	@Test
	public void exchangeOrderConfirmationChoosesCountAndChecksThePhone() throws Exception {
		AppHost.start();
		AppHost.login("1001", "demo-login-code", "演示用户");
		WholeData.userAuth = "demo-auth";
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaGeneralTicketsActivity.class).putExtra("aid", "303")
					.putExtra("cinemaName", "东城老电影院");
			Activity general = Robolectric.buildActivity(CinemaGeneralTicketsActivity.class, intent).setup().get();
			AppHost.waitFor(3000, () -> AppHost.texts(general).contains("通兑票"));
			((ViewGroup) general.findViewById(R.id.ticketsdata_list)).getChildAt(1).performClick();
			Activity sure = AppHost.followStarted();
			assertTrue(sure instanceof LockExchangOrderSureActivity);
			String shown = AppHost.texts(sure);
			// The default count of 2 gives the total ￥90 = 2 × 45.
			assertTrue(shown, shown.contains("东城老电影院 | 3D影片通用 | 票价：￥45 | 有效期至：2030-12-31 | 数量： | 2张 | 总价： | ￥90"));
			// the count dialog: 1张 … 10张, the current one marked
			sure.findViewById(R.id.ticketCount).performClick();
			// The count dialog reuses the dialog_cityList list view for its ten rows.
			ListView counts = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_cityList);
			assertEquals(10, counts.getAdapter().getCount());
			View second = counts.getAdapter().getView(1, null, counts);
			// Position 1 (2张) shows the selected marker because 2 is the current count.
			assertEquals(View.VISIBLE, second.findViewById(R.id.selected).getVisibility());
			// Choosing position 2 sets 3张 and recomputes the total: 3 × 45 = 135.
			counts.performItemClick(counts.getAdapter().getView(2, null, counts), 2, 2);
			assertEquals("3张", ((TextView) sure.findViewById(R.id.ticketCount)).getText().toString());
			assertEquals("￥135", ((TextView) sure.findViewById(R.id.totalYuan)).getText().toString());
			// the phone must be a mobile number
			((TextView) sure.findViewById(R.id.mobilePhone)).setText("12345");
			// 12345 fails the mobile-number check, so the toast appears and nothing is started.
			sure.findViewById(R.id.zhifuBut).performClick();
			assertEquals("输入正确手机", toast());
			assertNull(AppHost.peekStarted());
			((TextView) sure.findViewById(R.id.mobilePhone)).setText("13912345678");
			sure.findViewById(R.id.zhifuBut).performClick();
			AppHost.waitFor(3000, () -> AppHost.peekStarted() != null);
			Intent pay = AppHost.peekStarted();
			assertEquals(OrderConfirmActivity.class.getName(), pay.getComponent().getClassName());
			assertEquals("LockExchangOrderSureActivity", pay.getStringExtra("from"));
			// selectTicketCount passes on the displayed text with its unit, while the order record
			// stores the count 3 and the phone.
			assertEquals("3张", pay.getStringExtra("selectTicketCount"));
			String listed = Net.getOrder_List("demo-auth", ((GeneralLockSeat) pay.getSerializableExtra("generalLockSeat")).order_no);
			assertTrue(listed, listed.contains("<TicketCount>3</TicketCount>") && listed.contains("<mobile>13912345678</mobile>"));
		} finally {
			WholeData.userAuth = "";
		}
	}
}
