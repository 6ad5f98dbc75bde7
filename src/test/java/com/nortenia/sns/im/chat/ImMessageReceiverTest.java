/*
 * Sends the notification-opened broadcast to the app's own package with a JSON extra. It checks,
 * without starting anything, that the detail page was requested with the extra's "type", "aid" and
 * "alert" as kind, id and title. The two tests differ only in whether "aid" is a JSON string or a
 * JSON number, and both must yield id 101.
 */
package com.nortenia.sns.im.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.nortenia.sns.host.AppHost;
import com.taldenex.app.android.activity.DetailPageActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImMessageReceiverTest {

	@Test
	public void anOpenedPushNotificationOpensTheDetailPageItNames() {
		AppHost.start();
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("cn.jpush.android.EXTRA", "{\"alert\":\"林晓星新剧开机\",\"aid\":\"101\",\"type\":\"ent\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		// The receiver runs on the main looper, so idling lets the broadcast be delivered before
		// the queue is read.
		AppHost.idle(100);
		// peekStarted leaves the intent queued, so followStarted at the end can still build the
		// detail page and fail the test if that screen cannot start.
		Intent detail = AppHost.peekStarted();
		assertEquals(DetailPageActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("ent", detail.getStringExtra("kind"));
		assertEquals(101, detail.getIntExtra("id", 0));
		assertEquals("林晓星新剧开机", detail.getStringExtra("title"));
		AppHost.followStarted();
	}

	@Test
	public void anOpenedNotificationWhoseIdIsAJsonNumberOpensThatDetailPage() {
		AppHost.start();
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(RuntimeEnvironment.getApplication().getPackageName())
				.putExtra("cn.jpush.android.EXTRA", "{\"alert\":\"林晓星新剧开机\",\"aid\":101,\"type\":\"ent\"}");
		RuntimeEnvironment.getApplication().sendBroadcast(opened);
		AppHost.idle(100);
		Intent detail = AppHost.peekStarted();
		assertEquals(DetailPageActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(101, detail.getIntExtra("id", 0));
		assertEquals("ent", detail.getStringExtra("kind"));
	}
}
