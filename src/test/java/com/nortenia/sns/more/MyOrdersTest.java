/*
 * Tests the order screens for the demo ticket account: the full list with its state filter, the
 * detail with pay and cancel, the category menu and the offline case. unpaidOrder builds a real
 * unpaid order through the TicketFlow helpers and returns its number. Each test locks a different
 * seat, so the tests never share one. Rows are found by the list's OrderObj items through row,
 * filter drives the state popup, and submitAndPay runs payment, which the billing side answers
 * unpaid. Screens started by taps are taken from the AppHost start queue with followStarted or
 * peekStarted.
 */
package com.nortenia.sns.more;

import static com.nortenia.sns.eticket.TicketFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nortenia.sns.R;
import com.nortenia.sns.eticket.Constant;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.structure.GeneralLockSeat;
import com.nortenia.sns.structure.OrderObj;
import com.nortenia.sns.tickets.CinemaGeneralTicketsActivity;
import com.nortenia.sns.tickets.OrderConfirmActivity;
import com.nortenia.sns.tickets.OrderSureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

	/** A fresh unpaid order of the demo user: 疾风行动 at 星光影城朝阳店, one seat. */
	private static String unpaidOrder(String seat) {
		AppHost.start();
		// a rerun first cancels the order its earlier attempt left on the seat
		cancelEarlierLock("demo-auth", "201-203-2-1", seat);
		login("demo-auth");
		// orderNo reads the number of the order that the seat lock created.
		return orderNo(lock(chooseShow("201", "星光影城朝阳店", "203", 2, "14:00"), seat));
	}

	/** Opens a screen with a plain intent (nothing in the app opens MyOrderShortActivity). */
	private static <T extends Activity> T open(Class<T> screen) {
		T a = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
		AppHost.idle(1500);
		return a;
	}

	private static int row(ListView list, String state, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are OrderObj values, so state and name are compared on the data, not the drawn
			// text; -1 means no row matches, which the filter checks rely on.
			OrderObj o = (OrderObj) list.getAdapter().getItem(i);
			if (o.getOrderStates().equals(state) && o.getOrderName().equals(name))
				return i;
		}
		return -1;
	}

	@Test
	public void myOrdersListsTheOrdersWithTheirStatesFiltersThemAndOpensOne() {
		String orderNo = unpaidOrder("2-8");
		// from the personal tab of the main screen
		PersonActivity hub = (PersonActivity) AppHost.current(AppHost.mainScreen(4));
		hub.findViewById(R.id.myOrder).performClick();
		MyOrderAllActivity orders = (MyOrderAllActivity) AppHost.followStarted();
		AppHost.idle(1000);
		ListView list = (ListView) orders.findViewById(R.id.myorderAll_list);
		assertTrue(row(list, "等待付款", "疾风行动") >= 0);
		assertTrue(row(list, "已完成", "东城老电影院2D通兑票") >= 0);
		assertTrue(row(list, "已取消", "城南旧梦") >= 0);
		String texts = AppHost.texts(orders);
		assertTrue(texts, texts.contains("[等待付款]") && texts.contains("￥37") && texts.contains("1张"));

		// the filter shows one state; a state without orders shows the empty text
		orders.findViewById(R.id.rightBut).performClick();
		// Choosing the cancelled state leaves only cancelled orders, so the completed order is
		// gone from the adapter.
		filter("已取消");
		assertEquals(-1, row(list, "已完成", "东城老电影院2D通兑票"));
		assertTrue(row(list, "已取消", "城南旧梦") >= 0);
		orders.findViewById(R.id.rightBut).performClick();
		filter("处理失败");
		// No order of this account is in that state, so the empty text shows in place of rows.
		assertEquals(View.VISIBLE, orders.findViewById(R.id.tvNoOrder).getVisibility());
		orders.findViewById(R.id.rightBut).performClick();
		// Resetting to the full list matters, because the click below looks the unpaid order up in
		// the current adapter.
		filter("全部");

		// an unpaid order opens its detail with the pay and cancel buttons; coming back reloads the list once
		int count = list.getAdapter().getCount();
		list.performItemClick(null, row(list, "等待付款", "疾风行动"), 0);
		Intent detail = AppHost.peekStarted();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		// from=nopayway marks an unpaid order, whose detail gets the pay and cancel buttons.
		assertEquals("nopayway", detail.getStringExtra("from"));
		assertEquals(orderNo, detail.getStringExtra("orderno"));
		// Result code 0 with no data means coming back from the detail without an answer, and the
		// list still reloads.
		shadowOf(orders).receiveResult(AppHost.followStarted().getIntent(), 0, null);
		// the emptied list lays out again before the reload reply arrives
		list.layout(0, 0, 480, 800);
		AppHost.idle(1500);
		// count was taken before the detail opened, so an equal count after the reload shows the
		// rows were replaced rather than appended to.
		assertEquals(count, list.getAdapter().getCount());
	}

	private static void filter(String state) {
		// Clicks the button in the latest popup whose text equals the state; the popup is the one
		// the rightBut tap opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ViewGroup menu = (ViewGroup) popup.getContentView();
		for (int i = 0; i < menu.getChildCount(); i++)
			if (((Button) menu.getChildAt(i)).getText().toString().equals(state))
				menu.getChildAt(i).performClick();
	}

	/** The detail of an unpaid order, as the orders list opens it. */
	private static OrderDetailActivity unpaidDetail(String name, String orderNo) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class);
		intent.putExtra("ordername", name).putExtra("orderno", orderNo).putExtra("imgurl", "").putExtra("from", "nopayway");
		OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		// The wait's result is not asserted here, so callers notice a slow load only through their
		// own checks.
		AppHost.waitFor(5000, () -> AppHost.texts(detail).contains("等待付款"));
		return detail;
	}

	/** Submits the order confirmation with a phone number and pays on the Alipay page, which the billing side answers unpaid. */
	private static void submitAndPay(Activity sure) {
		((EditText) sure.findViewById(R.id.phonenumEdit)).setText("13800000001");
		sure.findViewById(R.id.sureOrder).performClick();
		Activity pay = AppHost.followStarted();
		assertTrue(pay instanceof OrderConfirmActivity);
		pay.findViewById(R.id.zhifubaoPayContent).performClick();
		// Polls for the failure dialog and then asserts it, so a missing dialog fails here with
		// its message shown.
		AppHost.waitFor(5000, () -> "支付失败!".equals(dialogMessage()));
		assertEquals("支付失败!", dialogMessage());
	}

	@Test
	public void orderDetailPaysOrCancelsAnUnpaidOrder() {
		String orderNo = unpaidOrder("2-9");
		OrderDetailActivity detail = unpaidDetail("疾风行动", orderNo);
		String texts = AppHost.texts(detail);
		assertTrue(texts, texts.contains("座位 2排9号") && texts.contains("类型 电影") && texts.contains("总价￥ 37") && texts.contains("星光影城朝阳店"));

		// paying it goes through order confirmation to Alipay, which the billing side answers unpaid
		detail.findViewById(R.id.payBut).performClick();
		Activity sure = AppHost.followStarted();
		assertTrue(sure instanceof OrderSureActivity);
		assertEquals("提交订单", ((Button) sure.findViewById(R.id.sureOrder)).getText().toString());
		submitAndPay(sure);
		// The failed payment leaves the status at "0", and the cancel below moves it to "2", as
		// orderStatus reports from the service.
		assertEquals("0", orderStatus(orderNo));

		detail.findViewById(R.id.deleteBut).performClick();
		AppHost.waitFor(5000, () -> AppHost.texts(detail).contains("已取消"));
		assertEquals(View.GONE, detail.findViewById(R.id.payContent).getVisibility());
		assertEquals("2", orderStatus(orderNo));
		// a cancelled order cannot be cancelled again
		detail.findViewById(R.id.deleteBut).performClick();
		AppHost.waitFor(3000, () -> "订单取消失败".equals(toast()));
		assertEquals("订单取消失败", toast());
	}

	@Test
	public void anUnpaidExchangeOrderIsPaidFromItsDetail() {
		AppHost.start();
		login("demo-auth");
		// an exchange order (电影通票) made at the cinema and left unpaid
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CinemaGeneralTicketsActivity.class).putExtra("aid", "303")
				.putExtra("cinemaName", "东城老电影院");
		Activity general = Robolectric.buildActivity(CinemaGeneralTicketsActivity.class, intent).setup().get();
		AppHost.waitFor(3000, () -> AppHost.texts(general).contains("通兑票"));
		((ViewGroup) general.findViewById(R.id.ticketsdata_list)).getChildAt(0).findViewById(R.id.buy_tiket).performClick();
		// Buying the exchange ticket starts the next screen, and that intent carries the new order
		// in a GeneralLockSeat extra.
		AppHost.waitFor(3000, () -> AppHost.peekStarted() != null);
		String orderNo = ((GeneralLockSeat) AppHost.peekStarted().getSerializableExtra("generalLockSeat")).order_no;
		// Clearing the queued start stops followStarted in submitAndPay from picking up the screen
		// the purchase opened.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// The detail opens with the order number the purchase created, just as for a film order.
		OrderDetailActivity detail = unpaidDetail("东城老电影院2D通兑票", orderNo);
		detail.findViewById(R.id.payBut).performClick();
		// the service signs this order, and the billing side answers unpaid
		submitAndPay(AppHost.followStarted());
		assertEquals("0", orderStatus(orderNo));
	}

	@Test
	public void orderCategoriesListPaidUnpaidAndUsedOrders() {
		// Only the side effect is needed: a fresh unpaid order, so that the unpaid category has a
		// row.
		unpaidOrder("2-10");
		MyOrderShortActivity menu = open(MyOrderShortActivity.class);
		menu.findViewById(R.id.my_order_account_paid).performClick();
		Activity paid = AppHost.followStarted();
		AppHost.waitFor(5000, () -> paid.findViewById(R.id.myorderAll_list) != null);
		String texts = AppHost.texts(paid);
		// The paid category shows paid orders only, never the unpaid one created above.
		assertTrue(texts, texts.contains("已付款") && texts.contains("东城老电影院2D通兑票") && !texts.contains("等待付款"));

		menu.findViewById(R.id.my_order_non_payment).performClick();
		Activity unpaid = AppHost.followStarted();
		AppHost.waitFor(5000, () -> unpaid.findViewById(R.id.myorderAll_list) != null);
		ListView list = (ListView) unpaid.findViewById(R.id.myorderAll_list);
		assertTrue(row(list, "等待付款", "疾风行动") >= 0);
		list.performItemClick(null, row(list, "等待付款", "疾风行动"), 0);
		assertEquals("nopayway", AppHost.peekStarted().getStringExtra("from"));

		// a paid order whose showing has begun is used
		AppHost.followStarted();
		menu.findViewById(R.id.my_order_use).performClick();
		Activity used = AppHost.followStarted();
		AppHost.waitFor(5000, () -> used.findViewById(R.id.myorderAll_list) != null);
		texts = AppHost.texts(used);
		assertTrue(texts, texts.contains("已使用") && texts.contains("疾风行动") && !texts.contains("东城老电影院2D通兑票"));

		// an account without orders sees the empty text
		login("no-orders-auth");
		// The account is switched while the menu stays open, so the next category screen loads for
		// the new login.
		menu.findViewById(R.id.my_order_account_paid).performClick();
		Activity none = AppHost.followStarted();
		AppHost.idle(1500);
		assertTrue(AppHost.texts(none).contains("暂无已完成订单"));
	}

	@Test
	public void myOrdersOfflineShowsTheProgressDialogAndTheNetworkErrorView() {
		AppHost.start();
		login("demo-auth");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// offline, the ticket service cannot be reached either
		String url = Constant.URL;
		// Constant.URL is static, so the finally block restores it; otherwise later tests would
		// keep this address.
		Constant.URL = "http://127.0.0.1:9/fpxmlrpc/ipapi";
		try {
			MyOrderAllActivity orders = Robolectric.buildActivity(MyOrderAllActivity.class).setup().get();
			// All of these hold straight after setup: the progress dialog, the error view, the
			// toast and the screen already finishing.
			assertTrue(ShadowDialog.getShownDialogs().contains(orders.mDialog));
			assertTrue(orders.findViewById(R.id.btnRefresh) != null);
			assertEquals("网络异常，请检查网络", toast());
			assertTrue(orders.isFinishing());
			// the failed request leaves only the network-error view
			AppHost.waitFor(5000, () -> orders.findViewById(R.id.myorderAll_list) == null);
			assertEquals(null, orders.findViewById(R.id.myorderAll_list));
			assertTrue(orders.findViewById(R.id.btnRefresh) != null);
			assertTrue(!orders.mDialog.isShowing());
		} finally {
			Constant.URL = url;
		}
	}
}
