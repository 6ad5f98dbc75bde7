/*
 * Drives the phone-binding screens end to end against ApiServer: a signed-up guest asks for an SMS
 * code, types the code ApiServer holds for that number, and binds it. Each test starts AppHost and
 * signs up a fresh user first, because binding needs a logged-in account. The tests wait on
 * toasts, countdown text and progress dialogs, since the replies arrive asynchronously. Numbers
 * come from newMobile so a run rarely meets a number that is already bound.
 */
package com.nortenia.sns.home;

import static com.nortenia.sns.home.LoginSteps.toast;
import static com.nortenia.sns.home.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.ApiServer;

/** Binding a phone to the logged-in account: BindMobileLoginActivity and ConfimBindMobileActivity. */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {
	/** The bind screen as the personal area's phone row opens it. */
	private static BindMobileLoginActivity bindScreen() {
		// The extra is the one the personal area puts on the intent; setup() runs the activity
		// through create, start and resume so its views are ready to click.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindMobileLoginActivity.class).putExtra("bindName", "手机");
		return Robolectric.buildActivity(BindMobileLoginActivity.class, intent).setup().get();
	}

	/**
	 * Builds an 11-digit number from a time-based suffix: for a non-negative nanoTime the suffix
	 * is 10000000 plus 0..89999998, always eight digits. For example, 12345678 gives 137 followed
	 * by 22345678.
	 */
	private static String newMobile() {
		return "137" + (10000000 + System.nanoTime() % 89999999);
	}

	@Test
	public void bindAPhoneFromThePersonalArea() {
		AppHost.start();
		LoginSteps.signUp("绑手机的人");
		BindMobileLoginActivity page = bindScreen();
		Button get = (Button) page.findViewById(R.id.tvResendCode);
		String mobile = newMobile();
		type(page, R.id.etPhone, mobile);
		get.performClick();
		// 1057 says it is free, then 1054 sends the code and the countdown runs
		assertTrue(AppHost.waitFor(3000, () -> "已发送".equals(toast())));
		// A prefix match is used because the countdown moves on every second; any text starting
		// with 重新获取5 shows the countdown is running.
		assertTrue(AppHost.waitFor(15000, () -> get.getText().toString().startsWith("重新获取5")));
		// ApiServer keeps the code it "sent" for each number, so the test types it as if it were
		// read from the SMS.
		type(page, R.id.etCode, ApiServer.smsCode(mobile));
		page.findViewById(R.id.SMS_password_login).performClick();
		assertTrue(AppHost.waitFor(3000, page::isFinishing));
		assertEquals("绑定成功", toast());
		// the personal screen reads "is" from the result
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("is", false));
		// the number is now taken
		page = bindScreen();
		type(page, R.id.etPhone, mobile);
		page.findViewById(R.id.tvResendCode).performClick();
		assertTrue(AppHost.waitFor(3000, () -> "该手机号已经被绑定过".equals(toast())));
	}

	@Test
	public void phoneAndCodeAreChecked() {
		AppHost.start();
		LoginSteps.signUp("输错的人");
		BindMobileLoginActivity page = bindScreen();
		page.findViewById(R.id.tvResendCode).performClick();
		assertEquals("请输入手机号！", toast());
		// Ten digits starting with 2 is rejected locally as a malformed number, with a different
		// toast than the empty field.
		type(page, R.id.etPhone, "2380000000");
		page.findViewById(R.id.tvResendCode).performClick();
		assertEquals("请输入正确手机号！", toast());
		// Tapping confirm with no code gives a local toast without a request.
		page.findViewById(R.id.SMS_password_login).performClick();
		assertEquals("验证码不正确", toast());
		type(page, R.id.etPhone, newMobile());
		type(page, R.id.etCode, "999999x");
		page.findViewById(R.id.SMS_password_login).performClick();
		// the same words as the empty code's toast: the reply has come when the progress closes
		assertTrue(AppHost.waitFor(3000, () -> !page.mDialog.isShowing()));
		assertEquals("验证码不正确", toast());
		// A wrong code leaves the screen open, so the user can retry.
		assertFalse(page.isFinishing());
	}

	@Test
	public void confirmACodeAlreadySent() {
		AppHost.start();
		LoginSteps.signUp("确认验证码");
		String mobile = newMobile();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfimBindMobileActivity.class).putExtra("phone", mobile);
		// This screen is opened with a code already sent, so its countdown starts at once.
		ConfimBindMobileActivity page = Robolectric.buildActivity(ConfimBindMobileActivity.class, intent).setup().get();
		assertEquals("已发送到手机" + mobile, ((TextView) page.findViewById(R.id.mobile_login_page_txt)).getText().toString());
		TextView reset = (TextView) page.findViewById(R.id.mobile_login_reset);
		assertTrue(AppHost.waitFor(15000, () -> reset.getText().toString().equals("59秒后重新获取验证码")));
		reset.performClick(); // counting down: no new code
		AppHost.idle(500);
		// A tap during the countdown must not reach ApiServer, so no code exists for the number
		// yet.
		assertNull(ApiServer.smsCode(mobile));
		page.findViewById(R.id.bind_mobile_login).performClick();
		// On this screen the empty-code error is an alert dialog, not a toast.
		assertEquals("验证码不正确", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// at 0 a new code can be asked for
		ReflectionHelpers.setField(page, "totalTime", 0);
		reset.performClick();
		assertTrue(AppHost.waitFor(3000, () -> !page.mDialog.isShowing()));
		assertNotNull(ApiServer.smsCode(mobile));
		// On this screen the code field has the id test.
		type(page, R.id.test, ApiServer.smsCode(mobile));
		page.findViewById(R.id.bind_mobile_login).performClick();
		assertTrue(AppHost.waitFor(3000, page::isFinishing));
		assertEquals("绑定成功", toast());
		// After a successful bind, ApiServer no longer holds a code for the number.
		assertNull(ApiServer.smsCode(mobile));
	}
}
