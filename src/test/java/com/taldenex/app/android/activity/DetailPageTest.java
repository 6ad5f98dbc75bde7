/*
 * Robolectric tests for the detail page reached from cards of the first tab's feed. They cover
 * text and lists that arrive by separate requests, the web body's JavaScript bridge, login-gated
 * like and comment, the comment list and its all-comments page, sharing, and the low-memory page
 * chosen by AppConstant.IsLowMemory. openFromFeed finds a card by title and taps its picture, and
 * helpers read toasts and private fields by reflection. Two @After methods restore shared state:
 * they clear the memory flag and wait until every request queued on the three API clients is done,
 * so replies from one test cannot land in the next.
 */
package com.taldenex.app.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.home.LoginSteps;
import com.nortenia.sns.home.NewLoginListActivity;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.main.VideoPlayActivityShow;
import com.nortenia.sns.player.FriendsFixture;
import com.nortenia.sns.widget.DetailWebView;
import com.taldenex.app.android.api.CMSAPI;
import com.taldenex.app.android.api.DynamicAPI;
import com.taldenex.app.android.api.SearchAPI;
import com.taldenex.app.android.api.TaldenexAPI;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.SPUtil;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Future;

/** The article, film and show detail page, opened from a card of the first tab's feed. */
@RunWith(RobolectricTestRunner.class)
public class DetailPageTest {

	@After
	public void normalMemory() {
		// IsLowMemory is static, and the low-memory tests rely on this reset.
		AppConstant.IsLowMemory = false;
	}

	/** The page's requests come back before the next test: the detail, the comments it loads, the related reading those load. */
	@After
	public void noRequestInFlight() throws Exception {
		// asyncHttpClient is private in TaldenexAPI, so it is read by reflection from each
		// singleton.
		Field client = TaldenexAPI.class.getDeclaredField("asyncHttpClient");
		client.setAccessible(true);
		for (TaldenexAPI api : new TaldenexAPI[] { CMSAPI.getInstance(), DynamicAPI.getInstance(), SearchAPI.getInstance() }) {
			// requests is a list of Futures in the client; field looks it up on the client's
			// runtime class only.
			List<?> requests = (List<?>) field(client.get(api), "requests");
			// Waits up to 5 s for all of them to finish, then idles 100 ms so their callbacks can
			// run.
			assertTrue(AppHost.waitFor(5000, () -> requests.stream().allMatch(f -> ((Future<?>) f).isDone())));
			AppHost.idle(100);
		}
	}

	@Test
	public void aFilmCardOpensItsDetailWithLabelsLikersCommentsAndRelatedItems() throws Exception {
		AppHost.start();
		Activity page = openFromFeed("星河");
		assertTrue(page instanceof DetailPageActivity);
		// comments (6005) and related items (7005) arrive by separate requests
		assertTrue(AppHost.waitFor(5000, () -> AppHost.texts(page).contains("特效很棒。") && AppHost.texts(page).contains("林晓星新剧开机")));
		String texts = AppHost.texts(page);
		// These texts come from the detail, the comments and the related reading together.
		for (String t : new String[] { "星河", "陈默", "林晓星 苏晴", "科幻", "8.6", "看了两遍。", "相关阅读", "林晓星新剧开机" })
			assertTrue(t + " in " + texts, texts.contains(t));
		assertEquals(View.VISIBLE, page.findViewById(R.id.btnTicket).getVisibility());
		// The like label is 喜欢, a space and digits.
		assertTrue(((TextView) page.findViewById(R.id.likeCount)).getText().toString().matches("喜欢 \\d+"));
		assertTrue(((LinearLayout) page.findViewById(R.id.llLikeImage)).getChildCount() > 0);

		// the body opens short; the arrow in the page asks the app to show the whole text, and back
		DetailWebView body = (DetailWebView) ((ViewGroup) page.findViewById(R.id.llwebviewRoot)).getChildAt(0);
		// The short form is recognised by the tc_detailoff.png arrow in the loaded HTML.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("tc_detailoff.png"));
		// androidWebView is the name the page's HTML calls; the bridge is held as an Object, so
		// its methods are invoked by reflection.
		Object bridge = shadowOf(body).getJavascriptInterface("androidWebView");
		// toggle switches between the short and full text, reloading the body HTML each time.
		bridge.getClass().getMethod("toggle").invoke(bridge);
		AppHost.idle(300);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("宇航员在星河深处寻找回家的路。"));
		bridge.getClass().getMethod("toggle").invoke(bridge);
		AppHost.idle(300);
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("tc_detailoff.png"));

		// toPlayer starts the video player with the given address as its url extra.
		bridge.getClass().getMethod("toPlayer", String.class).invoke(bridge, "http://127.0.0.1/trailer.mp4");
		AppHost.idle(100);
		assertEquals("http://127.0.0.1/trailer.mp4", AppHost.peekStarted().getStringExtra("url"));
		assertTrue(AppHost.followStarted() instanceof VideoPlayActivityShow);
		// the play button over the poster opens the film's own trailer
		page.findViewById(R.id.ivPlayer).performClick();
		// The poster's trailer address uses the local host with a port that varies, hence the
		// pattern.
		assertTrue(AppHost.peekStarted().getStringExtra("url").matches("http://127\\.0\\.0\\.1:\\d+/video/trailer\\.mp4"));
		assertTrue(AppHost.followStarted() instanceof VideoPlayActivityShow);
	}

	@Test
	public void anArticlesPicturesOpenInTheGallery() throws Exception {
		AppHost.start();
		Activity page = openFromFeed("林晓星新剧开机");
		assertTrue(AppHost.waitFor(5000, () -> AppHost.texts(page).contains("关注")));
		// An article hides the film header block.
		assertEquals(View.GONE, page.findViewById(R.id.llDetailTop).getVisibility());
		DetailWebView body = (DetailWebView) ((ViewGroup) page.findViewById(R.id.llwebviewRoot)).getChildAt(0);
		String html = shadowOf(body).getLastLoadDataWithBaseURL().data;
		// Each picture carries an onclick that calls openBigPicture with its own id.
		assertTrue(html, html.contains("androidWebView.openBigPicture(this.id)") && html.contains("来自：娱乐频道"));
		Object bridge = shadowOf(body).getJavascriptInterface("androidWebView");
		// The greedy (?s).* keeps the last id="..." in the HTML; this article has one picture, as
		// the 1/1 index confirms.
		String picture = html.replaceFirst("(?s).*id=\"([^\"]+)\".*", "$1");
		bridge.getClass().getMethod("openBigPicture", String.class).invoke(bridge, picture);
		Activity gallery = AppHost.followStarted();
		assertTrue(gallery instanceof ImageGalleryViewPagerActivity);
		assertEquals("1/1", ((TextView) gallery.findViewById(R.id.tvIndex)).getText().toString());
	}

	@Test
	public void likeAndCommentAskForLoginThenCheckTheTextAndShowThePostedComment() throws Exception {
		LoginSteps.signOut(); // nobody logged in, not even an earlier attempt's 小雨
		Activity page = openFromFeed("星河");
		assertTrue(AppHost.waitFor(5000, () -> AppHost.texts(page).contains("特效很棒。")));
		page.findViewById(R.id.detail_likeBut_ent).performClick();
		// Like while logged out starts login for a result, and that intent is kept for
		// receiveResult below.
		Intent login = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(NewLoginListActivity.class.getName(), login.getComponent().getClassName());
		page.findViewById(R.id.detail_taolunBut_ent).performClick();
		assertEquals(NewLoginListActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());

		FriendsFixture.login("小雨"); // a new 小雨 each attempt, who has not liked the film yet
		// Result code 1 for the login request, after logging in, makes the page reload for that
		// user.
		shadowOf(page).receiveResult(login, 1, null);
		// the page reloads its detail (with the likers) and comments for the logged-in user
		assertTrue(AppHost.waitFor(5000, () -> ((LinearLayout) page.findViewById(R.id.llLikeImage)).getChildCount() > 0
				&& AppHost.texts(page).contains("特效很棒。")));
		like(page);
		// A second like on the same item is refused with a toast.
		page.findViewById(R.id.detail_likeBut_ent).performClick();
		assertEquals("已表态", toastText());

		page.findViewById(R.id.detail_taolunBut_ent).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.taolun_bottom_bar).getVisibility());
		EditText input = page.findViewById(R.id.inputBox);
		// Empty input is refused with a toast before any request is made.
		page.findViewById(R.id.submit).performClick();
		assertEquals("请输入内容", AppHost.lastToast());
		// 141 NUL chars replaced by one character give 141 characters, one over the 140 limit, and
		// the toast reports that count.
		input.setText(new String(new char[141]).replace('\0', '好'));
		page.findViewById(R.id.submit).performClick();
		assertEquals("超过140个字，已输入141字", toastText());
		input.setText("画面太美了");
		page.findViewById(R.id.submit).performClick();
		assertTrue(AppHost.waitFor(5000, () -> "评论成功".equals(toastText())));
		assertTrue(AppHost.waitFor(5000, () -> AppHost.texts(page).contains("画面太美了")));
		LinearLayout comments = page.findViewById(R.id.llCommentList);
		// The new comment is first in the list, under the logged-in user's name.
		assertEquals("小雨", ((TextView) comments.getChildAt(0).findViewById(R.id.tvUserName)).getText().toString());
		// Posting hides the input bar again.
		assertEquals(View.GONE, page.findViewById(R.id.taolun_bottom_bar).getVisibility());
	}

	@Test
	public void moreThanTenCommentsLeadToAllCommentsPageByPage() throws Exception {
		AppHost.start();
		// Posts eleven comments for aid 105 as user 1004 through NewsFeedTest.post, so the page
		// has more than ten.
		for (int i = 1; i <= 11; i++)
			NewsFeedTest.post("ma=6004&userId=1004&aid=105&source=ent&content=" + java.net.URLEncoder.encode("第" + i + "条", "UTF-8"));
		Activity page = openFromFeed("林晓星与苏晴合作新片");
		assertTrue(AppHost.waitFor(5000, () -> AppHost.texts(page).contains("查看更多评论")));
		LinearLayout comments = page.findViewById(R.id.llCommentList);
		assertEquals(11, comments.getChildCount()); // ten and the footer
		// Child 10 is the footer that leads to the all-comments page.
		comments.getChildAt(10).performClick();
		Activity all = AppHost.followStarted();
		assertTrue(all instanceof AllCommentListActivity);
		assertEquals("林晓星与苏晴合作新片-评论", ((TextView) all.findViewById(R.id.titleText)).getText().toString());
		// The first page holds 10 rows, and the footer loads the 11th and last.
		assertTrue(AppHost.waitFor(5000, () -> rows(all) == 10));
		footer(all).performClick();
		assertTrue(AppHost.waitFor(5000, () -> rows(all) == 11));
		assertEquals("没有更多评论", ((TextView) footer(all).findViewById(R.id.listview_foot_more)).getText().toString());
		// The last row is 第1条, the earliest post, so comments are listed newest first.
		assertEquals("第1条", ((com.taldenex.app.android.bean.CommentBean) adapter(all).getWrappedAdapter().getItem(10)).getContent());
	}

	@Test
	public void shareOpensTheUmengPanelWithTheFullShareLinkAndSyncAsksSinaAndQqUsers() throws Exception {
		AppHost.start();
		AppHost.login("1001", "demo-login-code", "演示用户");
		Activity page = openFromFeed("星河");
		assertTrue(AppHost.waitFor(5000, () -> AppHost.texts(page).contains("特效很棒。")));
		page.findViewById(R.id.rightBut).performClick();
		// mController is the page's share controller; it records sharesOpened and the shareContent
		// it was given.
		UMSocialService umeng = (UMSocialService) field(page, "mController");
		assertEquals(1, umeng.sharesOpened);
		// The share text is the title, two spaces, then a link that ends with the aid, type,
		// target and source path.
		assertTrue(umeng.shareContent, umeng.shareContent.startsWith("星河  ") && umeng.shareContent.endsWith("/aid/201/type/film/shareTo/weixin/sc/local/"));

		// The login type decides which sync prompt follows a comment; "sina" asks about 新浪微博.
		SnsApp.getInstance().getLoginToken().setLoginType("sina");
		comment(page, "同步到微博");
		assertTrue(AppHost.waitFor(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("新浪微博"));
		// Accepting saves weibo_sync_comment_film as 1 and sets async_weibo_tip.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idle(100);
		assertEquals("设置成功", AppHost.lastToast());
		assertEquals(1, (int) (Integer) SPUtil.get(page, "weibo_sync_comment_film", 0));
		assertTrue(SPUtil.get(page, "async_weibo_tip", false));

		// Reset so getLatestAlertDialog returns only the prompt that follows.
		ShadowAlertDialog.reset();
		SnsApp.getInstance().getLoginToken().setLoginType("qq_connect");
		comment(page, "同步一下");
		assertTrue(AppHost.waitFor(5000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
		ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().contains("QQ空间"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppHost.waitFor(5000, () -> SPUtil.get(page, "async_qq_tip", false)));
	}

	@Test
	public void onLowMemoryTheLightPageOpensAndSharesBySmsAndEmail() throws Exception {
		AppHost.start();
		AppConstant.IsLowMemory = true;
		Activity first = openFromFeed("星河");
		// The normal page finishes itself and starts the low-memory page.
		assertTrue(first.isFinishing());
		Activity page = AppHost.followStarted();
		assertTrue(page instanceof DetailPageLowMemoryActivity);
		assertTrue(AppHost.waitFor(5000, () -> AppHost.texts(page).contains("看了两遍。")));
		assertTrue(AppHost.texts(page).contains("喜欢 "));
		page.findViewById(R.id.rightBut).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.idview_detail_share).getVisibility());
		GridView grid = page.findViewById(R.id.grd);
		// Grid item 0 shares by SMS and item 1 by email, and each hides the share panel.
		grid.performItemClick(null, 0, 0);
		Intent sms = AppHost.peekStarted();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").endsWith("/aid/201/type/film/shareTo/sms/sc/local/"));
		assertEquals(View.GONE, page.findViewById(R.id.idview_detail_share).getVisibility());
		// Discards the SMS intent so that peekStarted below sees the email intent.
		shadowOf(page.getApplication()).getNextStartedActivity();
		page.findViewById(R.id.rightBut).performClick();
		grid.performItemClick(null, 1, 1);
		Intent mail = AppHost.peekStarted();
		assertEquals("星河", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).endsWith("/shareTo/email/sc/local/"));
	}

	@Test
	public void onLowMemoryARelatedArticleOpensInTheSamePageAndCanBeLikedToo() throws Exception {
		AppHost.start();
		FriendsFixture.login("小雨"); // a new 小雨 each attempt, who has liked nothing yet
		AppConstant.IsLowMemory = true;
		openFromFeed("星河");
		// Built through a controller from the started intent, so that newIntent can deliver later
		// intents to this same instance.
		ActivityController<DetailPageLowMemoryActivity> c = Robolectric.buildActivity(DetailPageLowMemoryActivity.class, AppHost.peekStarted()).setup();
		Activity page = c.get();
		assertTrue(AppHost.waitFor(5000, () -> AppHost.texts(page).contains("林晓星新剧开机") && AppHost.texts(page).contains("喜欢 ")));
		like(page);

		// the related row asks for the same single-top page, which shows the new article
		LoginSteps.find(page.getWindow().getDecorView(), "林晓星新剧开机").performClick();
		// The related row's started intent reaches the same activity through newIntent.
		c.newIntent(shadowOf(page).getNextStartedActivity());
		assertTrue(AppHost.waitFor(5000, () -> ((LinearLayout) page.findViewById(R.id.llLikeImage)).getChildCount() > 0
				&& AppHost.texts(page).contains("没有更多相关阅读")));
		assertEquals("林晓星新剧开机", ((TextView) page.findViewById(R.id.titleText)).getText().toString());
		like(page);

		// an intent without a title takes the article's title from the server
		c.newIntent(new Intent(page, DetailPageLowMemoryActivity.class).putExtra("id", 201).putExtra("kind", "film"));
		// With no title extra, the title text is set once the detail reply arrives.
		assertTrue(AppHost.waitFor(5000, () -> "星河".equals(((TextView) page.findViewById(R.id.titleText)).getText().toString())));
	}

	/** Taps like on the page and waits for its count to go up by one. */
	private static void like(Activity page) {
		TextView count = page.findViewById(R.id.likeCount);
		// The label is 喜欢, a space and the count, so a length over 3 means the number is there and
		// substring(3) reads it, e.g. "喜欢 12" gives 12.
		assertTrue(AppHost.waitFor(5000, () -> count.getText().length() > 3)); // the likers' reply has set it
		int likes = Integer.parseInt(count.getText().toString().substring(3));
		page.findViewById(R.id.detail_likeBut_ent).performClick();
		// Success shows only as the label reaching likes + 1, and on failure the latest toast goes
		// into the message.
		boolean liked = AppHost.waitFor(5000, () -> AppHost.texts(page).contains("喜欢 " + (likes + 1)));
		assertTrue("toast: " + toastText(), liked);
	}

	private static void comment(Activity page, String text) {
		// Opens the input bar, types the text and submits, without waiting for the reply.
		page.findViewById(R.id.detail_taolunBut_ent).performClick();
		((EditText) page.findViewById(R.id.inputBox)).setText(text);
		page.findViewById(R.id.submit).performClick();
	}

	/** Opens the first tab and taps the picture of the star feed's card with this title. */
	private static Activity openFromFeed(String title) {
		// Waits for the feed's three cards.
		Activity star = AppHost.current(AppHost.mainScreen(0));
		assertTrue(AppHost.waitFor(5000, () -> NewsFeedTest.adapter(star).getCount() == 3));
		// Scrolls so the card's row is laid out: two cards per row after the header, so card i
		// sits at list position 1 + i / 2, e.g. card 2 at 2.
		for (int i = 0; i < 3; i++)
			if (NewsFeedTest.title(star, i).equals(title))
				((android.widget.ListView) star.findViewById(R.id.list)).setSelection(1 + i / 2); // its row, below the list's header
		AppHost.idle(300);
		// find searches only the window's current views, so the card must be laid out; a null
		// result fails with the title as message.
		View card = find(star.getWindow().getDecorView(), title);
		assertNotNull(title, card);
		card.findViewById(R.id.news_pic).performClick();
		return AppHost.followStarted();
	}

	/** The feed card (the parent of the title view) showing this title. */
	static View find(View v, String title) {
		// Depth-first: a tvTitle with exactly this text returns its parent, otherwise the first
		// match among the children in order wins.
		if (v.getId() == R.id.tvTitle && title.equals(((TextView) v).getText().toString()))
			return (View) v.getParent();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), title);
				if (found != null)
					return found;
			}
		return null;
	}

	private static android.widget.HeaderViewListAdapter adapter(Activity all) {
		// The list wraps its adapter in a HeaderViewListAdapter because of its footer; rows counts
		// only the wrapped items.
		return (android.widget.HeaderViewListAdapter) ((android.widget.ListView) all.findViewById(R.id.listview1)).getAdapter();
	}

	private static int rows(Activity all) {
		return adapter(all).getWrappedAdapter().getCount();
	}

	/** The list's load-more footer, its last row. */
	private static View footer(Activity all) {
		// The last position of the wrapping adapter is the footer, fetched with no convert view or
		// parent.
		return adapter(all).getView(adapter(all).getCount() - 1, null, null);
	}

	/** The text of the latest toast, also of the app's own toasts with an icon. */
	private static String toastText() {
		android.widget.Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		// App toasts put their text in action_text, and other toasts fall back to the shadow's
		// text.
		View text = t.getView() == null ? null : t.getView().findViewById(R.id.action_text);
		return text == null ? ShadowToast.getTextOfLatestToast() : ((TextView) text).getText().toString();
	}

	private static Object field(Object o, String name) throws Exception {
		// getDeclaredField finds only fields declared on o's own runtime class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
