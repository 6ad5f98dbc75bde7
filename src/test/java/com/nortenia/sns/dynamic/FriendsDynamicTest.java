/*
 * Checks the friends' post screens against the host with user 1006 logged in. Comment notices are
 * written straight into the local notice table, and the comments screen then lists the unread ones
 * first and the read ones after the more button is pressed. The post detail is a web view whose
 * script talks to the app through a JavaScript interface. Its reply box checks the text length and
 * sends the reply back to the page as a javascript: URL. Publishing a post checks the text the
 * same way and can be confirmed by reading the server's own trends page.
 */
package com.nortenia.sns.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.main.MainActivityGroup;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.player.FriendsFixture;
import com.taldenex.app.android.activity.DetailPageActivity;
import com.taldenex.app.android.widget.BaseWebView;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortenia.entity.ImNotify;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class FriendsDynamicTest {

	/** A comment notice as MessageService stores it for user 1006. */
	private static void notice(String content, long ageSeconds, int read) {
		// The notice is addressed to user 1006 (uc_uid) and comes from 1007. The detail screen
		// later gets 1007 as rpUid and 901 and 77 as the post and notice ids.
		ImNotify n = new ImNotify();
		n.setUc_uid(1006L);
		n.setUid(1007L);
		n.setMsg_type("comment");
		n.setContent(content);
		n.setName("老票友");
		// ctime is in seconds, counted back from now. An age of 2 * 3600 is shown as 2小时前, and an
		// age of 3 * 86400 as 3天前.
		n.setCtime(System.currentTimeMillis() / 1000 - ageSeconds);
		// The same flag is used for both isread and isreply, so a notice is either fully new or
		// fully handled.
		n.setIsread(read);
		n.setIsreply(read);
		n.setWeibo_id(901L);
		n.setNotifyId(77);
		n.setAid(0L);
		n.setServer_id(0L);
		n.setSex(0);
		n.setUhead("");
		n.setLitpic("");
		// Inserted through the content resolver, so the screen's own queries on IMNOTIFY_URI find
		// it.
		RuntimeEnvironment.getApplication().getContentResolver().insert(ImNotify.IMNOTIFY_URI, n.getContentValues());
	}

	private static String get(String url) throws Exception {
		// Reads the whole response body as UTF-8 from the host's URL.
		return new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	private static String toast() {
		// The screens show some toasts in their own view, which has an action_text field. When
		// there is no toast, or its view lacks that field, the text comes from
		// AppHost.lastToast().
		Toast t = ShadowToast.getLatestToast();
		View v = t == null ? null : t.getView();
		return v != null && v.findViewById(R.id.action_text) != null ? ((TextView) v.findViewById(R.id.action_text)).getText().toString()
				: AppHost.lastToast();
	}

	@Test
	public void friendsCommentsShowTheUnreadNoticesThenTheReadOnesAndOpenThePost() {
		AppHost.start();
		AppHost.login("1006", "code1006", "小美");
		notice("新评论", 2 * 3600, 0);
		notice("旧评论", 3 * 86400, 1);
		// As the chat service's comment notification opens it.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FriendsCommentsActivity.class).putExtra("index", 1).putExtra("from", "1");
		Activity a = Robolectric.buildActivity(FriendsCommentsActivity.class, open).setup().get();
		LinearLayout list = (LinearLayout) a.findViewById(R.id.waterfall_container);
		// Only the unread notice is listed at first.
		assertEquals(1, list.getChildCount());
		assertEquals("老票友 | 新评论 | 2小时前 | ", FriendsFixture.texts(list.getChildAt(0)));

		// The more button adds the read notices and then hides itself.
		a.findViewById(R.id.comment_more).performClick();
		assertEquals(View.GONE, a.findViewById(R.id.comment_more).getVisibility());
		assertTrue(FriendsFixture.texts(list).contains("新评论"));
		assertTrue(FriendsFixture.texts(list).contains("旧评论 | 3天前"));

		// Tapping a row starts the detail screen with the post id, notice id and commenter uid as
		// strings.
		list.getChildAt(0).performClick();
		Intent detail = AppHost.peekStarted();
		assertEquals(FriendsDynamicDetail.class.getName(), detail.getComponent().getClassName());
		assertEquals("901", detail.getStringExtra("weiboid"));
		assertEquals("77", detail.getStringExtra("cmId"));
		assertEquals("1007", detail.getStringExtra("rpUid"));
		assertEquals("动态详情", ((TextView) AppHost.followStarted().findViewById(R.id.titleText)).getText().toString());
	}

	@Test
	public void thePostDetailLoadsThePageRepliesThroughItsBridgeAndChecksTheReply() throws Exception {
		AppHost.start();
		AppHost.login("1006", "code1006", "小美");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), FriendsDynamicDetail.class).putExtra("weiboid", "901")
				.putExtra("name", "老票友").putExtra("cmId", "77").putExtra("rpUid", "1007").putExtra("title", "动态详情");
		Activity a = Robolectric.buildActivity(FriendsDynamicDetail.class, open).setup().get();
		BaseWebView web = (BaseWebView) a.findViewById(R.id.webview);
		ShadowWebView page = shadowOf(web);
		// The page URL is rootUrl plus the user id and the weibo id.
		assertEquals(WholeData.rootUrl + "Mobile/Android/TrendsDetail?userId=1006&weiboid=901", page.getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertTrue(get(page.getLastLoadedUrl()).contains("周末去看了演唱会"));

		// The page finishes loading: the reply box opens for the commenter.
		page.getWebViewClient().onPageFinished(web, page.getLastLoadedUrl());
		AppHost.idle(100);
		EditText box = (EditText) a.findViewById(R.id.etSend);
		assertEquals(View.VISIBLE, a.findViewById(R.id.llReply).getVisibility());
		assertEquals("回复:老票友", box.getHint().toString());
		a.findViewById(R.id.btnSend).performClick();
		assertEquals("请输入评论", AppHost.lastToast());
		// 141 characters is one more than the 140 allowed.
		box.setText(new String(new char[141]).replace('\0', '好'));
		a.findViewById(R.id.btnSend).performClick();
		// This message comes through the screen's own toast view, so the helper reads action_text.
		assertEquals("超过140个字，已输入141字", toast());
		box.setText("说得对");
		a.findViewById(R.id.btnSend).performClick();
		AppHost.idle(100);
		// The reply is passed to the page's script as a javascript: URL, and the reply bar closes
		// afterwards.
		assertEquals("javascript:iBridge.replyDetailWb('901','77','1007','说得对','回复:老票友');", page.getLastLoadedUrl());
		assertEquals(View.GONE, a.findViewById(R.id.llReply).getVisibility());

		// What the page's script calls on the app.
		FriendsDynamicDetail.JavascriptListener js = (FriendsDynamicDetail.JavascriptListener) page.getJavascriptInterface("androidWebView");
		js.openDynamicInput("902", "78", "1002", "回复:一个特别特别特别特别长的名字");
		AppHost.idle(100);
		// The 17-character hint is cut to its first 15 characters, followed by "...".
		assertEquals("回复:一个特别特别特别特别长的...", box.getHint().toString());
		js.openDynamicPerson("1006", "小美");
		// The logged-in user's own uid opens the main group on tab 4. Any other uid opens that
		// person's home page with other_uid set.
		assertEquals(4, AppHost.peekStarted().getIntExtra("index", -1));
		assertEquals(MainActivityGroup.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
		js.openDynamicPerson("1007", "老票友");
		Intent person = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PersionalHomeActivity.class.getName(), person.getComponent().getClassName());
		assertEquals("1007", person.getStringExtra("other_uid"));
		// The poster id arrives as a string and is passed on as an int extra.
		js.toPosterDetail("201", "film", "星河");
		Intent poster = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DetailPageActivity.class.getName(), poster.getComponent().getClassName());
		assertEquals(201, poster.getIntExtra("id", 0));
		// When the page reports that the post was deleted, the screen toasts and finishes.
		js.deleteDynamicResult();
		assertEquals("动态已被删除", AppHost.lastToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void publishingAPostChecksTheTextAndTheServerListsIt() throws Exception {
		AppHost.start();
		AppHost.login("1006", "code1006", "小美");
		Activity a = Robolectric.buildActivity(FriendsDynamicIssue.class).setup().get();
		EditText box = (EditText) a.findViewById(R.id.etSend);
		a.findViewById(R.id.rightBut).performClick();
		assertEquals("请输入评论", AppHost.lastToast());
		box.setText(new String(new char[150]).replace('\0', '好'));
		a.findViewById(R.id.rightBut).performClick();
		// 150 characters were set, but the count reported is 140. This box therefore holds at most
		// 140 characters, unlike the reply box above, which reported 141.
		assertEquals("超过140个字，已输入140字", AppHost.lastToast());

		// nanoTime makes the text unique, so the server listing checked below can only match this
		// run's post.
		String text = "今天去看了星河" + System.nanoTime();
		box.setText(text);
		a.findViewById(R.id.rightBut).performClick();
		assertTrue(AppHost.waitFor(3000, a::isFinishing));
		assertEquals("发表成功", toast());
		// The publish screen finishes with result code 1.
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(get(WholeData.rootUrl + "Mobile/Android/StarNewsTrends?userId=1006").contains(text));
	}
}
