/*
 * Tests the coupon screen under Robolectric, reaching it either from the personal tab's coupons
 * row or with a plain intent through open(), and checks what it lists for the account that login
 * set. The static TicketFlow helpers supply login and the latest toast, and AppHost supplies the
 * app start, the waits and the screen texts. The offline case sets the connectivity shadow's
 * active network to null. It must restore the saved network before the refresh tap, or the reload
 * would see no network again.
 */
package com.nortenia.sns.main;

import static com.nortenia.sns.eticket.TicketFlow.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;

import com.nortenia.sns.R;
import com.nortenia.sns.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyCouponTest {

	/** Opened as PersonActivity's "my coupons" row does: a plain intent. */
	private static MyCouponActivity open() {
		MyCouponActivity coupons = Robolectric.buildActivity(MyCouponActivity.class).setup().get();
		AppHost.idle(1500);
		return coupons;
	}

	@Test
	public void myCouponsListsTheUsersCoupons() {
		AppHost.start();
		login("demo-auth");
		// from the personal tab of the main screen
		com.nortenia.sns.more.PersonActivity hub = (com.nortenia.sns.more.PersonActivity) AppHost.current(AppHost.mainScreen(4));
		hub.findViewById(R.id.myCoupons).performClick();
		MyCouponActivity coupons = (MyCouponActivity) AppHost.followStarted();
		AppHost.idle(1000);
		ListView list = (ListView) coupons.findViewById(R.id.persion_lstv);
		// The demo account has four coupons, and the texts check then covers the title plus the
		// name, code, face value and expiry of one of them.
		assertEquals(4, list.getAdapter().getCount());
		String texts = AppHost.texts(coupons);
		assertTrue(texts, texts.contains("我的优惠券") && texts.contains("20元抵用券") && texts.contains("QJ20240001")
				&& texts.contains("面值￥20.00") && texts.contains("2030-12-31"));
	}

	@Test
	public void noCouponsGivesTheNoCouponToastAndOfflineOffersARetry() {
		AppHost.start();
		login("no-coupons-auth");
		open();
		assertEquals("暂无优惠券", toast());

		login("demo-auth");
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the screen is built without a list adapter, and the saved
		// NetworkInfo is kept so it can be put back before refresh.
		shadowOf(cm).setActiveNetworkInfo(null);
		MyCouponActivity coupons = open();
		assertEquals(null, ((ListView) coupons.findViewById(R.id.persion_lstv)).getAdapter());
		shadowOf(cm).setActiveNetworkInfo(online);
		coupons.findViewById(R.id.btnRefresh).performClick();
		AppHost.idle(1500);
		// A successful reload takes the refresh button out of the view tree, so the lookup gives
		// null rather than a hidden view.
		assertEquals(null, coupons.findViewById(R.id.btnRefresh));
		assertEquals(4, ((ListView) coupons.findViewById(R.id.persion_lstv)).getAdapter().getCount());
	}
}
