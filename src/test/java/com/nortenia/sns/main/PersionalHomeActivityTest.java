/*
 * Tests the personal home page screen, whose content is a web page inside a pull-to-refresh
 * holder, without running any page script. The helpers reach the inner web view and read the last
 * URL loaded into it. They also play the page's start and finish callbacks by hand and fetch the
 * page over HTTP to check what it would show. They take the JavaScript bridge registered as
 * androidWebView and call its methods as the page would. Native replies to the page show up as
 * javascript: URLs, so most checks compare lastUrl with the exact call expected.
 */
package com.nortenia.sns.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.circles.CirclesDiscussActivity;
import com.nortenia.sns.home.LoginSteps;
import com.nortenia.sns.home.NewLoginListActivity;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.more.BackgroundSettingActivity;
import com.nortenia.sns.more.PersonActivity;
import com.taldenex.app.android.activity.DetailPageActivity;
import com.taldenex.app.android.activity.StarHomePageActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortenia.entity.Ofuser;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersionalHomeActivityTest {

	/** One's own page, opened from the head row of the personal tab. */
	private static PersionalHomeActivity ownPage(String uid, String nickname) {
		// Reaches the page the way a user does, so the screen gets the intent the head row builds
		// rather than a hand-made one.
		AppHost.start();
		AppHost.login(uid, "", nickname);
		PersonActivity hub = (PersonActivity) AppHost.current(AppHost.mainScreen(4));
		hub.findViewById(R.id.ps_tr_head).performClick();
		return (PersionalHomeActivity) AppHost.followStarted();
	}

	private static WebView web(Activity page) {
		// The holder is the first child of llResize, and getRefreshableView gives the web view
		// inside it; every other helper depends on this layout.
		return ((PullToRefreshWebView) ((ViewGroup) page.findViewById(R.id.llResize)).getChildAt(0)).getRefreshableView();
	}

	private static String lastUrl(Activity page) {
		return shadowOf(web(page)).getLastLoadedUrl();
	}

	/** The page answers: the web view's client hears it started and finished. */
	private static void loaded(Activity page) {
		WebView web = web(page);
		// Both callbacks go to the client the screen registered, in the order a real load gives,
		// with the URL last loaded and no favicon.
		shadowOf(web).getWebViewClient().onPageStarted(web, lastUrl(page), null);
		shadowOf(web).getWebViewClient().onPageFinished(web, lastUrl(page));
	}

	private static PersionalHomeActivity.JavascriptInterface bridge(Activity page) {
		// The cast holds only if the screen registered its own JavascriptInterface type under this
		// name.
		return (PersionalHomeActivity.JavascriptInterface) shadowOf(web(page)).getJavascriptInterface("androidWebView");
	}

	/** What the page the web view loads shows (the web view itself runs no page here). */
	private static String html(String url) throws Exception {
		// Fetches through java.net rather than the web view, so these checks need the server
		// behind WholeData.rootUrl to answer.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static String toast() {
		// The screen's toasts carry a custom view, and the message sits in its action_text field
		// rather than in the toast's own text.
		TextView t = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.action_text);
		return t.getText().toString();
	}

	private static Intent started() {
		// The short wait lets a start posted by a bridge call reach the shadow application first;
		// getNextStartedActivity also removes the intent it returns.
		AppHost.idle(200);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void tapRow(Dialog sheet, String text) {
		// Clicks every row whose popup_text equals the given text; if none matches, nothing is
		// clicked and the test fails later on the missing start.
		ViewGroup rows = (ViewGroup) sheet.findViewById(R.id.dialog_item_layout);
		for (int i = 0; i < rows.getChildCount(); i++)
			if (((TextView) rows.getChildAt(i).findViewById(R.id.popup_text)).getText().toString().equals(text))
				rows.getChildAt(i).performClick();
	}

	@Test
	public void ownPageLoadsAndItsBridgeWorks() throws Exception {
		PersionalHomeActivity page = ownPage("1001", "演示用户");
		assertEquals("我的主页", ((TextView) page.findViewById(R.id.persion_title)).getText().toString());
		String url = lastUrl(page);
		// The own page carries only userId, whereas another user's page adds uid, as the last test
		// checks.
		assertEquals(WholeData.rootUrl + "Mobile/Android/StarNewsTrends?userId=1001&v=120", url);
		String shown = html(url);
		assertTrue(shown.contains("演示用户") && shown.contains("设置背景") && shown.contains("周末去看了演唱会"));
		loaded(page);
		assertEquals(View.VISIBLE, web(page).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.progressView).getVisibility());

		PersionalHomeActivity.JavascriptInterface js = bridge(page);
		// reply to a post: empty and over 140 characters are refused
		js.openDynamicInput("901", "", "1001", "演示用户");
		AppHost.idle(200);
		assertEquals(View.VISIBLE, page.findViewById(R.id.llReply).getVisibility());
		EditText input = (EditText) page.findViewById(R.id.etSend);
		// The reply box's hint is the fourth argument of openDynamicInput, the name being replied
		// to.
		assertEquals("演示用户", input.getHint().toString());
		page.findViewById(R.id.btnSend).performClick();
		assertEquals("请输入内容", toast());
		// new char[141] holds 141 zero chars, each replaced by one character, which gives a text
		// one past the 140 limit; the toast reports the typed count.
		input.setText(new String(new char[141]).replace('\0', '好'));
		page.findViewById(R.id.btnSend).performClick();
		assertEquals("超过140个字，已输入141字", toast());
		// The apostrophe comes back as \' in the URL below, so it cannot close the single-quoted
		// JavaScript string early. The first three openDynamicInput arguments return in order,
		// then the text, then the name.
		input.setText("说得'对");
		page.findViewById(R.id.btnSend).performClick();
		AppHost.idle(200);
		assertEquals("javascript:iBridge.replyWb('901','','1001','说得\\'对','演示用户');", lastUrl(page));
		assertEquals(View.GONE, page.findViewById(R.id.llReply).getVisibility());
		// delete a post after confirming
		js.deleteDynamic("901");
		AppHost.idle(200);
		// Deleting a post confirms on the positive button, while the friend-removal dialog further
		// down confirms on the negative one.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(200);
		assertEquals("javascript:iBridge.delWb(901);", lastUrl(page));
		// The page reports the delete outcome back through the bridge, and "1" gives the success
		// toast.
		js.deleteDynamicResult("1");
		AppHost.idle(200);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// open a poster, a star, a friend's chat
		js.toPosterDetail("101", "ent", "林晓星新剧开机", "");
		Intent poster = started();
		assertEquals(DetailPageActivity.class.getName(), poster.getComponent().getClassName());
		// The poster id arrives from the page as a string but is put on the intent as an int.
		assertEquals(101, poster.getIntExtra("id", 0));
		js.toStarHome("36554", "", "1");
		assertEquals("36554", started().getStringExtra("aid"));
		js.toFriendsComment("1002", "", "小雨");
		Intent chat = started();
		assertEquals(CirclesDiscussActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("1002", chat.getStringExtra("uc_uid"));
		// the big image: shown when loaded, a tap closes it
		js.toBigImg(WholeData.rootUrl + "img/u1001_48x48.png");
		AppHost.idle(200);
		// toBigImg starts a separate image screen, and waitFor then polls until its zoom view
		// becomes visible.
		Activity big = AppHost.followStarted();
		assertTrue(big instanceof MImageActivity);
		View zoom = big.findViewById(R.id.zoomView);
		assertTrue(AppHost.waitFor(5000, () -> zoom.getVisibility() == View.VISIBLE));
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same point 50 ms apart make a tap, which finishes the image
		// screen.
		zoom.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		zoom.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(big.isFinishing());
	}

	@Test
	public void editingTheProfileFromOnesPageSavesItAndReloadsThePage() throws Exception {
		AppHost.start();
		LoginSteps.signUp("改名前");
		PersonActivity hub = (PersonActivity) AppHost.current(AppHost.mainScreen(4));
		hub.findViewById(R.id.ps_tr_head).performClick();
		PersionalHomeActivity page = (PersionalHomeActivity) AppHost.followStarted();
		String url = lastUrl(page);
		page.findViewById(R.id.rightBut).performClick();
		NewLoginListActivity form = (NewLoginListActivity) AppHost.followStarted();
		// The edit button opens the sign-up form marked from=edit, which hides the login block as
		// checked below.
		assertEquals("edit", form.getIntent().getStringExtra("from"));
		EditText name = (EditText) form.findViewById(R.id.messageName_Edit);
		// The current name fills in asynchronously, so the field is polled until it holds it.
		assertTrue(AppHost.waitFor(3000, () -> "改名前".equals(name.getText().toString())));
		assertEquals(View.GONE, form.findViewById(R.id.llLogin).getVisibility());
		name.setText("改名后");
		form.findViewById(R.id.sexWoman).performClick();
		form.findViewById(R.id.btn_regiter).performClick();
		assertTrue(AppHost.waitFor(3000, form::isFinishing));
		assertEquals("改名后", shadowOf(form).getResultIntent().getStringExtra("userName"));
		// Blanking the web view first means lastUrl can equal url again only if handling the
		// result reloaded the page.
		web(page).loadUrl("about:blank");
		// Hands the form's result code and intent back to the page as its activity result, with
		// the form's own intent as the request.
		shadowOf(page).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
		assertEquals(url, lastUrl(page));
		assertTrue(html(url).contains("改名后"));
	}

	@Test
	public void loadErrorsAndTheTimeoutShowTheNetworkErrorViewWithRefresh() {
		PersionalHomeActivity page = ownPage("1001", "演示用户");
		String url = lastUrl(page);
		WebView web = web(page);
		// The error and then the finish arrive in the order a failed load gives, and together they
		// put the network-error view with its refresh button in place.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR", url);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		View refresh = page.findViewById(R.id.btnRefresh);
		assertNotNull(refresh);
		assertEquals(View.VISIBLE, refresh.getVisibility());
		refresh.performClick();
		// Refresh reloads the same URL and removes the error view from the tree rather than hiding
		// it.
		assertEquals(url, lastUrl(page));
		assertTrue(page.findViewById(R.id.btnRefresh) == null);
		loaded(page);
		assertEquals(View.VISIBLE, web.getVisibility());
		// a pull down from the top reloads, showing the holder's indicator until the page answers
		SnsApp.getInstance().checkNetState();
		PullToRefreshWebView holder = (PullToRefreshWebView) web.getParent();
		// The pull counts only from the top of the page; the events below are down, two moves and
		// up, 10 ms apart, dragging from y 10 to y 300.
		web.scrollTo(0, 0); // at the top of the page
		long t = SystemClock.uptimeMillis();
		int[] ys = { 10, 150, 300, 300 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++)
			holder.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 10, ys[i], 0));
		assertEquals(View.VISIBLE, holder.getChildAt(0).getVisibility());
		// no answer within 16 seconds
		assertTrue(AppHost.waitFor(120000, () -> page.findViewById(R.id.btnRefresh) != null));
		assertEquals(View.GONE, holder.getVisibility());
		assertEquals(View.GONE, holder.getChildAt(0).getVisibility());
	}

	@Test
	public void anotherUsersPageShowsTheirsAndTheRelation() throws Exception {
		AppHost.start();
		AppHost.login("1001", "", "演示用户");
		WholeData.nickname = null; // no nickname known yet must not break the profile reply
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersionalHomeActivity.class).putExtra("from", "dynamic")
				.putExtra("other_uid", "1002").putExtra("name", "小雨");
		// The extras from=dynamic and other_uid select the other-user view, so the title changes
		// and the edit button is hidden.
		PersionalHomeActivity page = Robolectric.buildActivity(PersionalHomeActivity.class, intent).setup().get();
		AppHost.idle(1000);
		assertEquals("TA的主页", ((TextView) page.findViewById(R.id.persion_title)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.rightBut).getVisibility());
		String url = lastUrl(page);
		// Another user's page keeps the viewer's userId and adds their uid.
		assertTrue(url.endsWith("?userId=1001&uid=1002&v=120"));
		String shown = html(url);
		assertTrue(shown.contains("小雨") && shown.contains("好友") && shown.contains("删除好友") && !shown.contains("设置背景"));
		// the profile asked for (1017) is theirs
		PersionalHomeHander profile = PersionalHomeHander.getInstance(null);
		// getInstance gets no context, and calling run on the test thread completes the request
		// before getUser is read.
		profile.pullValue((short) 1017, "1002");
		profile.run();
		assertEquals("小雨", profile.getUser().getNickname());

		PersionalHomeActivity.JavascriptInterface js = bridge(page);
		// Relation 3 is read back as addFriendType from the result intent, and the friend is
		// written to the local Ofuser table with name and avatar path.
		js.changeRelation(3); // became friends: a chat with them starts
		AppHost.idle(300);
		try (Cursor c = page.getContentResolver().query(Ofuser.OFUSER_URI, null, "uid = ?", new String[] { "1002" }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("小雨", c.getString(c.getColumnIndex(Ofuser.FIELD_NAME)));
			assertTrue(c.getString(c.getColumnIndex("uhead")).endsWith("/img/u1002_48x48.png"));
		}
		assertEquals(3, shadowOf(page).getResultIntent().getIntExtra("addFriendType", 0));
		js.deleteUser(""); // asks first, then the page ends the friendship
		AppHost.idle(200);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
		AppHost.idle(200);
		// An empty uid from the page makes the confirmed removal send relFriend(null). The second
		// deleteUser with the real uid then drops the local row and clears the friend flag.
		assertEquals("javascript:iBridge.relFriend(null);", lastUrl(page));
		js.deleteUser("1002"); // the page's answer
		AppHost.idle(300);
		try (Cursor c = page.getContentResolver().query(Ofuser.OFUSER_URI, null, "uid = ?", new String[] { "1002" }, null)) {
			assertEquals(0, c.getCount());
		}
		assertFalse(SnsApp.getInstance().getWholeParamInfo().isFriend());
	}

	@Test
	public void backgroundChoiceIsSavedAndReachesThePage() throws Exception {
		PersionalHomeActivity page = ownPage("1004", "Lily");
		// The bridge opens a sheet of options, and tapping its background row starts the
		// background list with the user id.
		bridge(page).setBackgroundImg();
		AppHost.idle(200);
		tapRow(ShadowDialog.getLatestDialog(), "设置背景");
		Intent open = started();
		assertEquals(BackgroundSettingActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1004", open.getStringExtra("userId"));
		// Built from the very intent the page started, so the screen gets the same userId extra.
		Activity settings = Robolectric.buildActivity(BackgroundSettingActivity.class, open).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.lstv_background);
		assertTrue(AppHost.waitFor(5000, () -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
		// Position 1 is the second of three rows, and it maps to image skinbg2 and id '2' in the
		// bridge call below.
		list.performItemClick(null, 1, 0); // 星空
		assertTrue(AppHost.waitFor(5000, settings::isFinishing));
		AppHost.idle(200);
		String bg = WholeData.rootUrl + "img/skinbg2_480x200.png";
		assertEquals("javascript:iBridge.changeMyBg('" + bg + "','2');", lastUrl(page));
		// The choice is kept on the server too, because a fresh fetch of this user's page contains
		// the new background URL.
		assertTrue(html(WholeData.rootUrl + "Mobile/Android/StarNewsTrends?userId=1004&v=120").contains(bg));
		// kept: the list marks it next time
		Activity again = Robolectric.buildActivity(BackgroundSettingActivity.class, open).setup().get();
		ListView list2 = (ListView) again.findViewById(R.id.lstv_background);
		assertTrue(AppHost.waitFor(5000, () -> list2.getAdapter() != null && list2.getAdapter().getCount() == 3));
		View row = list2.getAdapter().getView(1, null, list2);
		// Only the chosen row shows its tick, and row 0 stays without one.
		assertEquals(View.VISIBLE, row.findViewById(R.id.back_img_yes).getVisibility());
		assertEquals(View.GONE, list2.getAdapter().getView(0, null, list2).findViewById(R.id.back_img_yes).getVisibility());
	}
}
