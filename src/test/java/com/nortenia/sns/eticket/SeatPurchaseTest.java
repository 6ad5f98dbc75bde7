/*
 * Walks the seat purchase through the app's own screens: the showing picker, the seat map,
 * changing the showing and the order confirmation, all against the host's ticket service. Each
 * test first cancels any unpaid lock an earlier run left on the same seats, then logs in or out to
 * choose which branch of the lock button runs. The rules test uses up one account's five
 * member-price tickets for the day and then sees a sixth refused.
 */
package com.nortenia.sns.eticket;

import static com.nortenia.sns.eticket.TicketFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.nortenia.sns.R;
import com.nortenia.sns.home.NewLoginListActivity;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.tickets.OrderSureActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeatPurchaseTest {

	@Test
	public void showingPickerListsTheFilmsShowingsByDayAndOpensSeatChoice() {
		AppHost.start();
		FieldCountChooseActivity picker = openPicker("201", "星光影城朝阳店", "201");
		String texts = AppHost.texts(picker);
		// The picker has three day tabs.
		assertTrue(texts, texts.contains("今天") && texts.contains("明天") && texts.contains("后天"));
		List<View> cells = cells(picker);
		assertEquals(3, cells.size());
		assertTrue(texts, texts.contains("10:30") && texts.contains("19:30") && texts.contains("￥35") && texts.contains("3D 国语"));
		// This switches to the third day's tab. The picker still shows three cells there.
		picker.findViewById(R.id.field_count_acquired).performClick();
		cells = cells(picker);
		assertEquals(3, cells.size());
		assertEquals("201-201-2-0", showId(cells.get(0)));
		cells.get(1).performClick();
		Intent seat = AppHost.peekStarted();
		assertEquals(SeatConfirmActivity.class.getName(), seat.getComponent().getClassName());
		// The chosen showing's id, member price and fee reach the seat map inside the "bundle"
		// extra.
		Bundle b = seat.getBundleExtra("bundle");
		assertEquals("201-201-2-1", b.getString("showid"));
		assertEquals("35", b.getString("vipPrice"));
		assertEquals("2", b.getString("fee"));
	}

	@Test
	public void aCinemaWithoutShowingsSaysSoAndCloses() {
		AppHost.start();
		// Cinema 203 has no showings, so the picker toasts and finishes.
		FieldCountChooseActivity picker = openPicker("203", "东城老电影院", "201");
		assertTrue(picker.isFinishing());
		assertEquals("暂无排期", toast());
	}

	@Test
	public void seatChoiceAsksForLoginThenLocksTheSeatsAndChangingTheShowingReloadsItsSeats() {
		AppHost.start();
		// a rerun first cancels the lock its earlier attempt left
		cancelEarlierLock("seat-auth", "201-201-1-2", "2-4", "2-5");
		// With no login and no auth, the lock button takes the login branch.
		logout();
		SeatConfirmActivity seats = chooseShow("201", "星光影城朝阳店", "201", 1, "14:00");
		// The price shown includes the fee: 35 + 2 = 37 per ticket.
		assertTrue(AppHost.texts(seats).contains("￥37(含服务费 ￥2/张)"));
		// sold seats show taken
		assertEquals("S", seat(seats, "3-5").getSeatItem()._status);
		tapSeats(seats, "2-4", "2-5");
		assertTrue(AppHost.texts(seats).contains("2排4号 2排5号"));
		// logged out: the lock button asks for login first
		seats.findViewById(R.id.below_image).performClick();
		Intent login = AppHost.peekStarted();
		assertEquals(NewLoginListActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is started for a result with request code 2.
		assertEquals(2, shadowOf(seats).getNextStartedActivityForResult().requestCode);
		// Takes the same login start off the application's queue of started activities.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		login("seat-auth");
		// the login screen's plain result does not disturb the seat map
		shadowOf(seats).receiveResult(login, 1, null);
		// The seats chosen before logging in stay selected.
		assertTrue(seat(seats, "2-4").getSeclect());

		// another showing through 更改: its seats are loaded and the next lock is on it
		seats.findViewById(R.id.rightBut).performClick();
		Activity change = AppHost.followStarted();
		assertTrue(change instanceof ChangeMovieTime);
		change.findViewById(R.id.field_count_tomorrow).performClick();
		List<View> cells = cells(change);
		// The third cell of tomorrow's tab is the 19:30 showing.
		assertEquals("201-201-1-2", showId(cells.get(2)));
		cells.get(2).performClick();
		returnResult(seats, change);
		// Waits until the new showing's seat map has been built.
		AppHost.waitFor(5000, () -> seat(seats, "1-1") != null);
		assertTrue(AppHost.texts(seats).contains("19:30 ￥37"));
		// Reloading the seat map for the new showing clears the earlier selection.
		assertFalse(seat(seats, "2-4").getSeclect());

		Activity sure = lock(seats, "2-4", "2-5");
		assertTrue(sure instanceof OrderSureActivity);
		String texts = AppHost.texts(sure);
		// Two seats at 37 each give 74 on the submit button.
		assertTrue(texts, texts.contains("19:30") && texts.contains("２排４号") && texts.contains("￥74提交订单"));
		// the seats of the new showing are taken now, those of the first one are still free
		assertEquals("S", seatStatus("201-201-1-2", "2-4"));
		assertEquals("A", seatStatus("201-201-1-1", "2-4"));
	}

	@Test
	public void seatRules() {
		AppHost.start();
		// a rerun first cancels the lock its earlier attempt left (it counts towards the day's 5 tickets)
		cancelEarlierLock("rule-auth", "201-201-2-0", "1-1", "1-2", "1-3", "1-4", "1-5");
		login("rule-auth");
		SeatConfirmActivity seats = chooseShow("201", "星光影城朝阳店", "201", 2, "10:30");
		seats.findViewById(R.id.below_image).performClick();
		// Locking with no seat chosen is refused.
		assertEquals("请选座位", toast());
		seat(seats, "3-5").performClick();
		// Seat 3-5 is sold, so tapping it fails.
		assertEquals("选座失败", toast());
		tapSeats(seats, "1-1", "1-3");
		// 1-3 would leave 1-2 empty next to 1-1, so 1-3 is not selected.
		assertEquals("不能隔开选位", toast());
		assertFalse(seat(seats, "1-3").getSeclect());
		// Tapping 1-2 through 1-5 brings the count to five seats with 1-1. The tap on 1-6 would
		// make a sixth and is refused.
		tapSeats(seats, "1-2", "1-3", "1-4", "1-5", "1-6");
		assertEquals("不能超5个座位", toast());
		// a seat taken out of the middle leaves a gap that cannot be locked
		tapSeats(seats, "1-3");
		seats.findViewById(R.id.below_image).performClick();
		assertEquals("不能隔开选位", toast());
		// No screen is started after a refused lock.
		assertEquals(null, AppHost.peekStarted());

		// at most 5 member-price tickets a day per account
		assertTrue(lock(seats, "1-3") instanceof OrderSureActivity);
		SeatConfirmActivity more = chooseShow("201", "星光影城朝阳店", "201", 2, "10:30");
		assertEquals("S", seat(more, "1-3").getSeatItem()._status);
		tapSeats(more, "2-1");
		more.findViewById(R.id.below_image).performClick();
		// The sixth ticket is refused by the service itself, so the test waits for its message.
		AppHost.waitFor(5000, () -> toast().startsWith("每一个自然日"));
		assertEquals("每一个自然日，同一个会员账户最多只能以VIP价购买5张影票", toast());
		assertEquals(null, AppHost.peekStarted());
	}

	private static String seatStatus(String showId, String seatId) {
		try {
			String xml = org.xmlrpc.android.Net.getSeat(showId);
			// Finds the seat's id element first, then reads the status element that follows it.
			// The 8 skipped characters are the length of "<status>".
			int i = xml.indexOf("<id>" + seatId + "</id>");
			int s = xml.indexOf("<status>", i) + 8;
			return xml.substring(s, xml.indexOf("</status>", s));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
