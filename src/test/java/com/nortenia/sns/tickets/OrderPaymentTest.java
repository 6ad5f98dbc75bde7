/*
 * Robolectric tests for paying a locked seat order: confirming with a phone number, paying through
 * SecurePayService, cancelling by going back, and lowering the amount with a voucher code or
 * coupons. The statics imported from TicketFlow log in, pick a show, lock seats and read an
 * order's status string, and lockOne chains them into the order confirmation screen for a show of
 * cinema 201 and film 202. submit and pay then move on from that screen, and the status reads 0
 * while unpaid, 2 once cancelled and 9 once paid.
 */
package com.nortenia.sns.tickets;

import static com.nortenia.sns.eticket.TicketFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.GridView;

import com.nortenia.sns.R;
import com.nortenia.sns.eticket.SeatConfirmActivity;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.structure.MyCoupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.alipay.SecurePayService;

@RunWith(RobolectricTestRunner.class)
public class OrderPaymentTest {

	/**
	 * The time selects the show: 10:30, 14:00 and 19:30 become indices 0, 1 and 2 in the key
	 * "201-202-1-<index>", and any other time gives -1.
	 */
	private static Activity lockOne(String auth, String time, String... seats) {
		AppHost.start();
		// a rerun first cancels the unpaid order its earlier attempt left on the seats
		cancelEarlierLock(auth, "201-202-1-" + java.util.Arrays.asList("10:30", "14:00", "19:30").indexOf(time), seats);
		// Logs in only after earlier locks are cleared, then picks the show and locks the seats;
		// lock returns the screen the lock opens.
		login(auth);
		SeatConfirmActivity seatChoice = chooseShow("201", "星光影城朝阳店", "202", 1, time);
		return lock(seatChoice, seats);
	}

	/** Submits the order with phone; returns the screen it opens, if any. */
	private static Activity submit(Activity sure, String phone) {
		((EditText) sure.findViewById(R.id.phonenumEdit)).setText(phone);
		sure.findViewById(R.id.sureOrder).performClick();
		// Waits up to 2 s for a started screen; with none, as after a refused phone, it returns
		// null instead of following.
		AppHost.waitFor(2000, () -> AppHost.peekStarted() != null);
		return AppHost.peekStarted() == null ? null : AppHost.followStarted();
	}

	private static String pay(Activity payPage, String expected) {
		payPage.findViewById(R.id.zhifubaoPayContent).performClick();
		// Polls the dialog for up to 5 s and then returns whatever it shows, so a mismatch
		// surfaces in the caller's assertEquals.
		AppHost.waitFor(5000, () -> expected.equals(dialogMessage()));
		return dialogMessage();
	}

	@Test
	public void orderConfirmationPaysThroughAlipayWhichAnswersUnpaid() {
		Activity sure = lockOne("pay-auth", "10:30", "4-1");
		String texts = AppHost.texts(sure);
		assertTrue(texts, texts.contains("城南旧梦") && texts.contains("星光影城朝阳店") && texts.contains("￥37"));
		// A 7-digit phone is refused, so submit returns null.
		assertEquals(null, submit(sure, "1380000"));
		assertEquals("输入正确手机", toast());
		Activity payPage = submit(sure, "13800000001");
		assertTrue(payPage instanceof OrderConfirmActivity);
		texts = AppHost.texts(payPage);
		assertTrue(texts, texts.contains("城南旧梦") && texts.contains("1张") && texts.contains("￥37"));
		// the billing side answers unpaid: the order stays unpaid
		assertEquals("支付失败!", pay(payPage, "支付失败!"));
		// Status 0: the failed payment left the order unpaid.
		assertEquals("0", orderStatus(orderNo(sure)));
		// only once the billing side reports it paid does the server-side check settle it
		SecurePayService.setPaid(true);
		// The finally block resets setPaid so later payments are answered unpaid again.
		try {
			assertEquals("支付成功!", pay(payPage, "支付成功!"));
		} finally {
			SecurePayService.setPaid(false);
		}
		// Status 9 is the paid state the server-side check sets.
		assertEquals("9", orderStatus(orderNo(sure)));
		// a paid order gets no new signature (the service refuses to sign): the page says so
		payPage.findViewById(R.id.zhifubaoPayContent).performClick();
		AppHost.waitFor(5000, () -> "网络异常".equals(toast()));
		assertEquals("网络异常", toast());
	}

	@Test
	public void backOnOrderConfirmationCancelsTheLock() {
		AppHost.start();
		login("back-auth");
		SeatConfirmActivity seatChoice = chooseShow("201", "星光影城朝阳店", "202", 1, "19:30");
		Activity sure = lock(seatChoice, "4-4");
		assertEquals("0", orderStatus(orderNo(sure)));
		// Keeps the seat view from before so the wait below can tell when the map has been redrawn
		// with new views.
		android.view.View before = seat(seatChoice, "4-4");
		sure.findViewById(R.id.back).performClick();
		// The confirmation's result goes back to the seat choice, whose cancel turns the order to
		// status 2.
		returnResult(seatChoice, sure);
		assertEquals("2", orderStatus(orderNo(sure)));
		// the seat map is fetched again, with the seat free and not chosen
		AppHost.waitFor(5000, () -> seat(seatChoice, "4-4") != null && seat(seatChoice, "4-4") != before);
		// The refetched seat has status "A" and is not selected.
		assertEquals("A", seat(seatChoice, "4-4").getSeatItem()._status);
		assertTrue(!seat(seatChoice, "4-4").getSeclect());
	}

	@Test
	public void aVoucherCodeLowersTheAmountDue() {
		// a voucher covering the whole amount settles the order without Alipay
		Activity sure = lockOne("voucher-auth", "14:00", "5-1");
		// cashContent opens the voucher code input.
		sure.findViewById(R.id.cashContent).performClick();
		((EditText) sure.findViewById(R.id.dhquanEdit)).setText("DH88888888");
		submit(sure, "13800000001");
		AppHost.waitFor(5000, () -> "支付成功".equals(toast()));
		// Full coverage finishes the confirmation screen and opens no payment page.
		assertTrue(sure.isFinishing());
		assertEquals("9", orderStatus(orderNo(sure)));

		// one covering part of it leaves the rest to pay, shown on the payment page
		sure = lockOne("voucher-auth", "14:00", "5-3", "5-4");
		// Two seats on the same 14:00 show; lockOne first cancels any unpaid lock left on them.
		sure.findViewById(R.id.cashContent).performClick();
		((EditText) sure.findViewById(R.id.dhquanEdit)).setText("DH66666666");
		Activity payPage = submit(sure, "13800000001");
		assertTrue(payPage instanceof UseCouponsOrderConfirmActivity);
		// The payment page shows the remainder after the voucher, 44.00 元.
		assertTrue(AppHost.texts(payPage).contains("44.00 元"));
		assertEquals("支付失败!", pay(payPage, "支付失败!"));
		assertEquals("0", orderStatus(orderNo(sure)));

		// an unknown code is refused
		sure.findViewById(R.id.cashContent).performClick();
		sure.findViewById(R.id.cashContent).performClick();
		((EditText) sure.findViewById(R.id.dhquanEdit)).setText("NOSUCHCODE");
		submit(sure, "13800000001");
		AppHost.waitFor(3000, () -> "使用失败".equals(toast()));
		assertEquals("使用失败", toast());
	}

	@Test
	public void couponChoiceAppliesAndCancelsCouponsOnePerSeat() {
		// The same 19:30 show as the back test, but another seat, so the two locks do not collide.
		Activity sure = lockOne("demo-auth", "19:30", "6-1");
		sure.findViewById(R.id.useYHQ).performClick();
		Activity coupons = AppHost.followStarted();
		GridView grid = (GridView) coupons.findViewById(R.id.couponsGridView);
		AppHost.waitFor(5000, () -> grid.getAdapter().getCount() > 0);
		tapCoupon(grid, "QJ20240001");
		AppHost.waitFor(5000, () -> "使用成功".equals(toast()));
		// Applying a coupon leaves the order unpaid.
		assertEquals("0", orderStatus(orderNo(sure)));
		// Waits for the refreshed grid to list the coupon again before reading it.
		AppHost.waitFor(5000, () -> position(grid, "QJ20240001") >= 0);
		// the coupon used up on this order stays listed, disabled
		assertEquals("1", coupon(grid, "QJ20240001").getIs_disabled());
		tapCoupon(grid, "QJ20240002");
		// With one seat, a second coupon is refused.
		assertEquals("1个座位只能使用1张优惠券", toast());
		// tapping the used coupon takes it off the order again
		tapCoupon(grid, "QJ20240001");
		AppHost.waitFor(5000, () -> "取消成功".equals(toast()));
		AppHost.waitFor(5000, () -> position(grid, "QJ20240001") >= 0);
		tapCoupon(grid, "QJ20240002");
		AppHost.waitFor(5000, () -> "使用成功".equals(toast()));
		coupons.findViewById(R.id.back).performClick();
		returnResult(sure, coupons);
		// 37 less the 50 coupon: nothing left to pay
		assertEquals("￥0", ((android.widget.TextView) sure.findViewById(R.id.needPayMoney)).getText().toString());
		assertTrue(AppHost.texts(sure).contains("￥0提交订单"));
	}

	/**
	 * A linear search by serial number that returns -1 when the serial is absent.
	 */
	private static int position(GridView grid, String serial) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (serial.equals(((MyCoupon) grid.getAdapter().getItem(i)).getSerial_number()))
				return i;
		return -1;
	}

	private static MyCoupon coupon(GridView grid, String serial) {
		return (MyCoupon) grid.getAdapter().getItem(position(grid, serial));
	}

	private static void tapCoupon(GridView grid, String serial) {
		int i = position(grid, serial);
		assertTrue(serial, i >= 0);
		// Clicks by adapter position with no view, then idles 300 ms so the tap's work runs before
		// the next check.
		grid.performItemClick(null, i, i);
		AppHost.idle(300);
	}
}
