/*
 * Drives the advert, upgrade and error screens under Robolectric. Each test starts the app host
 * and opens a screen, either through the feed's UI or by building the activity with extras through
 * open(). It then checks the screen's title text, the URL or data its WebView loaded, and the
 * install Intent it started. card() finds a feed card in the view tree by its title, and
 * assertInstalls() checks that an install Intent points at a downloaded file of the expected name
 * and length.
 */
package com.taldenex.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.host.AppHost;
import com.taldenex.app.android.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The advert page a feed's advert card opens (with its download), the error page and the upgrade page. */
@RunWith(RobolectricTestRunner.class)
public class WebAndUpgradePagesTest {

	@Test
	public void anAdvertCardOpensItsPageWhichDownloadsAnAppAndAsksToInstallIt() throws Exception {
		AppHost.start();
		Activity star = AppHost.current(AppHost.mainScreen(0));
		star.findViewById(R.id.rightBut).performClick();
		Activity feed = AppHost.followStarted();
		// The feed's first page holds 10 items, and startLoadMore then takes the total to 18, so
		// the advert must be among those 18.
		assertTrue(AppHost.waitFor(5000, () -> NewsFeedTest.adapter(feed).getCount() == 10));
		((XListView) feed.findViewById(R.id.list)).startLoadMore();
		assertTrue(AppHost.waitFor(5000, () -> NewsFeedTest.adapter(feed).getCount() == 18));
		// The scan has no bound, so it relies on the advert title being among the loaded items.
		// Item i sits in list row i / 2 (two items per row), so item 13 is in row 6 and is
		// selected as position 7, below the header.
		int i = 0;
		while (!"暑期观影季".equals(NewsFeedTest.title(feed, i)))
			i++;
		((ListView) feed.findViewById(R.id.list)).setSelection(1 + i / 2); // its row, below the list's header
		// Lets the list lay out rows around the new selection before card() searches the attached
		// views.
		AppHost.idle(300);
		View card = card(feed.getWindow().getDecorView(), "暑期观影季");
		assertNotNull(card);
		card.findViewById(R.id.news_pic).performClick();
		Activity ad = AppHost.followStarted();
		assertTrue(ad instanceof AdvertisingInfoActivity);
		assertEquals("暑期观影季", ((TextView) ad.findViewById(R.id.titleText)).getText().toString());
		WebView web = ad.findViewById(R.id.webView1);
		// The advert page is expected to load ad401.html from the same host and path prefix as the
		// service JSON URL.
		assertEquals(WholeData.serviceJsonUrl.replace("/Android/Page/index", "/html/ad401.html"), shadowOf(web).getLastLoadedUrl());

		DownloadListener download = shadowOf(web).getDownloadListener();
		// Port 1 on the loopback address accepts no connection, so this download is expected to
		// fail and show the failure toast.
		download.onDownloadStart("http://127.0.0.1:1/none.apk", "", "", "application/vnd.android.package-archive", 0);
		assertTrue(AppHost.waitFor(5000, () -> "下载失败".equals(AppHost.lastToast())));
		String apk = WholeData.rootUrl + "app/ipiao.apk";
		// The content length passed is 3000, and assertInstalls later expects the saved file to be
		// 3000 bytes long.
		download.onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 3000);
		// Waits for the install Intent, which is started only once the download has finished.
		assertTrue(AppHost.waitFor(5000, () -> AppHost.peekStarted() != null));
		assertEquals("开始下载", AppHost.lastToast());
		Intent install = AppHost.peekStarted();
		assertInstalls(install, "ipiao.apk");
		// Once the download has been handed to the installer, the download bar is expected to be
		// hidden.
		assertEquals(View.GONE, ad.findViewById(R.id.lldownload).getVisibility());
	}

	@Test
	public void theUpgradePageDownloadsWithProgressThenInstallsAndReportsAFailedDownload() throws Exception {
		AppHost.start();
		Activity up = open(AppUpgradeActivity.class, new Intent().putExtra("url", WholeData.rootUrl + "app/ipiao-2.0.apk"));
		assertEquals("升级新版本", ((TextView) up.findViewById(R.id.titleText)).getText().toString());
		assertEquals("取消", ((TextView) up.findViewById(R.id.rightBut)).getText().toString());
		// The upgrade page finishes itself once the download is done. A 3000-byte file is 3000 /
		// 1048576 ≈ 0.003 MB, which shows as 0.00 with two decimals.
		assertTrue(AppHost.waitFor(5000, () -> up.isFinishing()));
		assertEquals("/0.00M", ((TextView) up.findViewById(R.id.tvapktotalsize)).getText().toString());
		assertInstalls(AppHost.peekStarted(), "ipiao-2.0.apk");

		// An unreachable address also ends the upgrade page, this time with the failure toast
		// instead of an install.
		Activity failed = open(AppUpgradeActivity.class, new Intent().putExtra("url", "http://127.0.0.1:1/ipiao-3.0.apk"));
		assertTrue(AppHost.waitFor(5000, () -> failed.isFinishing()));
		assertEquals("下载失败", AppHost.lastToast());
	}

	@Test
	public void theErrorPageShowsItsMessageOrItsAddressAndCloses() {
		AppHost.start();
		// With only a msg extra, the page loads that HTML as data rather than a URL.
		Activity error = open(ErrorActivity.class, new Intent().putExtra("msg", "<p>服务暂时不可用</p>"));
		WebView web = error.findViewById(R.id.webView1);
		assertEquals("<p>服务暂时不可用</p>", shadowOf(web).getLastLoadData().data);
		error.findViewById(R.id.btnClose).performClick();
		assertTrue(error.isFinishing());

		String page = WholeData.rootUrl + "html/error.html";
		// When both url and msg are given, the URL is what gets loaded.
		Activity byUrl = open(ErrorActivity.class, new Intent().putExtra("url", page).putExtra("msg", "x"));
		assertEquals(page, shadowOf((WebView) byUrl.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	/**
	 * Both download paths are expected to produce an ACTION_VIEW Intent with the APK MIME type and
	 * a file: URI. The path is passed as the assertion message so a failure shows it, and the file
	 * on disk must hold exactly 3000 bytes.
	 */
	private static void assertInstalls(Intent install, String name) {
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		Uri data = install.getData();
		assertEquals("file", data.getScheme());
		assertTrue(data.getPath(), data.getPath().endsWith("/" + name));
		assertEquals(3000, new File(data.getPath()).length());
	}

	private static <T extends Activity> T open(Class<T> c, Intent extras) {
		// Copies the extras into an explicit Intent for class c, and setup() takes the activity
		// through create, start and resume before it is returned.
		T a = Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtras(extras)).setup().get();
		AppHost.idle(200);
		return a;
	}

	/**
	 * Searches the view tree depth-first and returns the parent of the first tvTitle TextView
	 * whose text equals title, which is the card holding it. Returns null when no view matches.
	 */
	private static View card(View v, String title) {
		if (v.getId() == R.id.tvTitle && title.equals(((TextView) v).getText().toString()))
			return (View) v.getParent();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = card(((ViewGroup) v).getChildAt(i), title);
				if (found != null)
					return found;
			}
		return null;
	}
}
