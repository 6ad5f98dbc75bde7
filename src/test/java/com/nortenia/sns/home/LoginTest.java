/*
 * Covers the login form: guest sign-up, optionally with an avatar, and its persistence across a
 * restart; a refused sign-up; the pass-through of a finished phone login; and Sina and QQ sign-ins
 * that end on BindEmailActivity. Each test signs out first and then follows each started activity
 * by building it from the intent the previous screen recorded. Saved state is checked in the
 * WholeData.USERDATA preferences, and nextStart checks that it survives a new process.
 */
package com.nortenia.sns.home;

import static com.nortenia.sns.home.LoginSteps.toast;
import static com.nortenia.sns.home.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.nortenia.sns.OtherLogin;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.main.MainActivityGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.ApiServer;

/** Guest sign-up on the login form, and Sina / QQ sign-in bound on BindEmailActivity. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * The file the app saves the logged-in user to; nextStart reads it back, so these values show
	 * what a restart will see.
	 */
	private static SharedPreferences userData() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(WholeData.USERDATA, Context.MODE_PRIVATE);
	}

	@Test
	public void guestSignUpWithAvatarIsSavedSoTheNextStartIsLoggedIn() throws Exception {
		AppHost.start();
		LoginSteps.signOut();
		NewLoginListActivity form = LoginSteps.loginForm();
		assertEquals(View.VISIBLE, form.findViewById(R.id.llLogin).getVisibility());
		type(form, R.id.messageName_Edit, "新来的游客");
		form.findViewById(R.id.sexMan).performClick();
		form.findViewById(R.id.personIcon).performClick();
		// The row is matched by the app's own string resource, so the test follows the label text.
		LoginSteps.tapDialogRow(form.getString(R.string.getLocalImage));
		LoginSteps.pickPicture(form);
		form.findViewById(R.id.btn_regiter).performClick();
		assertTrue(AppHost.waitFor(5000, form::isFinishing));
		// 1082 signed up, 1010 uploaded the picture, then the form closed with result 1
		assertEquals(1, shadowOf(form).getResultCode());
		String uid = SnsApp.getInstance().getLoginToken().getUserId();
		assertFalse(uid.isEmpty());
		assertEquals(uid, userData().getString("userId", ""));
		assertEquals("新来的游客", userData().getString("nickname", ""));
		// The saved avatar URL embeds the new user id, which shows the upload ran for this user.
		assertTrue(WholeData.userHeadImge.contains("/img/up_" + uid));

		Intent next = LoginSteps.nextStart();
		assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
		assertEquals(uid, SnsApp.getInstance().getLoginToken().getUserId());
	}

	@Test
	public void aRefusedSignUpStaysOnTheFormAndLoginSuccessGoesOn() {
		AppHost.start();
		LoginSteps.signOut();
		NewLoginListActivity form = LoginSteps.loginForm();
		form.findViewById(R.id.btn_regiter).performClick(); // no nickname: the stand-in refuses
		// The wait's result is ignored; the assertEquals below fails with both texts shown.
		AppHost.waitFor(3000, () -> "请求失败,请重试".equals(toast()));
		assertEquals("请求失败,请重试", toast());
		assertFalse(form.isFinishing());
		assertFalse(SnsApp.getInstance().IsLogin());
		// a finished phone login passes through to the main screen or to completing the profile
		Intent done = new Intent(form, NewLoginListActivity.class).putExtra("from", "MobileLoginActivity");
		Activity a = Robolectric.buildActivity(NewLoginListActivity.class, done.putExtra("login_success", "login_success")).setup().get();
		assertTrue(a.isFinishing());
		assertEquals(MainActivityGroup.class.getName(), AppHost.peekStarted().getComponent().getClassName());
		a = Robolectric.buildActivity(NewLoginListActivity.class, done.putExtra("login_success", "info_not_complete")).setup().get();
		assertEquals(MobileLoginPerfectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sinaSignInBindsTheSiteAccountWithTheSameEmail() {
		AppHost.start();
		LoginSteps.signOut();
		NewLoginListActivity form = LoginSteps.loginForm();
		form.findViewById(R.id.weibo_login).performClick();
		// Gives the Sina sign-in flow time to finish and start the bind page.
		AppHost.idle(300);
		Intent bind = shadowOf(form).getNextStartedActivity();
		assertEquals(BindEmailActivity.class.getName(), bind.getComponent().getClassName());
		assertEquals("weibo.user@example.com", bind.getStringExtra("email"));
		assertEquals("sina", userData().getString("loginType", ""));
		assertEquals(bind.getStringExtra("oauth_uid"), userData().getString("oauth_uid", ""));

		BindEmailActivity page = Robolectric.buildActivity(BindEmailActivity.class, bind).setup().get();
		// The page shows the email with its middle elided, so the full address is not on screen.
		assertTrue(AppHost.texts(page).contains("weibo.user...xample.com"));
		View sure = page.findViewById(R.id.btn_sure);
		sure.performClick();
		assertEquals("请输入密码", toast());
		// Five characters fail the 6–16 length check before any request is made.
		type(page, R.id.emailEdit, "12345");
		sure.performClick();
		assertEquals("请输入6-16字符", toast());
		type(page, R.id.emailEdit, "wrong-pass");
		sure.performClick();
		assertTrue(AppHost.waitFor(3000, () -> "邮箱或密码错误".equals(toast())));
		type(page, R.id.emailEdit, "123456");
		sure.performClick();
		assertTrue(AppHost.waitFor(3000, page::isFinishing));
		// 1044 logged in as the account of that email (seed user 1007), saved; the access log (1065) was sent
		assertEquals("1007", SnsApp.getInstance().getLoginToken().getUserId());
		assertEquals("1007", userData().getString("userId", ""));
		assertEquals(MainActivityGroup.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// The access log is sent after the page closes, so it is polled.
		assertTrue(AppHost.waitFor(3000, () -> ApiServer.accessLogs("1007") > 0));
		// the next start keeps the third-party login
		LoginSteps.nextStart();
		assertEquals("sina", OtherLogin.loginType);
		assertEquals("1007", SnsApp.getInstance().getLoginToken().getUserId());
	}

	@Test
	public void qqSignInSkipsBindingAndLeavingTheBindPageForgetsIt() {
		AppHost.start();
		LoginSteps.signOut();
		NewLoginListActivity form = LoginSteps.loginForm();
		form.findViewById(R.id.qq_login).performClick();
		AppHost.idle(300);
		Intent bind = shadowOf(form).getNextStartedActivity();
		assertEquals("qq_connect", OtherLogin.loginType);
		// back: the third-party login is cleared
		BindEmailActivity page = Robolectric.buildActivity(BindEmailActivity.class, bind).setup().get();
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
		assertEquals("", OtherLogin.loginType);
		// Leaving removes the loginType key itself, not just its value.
		assertFalse(userData().contains("loginType"));

		form = LoginSteps.loginForm();
		form.findViewById(R.id.qq_login).performClick();
		AppHost.idle(300);
		page = Robolectric.buildActivity(BindEmailActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
		page.findViewById(R.id.findpass_But).performClick();
		assertEquals(ForgetPass.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Forgetting the password opens ForgetPass without closing the page, so skipping still
		// works afterwards.
		page.findViewById(R.id.rightBut).performClick(); // 跳过: 1080 makes an account for the QQ user
		assertTrue(AppHost.waitFor(3000, page::isFinishing));
		String uid = SnsApp.getInstance().getLoginToken().getUserId();
		assertFalse(uid.isEmpty());
		assertEquals(uid, userData().getString("userId", ""));
		assertNotNull(shadowOf(page).getNextStartedActivity());
		// signing in with QQ again finds the same account
		LoginSteps.signOut();
		form = LoginSteps.loginForm();
		form.findViewById(R.id.qq_login).performClick();
		AppHost.idle(300);
		page = Robolectric.buildActivity(BindEmailActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
		page.findViewById(R.id.rightBut).performClick();
		assertTrue(AppHost.waitFor(3000, page::isFinishing));
		// A second QQ sign-in with the same account must give the same user id, so the account is
		// found rather than made again.
		assertEquals(uid, SnsApp.getInstance().getLoginToken().getUserId());
	}
}
