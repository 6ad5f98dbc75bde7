/*
 * Calls Operation's ticket-service methods directly and reads each reply from a main-looper
 * handler. One seat lock yields an order number, which is then used for the order fix, the coupon
 * and the card payment. The test checks that the order is still unpaid at the end.
 */
package com.nortenia.sns.eticket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.structure.LockSeat;
import com.nortenia.sns.structure.OrderFix;
import com.nortenia.sns.structure.PayChinaPnr;
import com.nortenia.sns.structure.Province;
import com.nortenia.sns.structure.SetCoupon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Operation's calls that no screen makes still send their request and deliver their reply. */
@RunWith(RobolectricTestRunner.class)
public class OperationTest {
	/**
	 * Holds a copy of the latest message only, so each call must be read before the next one is
	 * made.
	 */
	private Message last;
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			last = Message.obtain(msg);
		}
	};

	/**
	 * Idles the main looper so the pending reply is delivered, asserts its what code and returns
	 * its payload.
	 */
	private Object reply(int what) {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(what, last.what);
		return last.obj;
	}

	@Test
	public void unusedCallsReachTheTicketService() {
		AppHost.start();
		// a rerun first cancels the lock its earlier attempt left
		TicketFlow.cancelEarlierLock("op-auth", "207-202-0-0", "1-1");
		android.content.Context c = RuntimeEnvironment.getApplication();
		Operation.doGetMovieCity(c, handler);
		assertTrue(((Province) reply(9010))._provinceItems.size() > 0);

		Operation.doLockSeat(c, handler, "op-auth", "207-202-0-0", "1-1", "");
		// The order number from this lock is the one every later call refers to.
		String orderNo = ((LockSeat) reply(Constant.LOCKSEAT))._order_no;
		Operation.doOrderFix(c, handler, "op-auth", orderNo, "13800000002");
		assertTrue(Integer.parseInt(((OrderFix) reply(Constant.ORDERFIX))._order_id) > 0);
		Operation.doSetCoupon(c, handler, "op-auth", "1", "NOSUCHCODE", "", orderNo);
		// An unknown coupon code is answered with code "0".
		assertEquals("0", ((SetCoupon) reply(Constant.SETCOUPON))._code);
		// card payment is billing: it never reports the order paid
		Operation.doPayChinaPnr(c, handler, "op-auth", orderNo, "01", "6222000000000000", "1230", "123", "110101199001011234", "张三");
		assertEquals("0", ((PayChinaPnr) reply(Constant.PAYCHINAPNR))._code);
		// Status "0" means unpaid, the same code that orderStatus reports.
		assertEquals("0", TicketFlow.field(orderXml(orderNo), "status"));
	}

	private static String orderXml(String orderNo) {
		try {
			// Checked exceptions are wrapped so the helper can be used inside an expression.
			return org.xmlrpc.android.Net.getOrder_Detail("op-auth", orderNo);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
