/*
 * Runs the phone login paths: a new number is signed up by SMS code and goes on to complete its
 * profile; a known number goes to the main screen; a password login goes through
 * MobilePasswordLogin. phoneLogin always starts from a signed-out login form; getCode and login
 * wrap the request, the code entry and the jump to whatever screen comes next. The next screen
 * depends on the reg_step the server returns, so the same number behaves differently before and
 * after its profile is complete.
 */
package com.nortenia.sns.home;

import static com.nortenia.sns.home.LoginSteps.toast;
import static com.nortenia.sns.home.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.nortenia.sns.OtherLogin;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.main.MainActivityGroup;
import com.nortenia.sns.util.SharedPreferencesUtil;
import com.taldenex.app.android.activity.AddStarchaserActivity;
import com.taldenex.app.android.activity.FriendRecommendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.ApiServer;

/** Phone sign-up and login: MobileLoginActivity, MobilePasswordLogin, MobileLoginPerfectActivity. */
@RunWith(RobolectricTestRunner.class)
public class MobileLoginTest {
	/** The phone login screen, opened from the login form's "手机" button. */
	private static MobileLoginActivity phoneLogin() {
		LoginSteps.signOut();
		NewLoginListActivity form = LoginSteps.loginForm();
		form.findViewById(R.id.mobile_login).performClick();
		// The form closes as it hands over to the phone screen.
		assertTrue(form.isFinishing());
		return (MobileLoginActivity) AppHost.followStarted();
	}

	/** Asks for a code for mobile and types it in, as read from the SMS. */
	private static void getCode(MobileLoginActivity page, String mobile) {
		type(page, R.id.etPhone, mobile);
		page.findViewById(R.id.btnResendCode).performClick();
		// Waits for a toast that starts with the success text; the null check comes first because
		// no toast may exist yet.
		assertTrue(AppHost.waitFor(3000, () -> toast() != null && toast().startsWith("验证码发送成功")));
		type(page, R.id.etCode, ApiServer.smsCode(mobile));
	}

	private static Activity login(MobileLoginActivity page) {
		page.findViewById(R.id.SMS_password_login).performClick();
		// The wait's result is ignored; if nothing starts, followStarted fails or returns null,
		// and the caller's assertion catches it.
		AppHost.waitFor(3000, () -> AppHost.peekStarted() != null);
		return AppHost.followStarted();
	}

	@Test
	public void aNewNumberSignsUpCompletesTheProfileAndStaysLoggedIn() throws Exception {
		AppHost.start();
		MobileLoginActivity page = phoneLogin();
		// Same scheme as an 11-digit number with a time-based eight-digit suffix, here with prefix
		// 139.
		String mobile = "139" + (10000000 + System.nanoTime() % 89999999);
		getCode(page, mobile);
		Button resend = (Button) page.findViewById(R.id.btnResendCode);
		assertTrue(AppHost.waitFor(15000, () -> resend.getText().toString().startsWith("重新获取5")));
		// reg_step 2: complete the profile (back is swallowed)
		Activity perfect = login(page);
		assertTrue(perfect instanceof MobileLoginPerfectActivity);
		assertEquals("login", perfect.getIntent().getStringExtra("from"));
		String uid = SnsApp.getInstance().getLoginToken().getUserId();
		// The user id is saved before the profile step, so a crash there still leaves the user
		// logged in.
		assertEquals(uid, RuntimeEnvironment.getApplication().getSharedPreferences(WholeData.USERDATA, Context.MODE_PRIVATE).getString("userId", ""));
		assertEquals(mobile, com.taldenex.app.android.utils.SPUtil.get(perfect, "telephonenumber", ""));
		AppHost.idle(500);
		perfect.findViewById(R.id.btn_regiter).performClick();
		assertEquals("请输入昵称!", toast());
		// avatar from the camera, cropped
		perfect.findViewById(R.id.personIcon).performClick();
		LoginSteps.tapDialogRow(perfect.getString(R.string.startCamera));
		// The camera needs external storage; with it unmounted, the row only shows a toast, so it
		// is mounted and the sheet opened again.
		assertEquals("请插入扩展卡", toast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		perfect.findViewById(R.id.personIcon).performClick();
		LoginSteps.tapDialogRow(perfect.getString(R.string.startCamera));
		LoginSteps.pickPicture(perfect);
		// the picker reopened and cancelled keeps the picture chosen
		perfect.findViewById(R.id.personIcon).performClick();
		// Cancelling the sheet leaves the picture already picked in place.
		LoginSteps.tapDialogRow(perfect.getString(R.string.cancel2));
		type(perfect, R.id.messageName_Edit, "手机新人");
		perfect.findViewById(R.id.btn_regiter).performClick();
		assertTrue(AppHost.waitFor(5000, perfect::isFinishing));
		// 1010 then 1009, then the friend recommendations
		assertEquals(FriendRecommendActivity.class.getName(), AppHost.peekStarted().getComponent().getClassName());
		assertTrue(SharedPreferencesUtil.getBoolean(perfect, "mobileLogin", false));
		assertTrue(SharedPreferencesUtil.getStr(perfect, "imgUrl", "").contains("/img/up_" + uid));

		Intent next = LoginSteps.nextStart();
		assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
		assertEquals(uid, SnsApp.getInstance().getLoginToken().getUserId());
		// the profile is done (reg_step 3): the next phone login goes to choosing stars
		page = phoneLogin();
		getCode(page, mobile);
		// Same number again: with the profile done, the login goes to star choosing instead of the
		// profile form.
		assertTrue(login(page) instanceof AddStarchaserActivity);
	}

	@Test
	public void phoneAndCodeAreCheckedAndAKnownUserGoesToTheMainScreen() {
		AppHost.start();
		MobileLoginActivity page = phoneLogin();
		View get = page.findViewById(R.id.btnResendCode), login = page.findViewById(R.id.SMS_password_login);
		get.performClick();
		assertEquals("请输入手机号码", toast());
		// Five digits fails the local format check before any request.
		type(page, R.id.etPhone, "12345");
		get.performClick();
		assertEquals("请输入正确手机号码", toast());
		// A number known to ApiServer; it logs in as user 1003 below.
		type(page, R.id.etPhone, "13800000003");
		login.performClick();
		assertEquals("请输入验证码", toast());
		// The trailing x makes this a code the server cannot match.
		type(page, R.id.etCode, "000000x");
		login.performClick();
		assertTrue(AppHost.waitFor(3000, () -> "验证码不正确".equals(toast())));
		assertFalse(SnsApp.getInstance().IsLogin());
		// reg_step 100: logged in, the login type kept, then on to the main screen
		getCode(page, "13800000003");
		Activity next = login(page);
		// The known user passes through NewLoginListActivity, which finishes at once and starts
		// the main screen, the same pass-through LoginTest drives with login_success.
		assertTrue(next instanceof NewLoginListActivity);
		assertTrue(next.isFinishing());
		assertEquals(MainActivityGroup.class.getName(), AppHost.peekStarted().getComponent().getClassName());
		assertEquals("1003", SnsApp.getInstance().getLoginToken().getUserId());
		assertEquals("mobile", OtherLogin.loginType);
		assertTrue(AppHost.waitFor(3000, () -> ApiServer.accessLogs("1003") > 0));
	}

	@Test
	public void passwordLoginChecksThePasswordAndLogsIn() {
		AppHost.start();
		MobileLoginActivity page = phoneLogin();
		type(page, R.id.etPhone, "13800000005");
		page.findViewById(R.id.mobile_password_login).performClick();
		MobilePasswordLogin pwd = (MobilePasswordLogin) AppHost.followStarted();
		// The number typed on the phone screen is carried over to the password screen.
		assertEquals("13800000005", ((TextView) pwd.findViewById(R.id.mobileNum)).getText().toString());
		pwd.findViewById(R.id.tvFindPwd).performClick();
		assertEquals(ForgetPass.class.getName(), AppHost.followStarted().getClass().getName());
		View sure = pwd.findViewById(R.id.btn_sure);
		sure.performClick();
		assertEquals("请输入密码！", toast());
		// A well-formed but wrong password is refused by the server.
		type(pwd, R.id.inBox, "654321");
		sure.performClick();
		assertTrue(AppHost.waitFor(3000, () -> "手机号或密码错误".equals(toast())));
		type(pwd, R.id.inBox, "123456");
		sure.performClick();
		assertTrue(AppHost.waitFor(3000, pwd::isFinishing));
		// 1068: logged in as 大卫, saved, on to the main screen
		assertTrue(page.isFinishing());
		assertEquals(MainActivityGroup.class.getName(), AppHost.peekStarted().getComponent().getClassName());
		assertEquals("1005", SnsApp.getInstance().getLoginToken().getUserId());
		assertEquals(MainActivityGroup.class.getName(), LoginSteps.nextStart().getComponent().getClassName());
		assertEquals("1005", SnsApp.getInstance().getLoginToken().getUserId());
	}
}
