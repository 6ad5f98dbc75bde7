/*
 * Runs the splash screen, LogoActivity, and checks where it sends the user: to the guide on a
 * first run, and to the main screen once the guide has been seen or a login is saved. splash idles
 * 2500 ms of looper time, then asserts that the splash finished. The "isguided" preference and the
 * saved login choose the route.
 */
package com.nortenia.sns.kind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.main.MainActivityGroup;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.SPUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {
	private Activity splash() {
		Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		AppHost.idle(2500);
		// Every test stops here if the splash has not finished within 2500 ms of looper time.
		assertTrue(logo.isFinishing());
		return logo;
	}

	@Test
	public void appStartSetsUpTheAppAndTheSplashAsksForThePoster() {
		AppHost.start();
		// SnsApp.onCreate: screen metrics, package parameters (the channel from the manifest)
		assertTrue(AppConstant.screenWidth > 0 && AppConstant.screenHeight > 0);
		assertEquals("local", SnsApp.getInstance().getWholeParamInfo().getChannel());
		// With the guide marked as seen, the splash goes to the main screen instead of the guide.
		SPUtil.set(RuntimeEnvironment.getApplication(), "isguided", true);
		splash();
		Intent main = AppHost.peekStarted();
		assertEquals(MainActivityGroup.class.getName(), main.getComponent().getClassName());
		assertEquals("other", main.getStringExtra("from"));
		// the poster of this screen's size (ma 3013, "android_840") is preloaded into the image cache
		assertTrue(AppHost.waitFor(5000, () -> ImageLoader.getInstance().getDiscCache()
				.get(WholeData.imgUrl + "img/poster_120x210.png").exists()));
	}

	@Test
	public void firstRunLeadsThroughTheGuideToTheMainScreen() {
		AppHost.start();
		splash();
		Activity guide = AppHost.followStarted();
		assertTrue(guide instanceof LogoNewGuidelinesPage);
		((android.support.v4.view.ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(1);
		guide.findViewById(R.id.btnStart).performClick();
		assertTrue(SPUtil.get(guide, "isguided", false));
		assertEquals(MainActivityGroup.class.getName(), AppHost.peekStarted().getComponent().getClassName());
	}

	@Test
	public void aSavedLoginGoesStraightToTheMainScreen() {
		AppHost.start();
		AppHost.login("1001", "demo-login-code", "演示用户");
		// Clearing the in-memory token and userId leaves only the saved preferences, so the checks
		// below show the splash loading the login back from them.
		SnsApp.getInstance().clearLoginToken();
		WholeData.userId = "";
		splash();
		Intent main = AppHost.peekStarted();
		assertEquals(MainActivityGroup.class.getName(), main.getComponent().getClassName());
		assertEquals("1001", SnsApp.getInstance().getLoginToken().getUserId());
		assertEquals("demo-login-code", WholeData.loginCode);
	}
}
