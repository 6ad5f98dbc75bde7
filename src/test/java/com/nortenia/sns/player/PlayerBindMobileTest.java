/*
 * Covers binding a phone number from the friends side. The bind screen checks the number and
 * requests a code, the code screen checks and submits it, and success opens the address-book
 * friends screen. The second test walks through the number checks and the refusal of a number
 * already bound: first through the screen, then by running the code-request handler directly
 * against the screen's handler.
 */
package com.nortenia.sns.player;

import static com.nortenia.sns.home.LoginSteps.toast;
import static com.nortenia.sns.home.LoginSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.nortenia.sns.R;
import com.nortenia.sns.home.AddressBookFriendsActivity;
import com.nortenia.sns.home.LoginSteps;
import com.nortenia.sns.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiServer;

/** The friends-side phone binding: PlayerBindMobileActivity, PlayerCheckingNumActivity, then the contacts. */
@RunWith(RobolectricTestRunner.class)
public class PlayerBindMobileTest {
	/**
	 * Builds the bind screen without extras; each test signs up first so the screen acts for a
	 * logged-in user.
	 */
	private static PlayerBindMobileActivity bindScreen() {
		return Robolectric.buildActivity(PlayerBindMobileActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PlayerBindMobileActivity.class)).setup().get();
	}

	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void bindAPhoneThenOpenTheContacts() {
		AppHost.start();
		LoginSteps.signUp("找通讯录好友");
		PlayerBindMobileActivity page = bindScreen();
		// An 11-digit number starting 136, different on each run so it is not yet bound. For
		// example, a remainder of 12345 gives 13610012345.
		String mobile = "136" + (10000000 + System.nanoTime() % 89999999);
		type(page, R.id.inBox, mobile);
		page.findViewById(R.id.submit).performClick();
		// 1057, then 1054 (its text shown), then the code screen for that number
		assertTrue(AppHost.waitFor(3000, page::isFinishing));
		assertTrue(toast().startsWith("验证码发送成功"));
		PlayerCheckingNumActivity check = (PlayerCheckingNumActivity) AppHost.followStarted();
		// The code screen shows the number it is checking.
		assertTrue(AppHost.texts(check).contains(mobile));
		check.findViewById(R.id.submit).performClick();
		// Submitting an empty code shows a dialog and keeps the screen open.
		assertEquals("请输入验证码！", dialogMessage());
		// ApiServer.smsCode gives the code issued for this number.
		type(check, R.id.inBox, ApiServer.smsCode(mobile));
		check.findViewById(R.id.submit).performClick();
		assertTrue(AppHost.waitFor(3000, check::isFinishing));
		assertEquals("绑定成功", toast());
		Intent contacts = AppHost.peekStarted();
		assertEquals(AddressBookFriendsActivity.class.getName(), contacts.getComponent().getClassName());
	}

	@Test
	public void theNumberIsCheckedAndATakenNumberIsRefused() {
		AppHost.start();
		LoginSteps.signUp("号码已被占用");
		PlayerBindMobileActivity page = bindScreen();
		page.findViewById(R.id.submit).performClick();
		assertEquals(page.getString(R.string.input_phone_number), dialogMessage());
		// Seven digits fail the format check, with a different message from the empty box.
		type(page, R.id.inBox, "1380000");
		page.findViewById(R.id.submit).performClick();
		assertEquals(page.getString(R.string.input_right_number), dialogMessage());
		// 13800000001 passes the format check, but the server reports it as already bound.
		type(page, R.id.inBox, "13800000001");
		page.findViewById(R.id.submit).performClick();
		assertTrue(AppHost.waitFor(3000, () -> "该手机号已经被绑定过".equals(toast())));
		// the code request itself refuses a number bound to someone else (status 0 with its text)
		ShadowToast.reset();
		// Runs the code request with protocol 1054 and sign sns_bind_verify on its own thread,
		// replying to page.handler, so the toast comes from that handler's answer.
		PlayerBindMobileHander ph = PlayerBindMobileHander.getInstance(page.handler);
		ph.setProtocol((short) 1054);
		ph.setMobile("13800000002");
		ph.setSign("sns_bind_verify");
		new Thread(ph).start();
		assertTrue(AppHost.waitFor(3000, () -> "该手机号已经被绑定过".equals(toast())));
	}
}
