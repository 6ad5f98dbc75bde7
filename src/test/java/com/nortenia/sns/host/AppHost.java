/*
 * Gives the Robolectric tests one place to start the backend, record a finished login, advance the
 * main looper, open the tabbed main screen and follow activity starts. Call start first in each
 * test: Robolectric carries statics from one test to the next, and start resets the handlers'
 * static preferences. login writes the same values into preferences, the app's token and
 * WholeData. idle is the clock the other helpers use. mainScreen, tapTab and followStarted each
 * idle after building or clicking, so replies posted from background threads reach the screen
 * before the caller inspects it.
 */
package com.nortenia.sns.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortenia.sns.OtherLoginHander;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsPublicHander;
import com.nortenia.sns.SnsApp;
import com.taldenex.app.android.bean.LoginToken;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.main.MainActivityGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.StandIns;

/** Host part for the tests: starts the stand-ins and drives screens the way the app joins them. */
public final class AppHost {
	private AppHost() {
	}

	/**
	 * Starts the backend stand-ins and points the app's settings at them. Robolectric keeps statics from
	 * test to test (a device starts a new process): the handlers' cached "userData" preferences are pointed
	 * at this test's application, as a fresh process would have them.
	 */
	public static void start() {
		StandIns.start();
		// The field name "settings" must match a static field in both classes, because reflection
		// finds it by name.
		for (Class<?> c : new Class<?>[] { SnsPublicHander.class, OtherLoginHander.class })
			ReflectionHelpers.setStaticField(c, "settings",
					RuntimeEnvironment.getApplication().getSharedPreferences(WholeData.USERDATA, Context.MODE_PRIVATE));
	}

	/**
	 * Logs a user in as a finished login leaves the app: saved in "userData" (so a later start is logged in)
	 * and in SnsApp's token and WholeData, as LogoActivity reads them back.
	 */
	public static void login(String userId, String loginCode, String nickname) {
		// Delegates with userAuth set to an empty string.
		login(userId, loginCode, nickname, "");
	}

	public static void login(String userId, String loginCode, String nickname, String userAuth) {
		// commit writes synchronously, so a screen built right after this call reads the new
		// values.
		RuntimeEnvironment.getApplication().getSharedPreferences(WholeData.USERDATA, Context.MODE_PRIVATE).edit()
				.putString("userId", userId).putString("loginCode", loginCode).putString("nickname", nickname)
				.putString("userAuth", userAuth).commit();
		// The in-memory token and WholeData are set as well as the preferences, so code that reads
		// either one sees the login without reloading preferences.
		LoginToken token = SnsApp.getInstance().getLoginToken();
		token.setUserId(userId);
		token.setLoginCode(loginCode);
		token.setNickName(nickname);
		token.setUserAuth(userAuth);
		WholeData.userAuth = userAuth;
		WholeData.userId = userId;
		WholeData.loginCode = loginCode;
		WholeData.nickname = nickname;
	}

	/** Runs the main looper for ms of clock time, letting background replies arrive. */
	public static void idle(long ms) {
		// Each step sleeps 20 ms of real time so background threads can run, then advances the
		// looper clock by 100 ms. idle(1000) runs 10 steps: about 200 ms of wall time and 1000 ms
		// of looper time. Any ms from 1 to 100 runs one step, and 0 or less runs none.
		for (long t = 0; t < ms; t += 100) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Idles until cond holds or ms pass. */
	public static boolean waitFor(long ms, java.util.function.BooleanSupplier cond) {
		// The condition is checked before each idle, so one that already holds costs nothing.
		// waitFor(2000, …) polls at most 20 times, then checks once more so a reply that lands in
		// the last step still counts.
		for (long t = 0; t < ms; t += 100) {
			if (cond.getAsBoolean())
				return true;
			idle(100);
		}
		return cond.getAsBoolean();
	}

	/** Opens the main screen as LogoActivity does and shows tab index (0..4); returns the group. */
	public static MainActivityGroup mainScreen(int index) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityGroup.class);
		// These are the extras LogoActivity puts on the intent, so the group starts as it does
		// after the splash.
		intent.putExtra("from", "other");
		intent.putExtra("index", index);
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, intent).setup().get();
		idle(1000);
		return group;
	}

	/** The screen currently shown inside the group. */
	public static Activity current(ActivityGroup group) {
		return group.getLocalActivityManager().getCurrentActivity();
	}

	/** Taps tab cell i (1..5) of the main screen and returns the screen it shows. */
	public static Activity tapTab(ActivityGroup group, int cell) {
		// cell is 1-based and the array is 0-based: cell 3 clicks ids[2], dcBtn3. A value outside
		// 1..5 throws ArrayIndexOutOfBoundsException.
		int[] ids = { R.id.dcBtn1, R.id.dcBtn2, R.id.dcBtn3, R.id.dcBtn4, R.id.dcBtn5 };
		group.findViewById(ids[cell - 1]).performClick();
		idle(1000);
		return current(group);
	}

	/** Starts the activity that the app last asked to start (startActivity / ForResult), as the system would. */
	public static Activity followStarted() {
		// getNextStartedActivity takes the intent off the queue, so a second call returns the next
		// intent or null. peekStarted leaves the intent queued.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null)
			return null;
		try {
			// The class comes from the intent's component, so only explicit intents can be
			// followed. An implicit intent has a null component.
			Activity a = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			idle(500);
			return a;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** The intent of the activity last asked for, without starting it. */
	public static Intent peekStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** All texts a user can see on the screen (visible TextViews, buttons, edit texts). */
	public static String texts(Activity a) {
		StringBuilder sb = new StringBuilder();
		// The walk starts at the decor view, so it covers everything in the activity's window.
		collect(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// A view that is not VISIBLE skips its whole subtree, as on screen, even when its children
		// are marked visible.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// Button and EditText extend TextView, so they are caught here. Each non-empty text gets "
		// | " after it: texts "A" and "B" give "A | B | ", and a screen with no text gives "".
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			sb.append(((TextView) v).getText()).append(" | ");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), sb);
	}
}
