/*
 * Tests the personal tab of the main screen and the screens its rows open. These cover profile and
 * bind states, daily sign-in, QQ binding with its sync switches, logout, picture quality and
 * cache, and the about screen. hub logs a user in through AppHost and opens the tab. It then polls
 * until the phone and QQ bind texts have filled, since those arrive after the tab shows. tap
 * clicks a view and returns the next started intent, or null when nothing started, which is how
 * rows that open nothing are checked.
 */
package com.nortenia.sns.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.home.BindMobileLoginActivity;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.main.MainActivityGroup;
import com.nortenia.sns.main.MyCouponActivity;
import com.nortenia.sns.main.PersionalHomeActivity;
import com.nortenia.sns.main.SynchronizationActivity;
import com.nortenia.sns.main.SynchronizationHandler;
import com.nortenia.sns.mydata.MyDetailInfoActivity;
import com.nortenia.sns.player.FriendsFixture;
import com.nortenia.sns.service.MessageService;
import com.nortenia.sns.util.SharedPreferencesUtil;
import com.taldenex.app.android.activity.MyStarchaserActivity;
import com.taldenex.app.android.imageutils.DiskLruCache;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortenia.entity.BindProgam;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonActivityTest {

	/** The personal tab of the main screen for a logged-in user, once its bind states have loaded. */
	static PersonActivity hub(String uid, String nickname) {
		AppHost.start();
		AppHost.login(uid, "", nickname);
		PersonActivity.loadImage = true; // as in a new process
		PersonActivity hub = (PersonActivity) AppHost.current(AppHost.mainScreen(4));
		// Both texts start empty and fill once the bind states arrive, so hub returns only after
		// that load.
		assertTrue(AppHost.waitFor(5000, () -> text(hub, R.id.persional_phone).length() > 0 && text(hub, R.id.ps_tr_qq_txt).length() > 0));
		return hub;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of the latest toast, plain or the app's own toast view. */
	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Falls back to the plain toast text when there is no toast, no view or no action_text
		// field, so both kinds of toast can be read.
		TextView custom = t == null || t.getView() == null ? null : (TextView) t.getView().findViewById(R.id.action_text);
		return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	private static Intent tap(Activity a, int id) {
		a.findViewById(id).performClick();
		// The wait lets a start posted by the click reach the application's queue, and
		// getNextStartedActivity gives null if nothing started.
		AppHost.idle(300);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void hubShowsProfileAndBindStatesAndItsRowsOpenTheirScreens() {
		PersonActivity hub = hub("1001", "演示用户");
		// The sign-in button text can fill later than the bind states, so it is polled on its own.
		assertTrue(AppHost.waitFor(3000, () -> text(hub, R.id.rightBut).contains("签到")));
		assertEquals("演示用户", text(hub, R.id.persion_install_name));
		assertEquals("13800000001", text(hub, R.id.persional_phone));
		assertEquals("演示微博", text(hub, R.id.ps_tr_sin_txt));
		assertEquals("绑定", text(hub, R.id.ps_tr_qq_txt));
		// The avatar URL of the logged-in user ends up in shared preferences under imgUrl.
		assertTrue(SharedPreferencesUtil.getStr(hub, "imgUrl", "").endsWith("/img/u1001_48x48.png"));
		// rows and screens are parallel arrays: the row at index i must start the screen at the
		// same index, seven pairs in all.
		int[] rows = { R.id.ps_tr_head, R.id.ps_tr_head_data, R.id.my_starchaser, R.id.myOrder, R.id.myCoupons, R.id.flowLimit, R.id.aboutUs };
		Class<?>[] screens = { PersionalHomeActivity.class, MyDetailInfoActivity.class, MyStarchaserActivity.class, MyOrderAllActivity.class,
				MyCouponActivity.class, FlowLimitedActivity.class, AboutUsActivity.class };
		for (int i = 0; i < rows.length; i++)
			assertEquals(screens[i].getName(), tap(hub, rows[i]).getComponent().getClassName());
		// a bound account opens its sync switches; a bound phone opens nothing
		Intent sync = tap(hub, R.id.ps_tr_sin);
		assertEquals(SynchronizationActivity.class.getName(), sync.getComponent().getClassName());
		assertEquals("sina", sync.getStringExtra("bindName"));
		// User 1001's phone is bound, so tapping its row starts nothing.
		assertNull(tap(hub, R.id.ps_tr_phone));
	}

	@Test
	public void anUnboundPhoneOpensPhoneBinding() {
		PersonActivity hub = hub("1006", "小美");
		assertEquals("绑定", text(hub, R.id.persional_phone));
		Intent bind = tap(hub, R.id.ps_tr_phone);
		assertEquals(BindMobileLoginActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("手机", bind.getStringExtra("bindName"));
	}

	@Test
	public void signInOnceADay() {
		AppHost.start();
		String me = FriendsFixture.newUser("大卫"); // a new user each attempt, not yet signed in today
		PersonActivity hub = hub(me, "大卫");
		assertTrue(AppHost.waitFor(3000, () -> text(hub, R.id.rightBut).equals("签到")));
		hub.findViewById(R.id.rightBut).performClick();
		assertTrue(AppHost.waitFor(5000, () -> text(hub, R.id.rightBut).equals("已签到")));
		// The first sign-in reports a running total of one day; a second tap on the same day is
		// refused with the come-back-tomorrow toast.
		assertEquals("签到成功，已累计签到1天", toast());
		hub.findViewById(R.id.rightBut).performClick();
		assertEquals("请明天再来", toast());
		// the day stays signed: a new visit of the tab shows it from the profile (1017)
		PersonActivity again = hub(me, "大卫");
		// Opening the tab again for the same user must show the signed state, which comes from the
		// profile rather than the old button text.
		assertTrue(AppHost.waitFor(3000, () -> text(again, R.id.rightBut).equals("已签到")));
	}

	@Test
	public void bindingQqThenItsSyncSwitchesAreKept() {
		AppHost.start();
		PersonActivity hub = hub(FriendsFixture.newUser("阿杰"), "阿杰"); // a new user each attempt, with no QQ bound
		assertEquals("绑定", text(hub, R.id.ps_tr_qq_txt));
		assertNull(tap(hub, R.id.ps_tr_qq)); // QQ sign-in stand-in, then 1031
		// The bind result comes back later, so the QQ row is polled until it shows the bound
		// account name.
		assertTrue(AppHost.waitFor(5000, () -> "QQ演示用户".equals(text(hub, R.id.ps_tr_qq_txt))));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// Once QQ is bound, the same row starts the sync screen with bindName qq_connect instead
		// of binding again.
		Intent intent = tap(hub, R.id.ps_tr_qq);
		assertEquals("qq_connect", intent.getStringExtra("bindName"));

		ActivityController<SynchronizationActivity> c = Robolectric.buildActivity(SynchronizationActivity.class, intent).setup();
		SynchronizationActivity sync = c.get();
		assertEquals("QQ同步设置", text(sync, R.id.titleText));
		// A fresh binding starts with the master switch off and the program list hidden.
		assertEquals(View.VISIBLE, sync.findViewById(R.id.install_item_off).getVisibility());
		assertEquals(View.GONE, sync.findViewById(R.id.program_more).getVisibility());
		sync.findViewById(R.id.install_item_off).performClick(); // master on turns every switch on
		assertEquals(View.VISIBLE, sync.findViewById(R.id.install_love_on).getVisibility());
		sync.findViewById(R.id.install_comment_on).performClick();
		assertEquals(View.VISIBLE, sync.findViewById(R.id.install_comment_off).getVisibility());
		c.pause().stop().destroy(); // leaving sends each switch (1074)
		AppHost.idle(1500);

		// A copy of the same intent rebuilds the screen, which must show the switches as they were
		// left.
		Intent again = new Intent(intent);
		SynchronizationActivity back = Robolectric.buildActivity(SynchronizationActivity.class, again).setup().get();
		assertEquals(View.VISIBLE, back.findViewById(R.id.install_love_on).getVisibility());
		assertEquals(View.VISIBLE, back.findViewById(R.id.install_comment_off).getVisibility());
		// what the server now answers (1075)
		SynchronizationHandler server = SynchronizationHandler.getIntance(null);
		server.putValues("qq_connect");
		server.run();
		BindProgam b = server.getBinds().get(0);
		assertEquals(1, (int) b.getLove());
		assertEquals(0, (int) b.getComment());
	}

	@Test
	public void syncSwitchesWithoutALocalRecordComeFromTheServer() {
		AppHost.start();
		AppHost.login("1004", "", "Lily");
		// Stores like_program as 1 for sina on the server before the screen exists, so the screen
		// has no local record and must read the server's.
		SyschronizationHandler set = SyschronizationHandler.getIntance(null); // as another device leaving the screen
		set.putValues("sina", "like_program", "1");
		set.run();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SynchronizationActivity.class).putExtra("bindName", "sina");
		SynchronizationActivity sync = Robolectric.buildActivity(SynchronizationActivity.class, intent).setup().get();
		assertTrue(AppHost.waitFor(3000, () -> sync.findViewById(R.id.install_love_on).getVisibility() == View.VISIBLE));
		assertEquals("新浪微博", text(sync, R.id.bind_itme_name));
		// With one switch on, the master switch shows on while the comment switch stays off.
		assertEquals(View.VISIBLE, sync.findViewById(R.id.install_item_on).getVisibility());
		assertEquals(View.VISIBLE, sync.findViewById(R.id.install_comment_off).getVisibility());
	}

	@Test
	public void logoutClearsTheLoginAndReturnsToTheMainScreen() {
		PersonActivity hub = hub("1002", "小雨");
		hub.findViewById(R.id.logoutId).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出登录吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 取消
		AppHost.idle(300);
		assertTrue(SnsApp.getInstance().IsLogin());
		assertFalse(hub.isFinishing());

		hub.findViewById(R.id.logoutId).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 退出
		AppHost.idle(300);
		// the message service was asked to start but never created: chat never started
		assertFalse(SnsApp.getInstance().IsLogin());
		assertEquals("", WholeData.userId);
		// Logout empties the whole USERDATA preference file, not only the user id.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences(WholeData.USERDATA, Context.MODE_PRIVATE).getAll().isEmpty());
		assertTrue(hub.isFinishing()); // every open screen was closed
		assertEquals(MessageService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		Intent main = AppHost.peekStarted();
		assertEquals(MainActivityGroup.class.getName(), main.getComponent().getClassName());
		assertEquals("exit", main.getStringExtra("from"));
		// The app also kills its own process, which ShadowProcess records instead of carrying out.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void pictureQualityAndCacheSettings() throws Exception {
		PersonActivity hub = hub("1001", "演示用户");
		Intent open = tap(hub, R.id.flowLimit);
		ActivityController<FlowLimitedActivity> c = Robolectric.buildActivity(FlowLimitedActivity.class, open).setup();
		FlowLimitedActivity flow = c.get();
		assertEquals(View.VISIBLE, flow.findViewById(R.id.hdSel).getVisibility()); // HD when nothing is saved
		assertEquals(View.VISIBLE, flow.findViewById(R.id.wifiSel).getVisibility());
		flow.findViewById(R.id.lowBack).performClick();
		// lowBack picks low quality and wifiSel turns wifi auto-loading off; both are saved at
		// once, as picture_quality "s" and flow_wifi_auto false.
		flow.findViewById(R.id.wifiSel).performClick();
		assertEquals(View.VISIBLE, flow.findViewById(R.id.lowSel).getVisibility());
		assertEquals("s", SharedPreferencesUtil.getStr(flow, "picture_quality", ""));
		assertFalse(SharedPreferencesUtil.getBoolean(flow, "flow_wifi_auto", true));
		// A file placed in the img disk cache directory shows whether cleaning the cache really
		// deletes files.
		File img = new File(DiskLruCache.getDiskCacheDir(flow, "img"), "cached");
		img.getParentFile().mkdirs();
		assertTrue(img.createNewFile());
		flow.findViewById(R.id.cleanCacheBack).performClick();
		assertTrue(AppHost.waitFor(3000, () -> "缓存已清除".equals(toast())));
		assertFalse(img.exists());
		// PICTURE_QUALITY_CHANGE is static, so it is reset first; otherwise a value left by
		// another test would hide whether lowering sets it.
		WholeData.PICTURE_QUALITY_CHANGE = false;
		c.pause().stop().destroy(); // lowered: no change flag
		assertFalse(WholeData.PICTURE_QUALITY_CHANGE);

		c = Robolectric.buildActivity(FlowLimitedActivity.class, open).setup();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.lowSel).getVisibility()); // kept
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.wifiNoSel).getVisibility());
		// Going from low back to HD on a rebuilt screen sets the change flag when that screen is
		// destroyed.
		c.get().findViewById(R.id.hdBack).performClick();
		c.pause().stop().destroy(); // raised
		assertTrue(WholeData.PICTURE_QUALITY_CHANGE);
	}

	@Test
	public void aboutUsShowsTheVersionAndOpensTheGuide() {
		PersonActivity hub = hub("1001", "演示用户");
		hub.findViewById(R.id.aboutUs).performClick();
		Activity about = AppHost.followStarted();
		assertTrue(text(about, R.id.appVersion).startsWith("当前版本："));
		about.findViewById(R.id.use_zhi_yin).performClick();
		Activity guide = AppHost.followStarted();
		assertEquals("使用指引", text(guide, R.id.titleText));
		// The guide reached from the about screen has a single page in its pager.
		assertEquals(1, ((ViewPager) guide.findViewById(R.id.viewPager)).getAdapter().getCount());
	}
}
