/*
 * Provides shared steps for the ticket tests, done through the app's real screens and the ticket
 * service's XML calls. Login state lives in two places: the app's login token and
 * WholeData.userAuth, which the ticket calls and orderStatus use. The steps are meant to run in
 * order: openPicker, then chooseShow, then seat and tapSeats, then lock. Each step waits on
 * AppHost until the next screen or its data appears. cancelEarlierLock cleans up unpaid orders
 * left by a failed earlier run so that their seats are free again.
 */
package com.nortenia.sns.eticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.structure.ETTextView;
import com.nortenia.sns.structure.ShowingItemVenueItemDateItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Test steps of the ticket purchase, done through the app's own screens. */
public final class TicketFlow {
	private TicketFlow() {
	}

	/** A logged-in user whose ticket-service auth is auth. */
	public static void login(String auth) {
		AppHost.login("1001", "demo-login-code", "演示用户");
		// The ticket service is keyed on this auth, separately from the app login above.
		WholeData.userAuth = auth;
	}

	public static void logout() {
		// Clears both parts of the login state, so the seat screen treats the user as logged out.
		SnsApp.getInstance().clearLoginToken();
		WholeData.userAuth = "";
	}

	/** Text of the latest toast: the screens' own toast view (BaseActivity.showToast) or a plain one. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Returns null when no toast has been shown.
		if (t == null)
			return null;
		View v = t.getView();
		TextView text = v == null ? null : (TextView) v.findViewById(R.id.action_text);
		return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	public static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Returns null when no dialog has been shown. Otherwise it returns the message as text.
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** The showing picker as a cinema row of the film's cinema list opens it. */
	public static FieldCountChooseActivity openPicker(String cinemaId, String cinemaName, String aid) {
		// These extras mimic a row of the film's cinema list, which is how the picker is normally
		// opened.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FieldCountChooseActivity.class);
		intent.putExtra("from", "DistrictCinemaTicketsActivity");
		intent.putExtra("cinemaId", cinemaId);
		intent.putExtra("cinemaName", cinemaName);
		intent.putExtra("tel", "010-65000001");
		intent.putExtra("address", "朝阳区建国路88号");
		intent.putExtra("aid", aid);
		intent.putExtra("dayIndex", 0);
		intent.putExtra("imgUrl", "");
		intent.putExtra("venuebaidu_x", "116.4612");
		intent.putExtra("venuebaidu_y", "39.9087");
		FieldCountChooseActivity picker = Robolectric.buildActivity(FieldCountChooseActivity.class, intent).setup().get();
		// The wait ends either when the picker closes because there are no showings or when its
		// showing list exists.
		AppHost.waitFor(5000, () -> picker.isFinishing() || picker.findViewById(R.id.field_count_list_layout) != null);
		return picker;
	}

	/** The showing cells of the day shown (blank padding cells have no tag). */
	public static java.util.List<View> cells(Activity picker) {
		java.util.List<View> cells = new java.util.ArrayList<>();
		ViewGroup list = (ViewGroup) picker.findViewById(R.id.field_count_list_layout);
		// Cells are laid out in rows, and the loop collects the tagged ones across all rows in
		// order.
		for (int r = 0; r < list.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) list.getChildAt(r);
			for (int c = 0; c < row.getChildCount(); c++)
				if (row.getChildAt(c).getTag() != null)
					cells.add(row.getChildAt(c));
		}
		return cells;
	}

	public static String showId(View cell) {
		// A cell's tag is an array whose first element is the showing item.
		return ((ShowingItemVenueItemDateItem) ((Object[]) cell.getTag())[0])._show_id;
	}

	/** Taps the showing at time on day (0 today) and opens the seat choice it starts. */
	public static SeatConfirmActivity chooseShow(String cinemaId, String cinemaName, String aid, int day, String time) {
		FieldCountChooseActivity picker = openPicker(cinemaId, cinemaName, aid);
		// The day index selects the tab: 0 today, 1 tomorrow, 2 the third day.
		int[] tabs = { R.id.field_count_today, R.id.field_count_tomorrow, R.id.field_count_acquired };
		picker.findViewById(tabs[day]).performClick();
		for (View cell : cells(picker))
			if (time.equals(((TextView) cell.findViewById(R.id.timeTv)).getText().toString())) {
				cell.performClick();
				SeatConfirmActivity seats = (SeatConfirmActivity) AppHost.followStarted();
				// Waits for the first seat to appear or for the screen to close, so a showing
				// without a seat map still returns.
				AppHost.waitFor(5000, () -> seat(seats, "1-1") != null || seats.isFinishing());
				return seats;
			}
		// No cell matched the time text, so the test fails here rather than with a null later.
		throw new AssertionError("no showing at " + time);
	}

	/** The seat view for seat id "row-col", or null. */
	public static ETTextView seat(Activity seats, String id) {
		ViewGroup map = (ViewGroup) seats.findViewById(R.id.seatLayout);
		for (int r = 0; r < map.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) map.getChildAt(r);
			// Only ETTextView children carry a seat item. Other children in a row are skipped.
			for (int c = 0; c < row.getChildCount(); c++)
				if (row.getChildAt(c) instanceof ETTextView && id.equals(((ETTextView) row.getChildAt(c)).getSeatItem()._id))
					return (ETTextView) row.getChildAt(c);
		}
		return null;
	}

	public static void tapSeats(Activity seats, String... ids) {
		for (String id : ids)
			seat(seats, id).performClick();
	}

	/** Chooses the seats, locks them and opens the order confirmation the lock starts. */
	public static Activity lock(SeatConfirmActivity seats, String... ids) {
		tapSeats(seats, ids);
		seats.findViewById(R.id.below_image).performClick();
		// A successful lock starts the confirmation screen and toasts the 15-minute payment
		// notice. The wait is for that start.
		assertTrue(AppHost.waitFor(5000, () -> AppHost.peekStarted() != null));
		assertEquals("请15分钟内付款", toast());
		Activity sure = AppHost.followStarted();
		// Gives the confirmation screen time to load before it is returned.
		AppHost.idle(500);
		return sure;
	}

	/** The order the seat lock made, as the order confirmation got it. */
	public static String orderNo(Activity sure) {
		return ((com.nortenia.sns.structure.LockSeat) sure.getIntent().getSerializableExtra("lockSeat"))._order_no;
	}

	/** What the ticket service now says of the order: its status code (0 unpaid, 2 cancelled, 9 paid). */
	public static String orderStatus(String orderNo) {
		try {
			// Uses the current WholeData.userAuth, so the matching login must have been done
			// first.
			return field(org.xmlrpc.android.Net.getOrder_Detail(WholeData.userAuth, orderNo), "status");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Cancels auth's unpaid order of exactly these seats of the show, left by an earlier attempt of the same test, so a rerun finds them free. */
	public static void cancelEarlierLock(String auth, String showId, String... seats) {
		try {
			// Orders are split on their item tags. Only unpaid (status 0) orders of this showing
			// are kept.
			for (String item : org.xmlrpc.android.Net.getOrder_List(auth, "all").split("<Root_Item>")) {
				if (!item.contains("<ShowSeqNo>" + showId + "</ShowSeqNo>") || !item.contains("<status>0</status>"))
					continue;
				String orderNo = field(item, "order_no");
				java.util.Set<String> held = new java.util.TreeSet<>();
				for (String t : org.xmlrpc.android.Net.getOrder_Detail(auth, orderNo).split("<ticket_list_Item>"))
					if (t.contains("<seat_id>"))
						held.add(field(t, "seat_id"));
				// Seats are compared as sets, so order does not matter. An order holding 2-5 and
				// 2-4 matches the arguments "2-4", "2-5". Orders with any other seats are left
				// alone.
				if (held.equals(new java.util.TreeSet<>(java.util.Arrays.asList(seats))))
					assertEquals("1", field(org.xmlrpc.android.Net.cancleOrder(auth, orderNo), "code"));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String field(String xml, String tag) {
		// Reads the first element with this tag. The 2 added characters are the angle brackets, so
		// "status" skips 6 + 2 = 8.
		int s = xml.indexOf("<" + tag + ">") + tag.length() + 2;
		return xml.substring(s, xml.indexOf("</" + tag + ">", s));
	}

	/** Hands the result callee finished with back to caller, as the system does. */
	public static void returnResult(Activity caller, Activity callee) {
		// The callee must already have set its result and finished.
		assertTrue(callee.isFinishing());
		// Passes the callee's own intent as the request, followed by its result code and data.
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
		AppHost.idle(500);
	}
}
