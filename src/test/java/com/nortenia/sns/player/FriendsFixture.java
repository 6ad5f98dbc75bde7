/*
 * Helpers for the friend tests. They create accounts and friendships by posting JSON straight to
 * the service at WholeData.serviceJsonUrl, bypassing the app's screens, and they read list rows
 * and toasts from the UI under test. call builds every request; login, add and relation wrap
 * particular protocol numbers. row, find, texts and scrollToEnd let tests locate rows by their
 * visible text. All members are static and share no state.
 */
package com.nortenia.sns.player;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenia.sns.R;

import com.nortenia.sns.WholeData;
import com.nortenia.sns.host.AppHost;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Steps the friends tests share: fresh users and their relations made straight at the JSON stand-in. */
public final class FriendsFixture {
	/**
	 * Only static helpers; never instantiated.
	 */
	private FriendsFixture() {
	}

	/** Posts {"ma":..} to the JSON stand-in as user uid (may be null) and returns the reply. */
	public static JSONObject call(String uid, Object... kv) {
		try {
			return post(uid, kv);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static JSONObject post(String uid, Object... kv) throws Exception {
		JSONObject req = new JSONObject();
		if (uid != null)
			req.put("userId", uid);
		// kv alternates key and value: call(uid, "ma", 5004, "friend_uid", to) adds ma=5004 and
		// friend_uid=to.
		for (int i = 0; i < kv.length; i += 2)
			req.put((String) kv[i], kv[i + 1]);
		// One POST per call, with the JSON as the body. The whole reply body is parsed as JSON, so
		// a reply that is not JSON throws, and call wraps that in a RuntimeException.
		HttpURLConnection c = (HttpURLConnection) new URL(WholeData.serviceJsonUrl).openConnection();
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(req.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** A new account (guest sign-up, 1082); returns its uid. */
	public static String newUser(String name) {
		return login(name, false);
	}

	/** A new account, logged in on the device. */
	public static String login(String name) {
		return login(name, true);
	}

	private static String login(String name, boolean onDevice) {
		try {
			// The reply's data object carries uid and loginCode; only the device login uses
			// loginCode. Gender is always sent as "1".
			JSONObject d = call(null, "ma", 1082, "nick_name", name, "gender", "1").getJSONObject("data");
			if (onDevice)
				AppHost.login(d.getString("uid"), d.getString("loginCode"), name);
			return d.getString("uid");
		} catch (org.json.JSONException e) {
			throw new RuntimeException(e);
		}
	}

	/** from asks to, or accepts to's request (5004); returns data.code. */
	public static int add(String from, String to) {
		// optJSONObject gives null when data is missing, so such a reply throws a
		// NullPointerException here instead of returning a code.
		return call(from, "ma", 5004, "friend_uid", to).optJSONObject("data").optInt("code");
	}

	/** The relation as a sees it (1051): 0 none, 1 asked, 2 was asked, 3 friends. */
	public static int relation(String a, String b) {
		// optInt yields 0 when data is absent or not a number, which reads the same as no
		// relation.
		return call(a, "ma", 1051, "uid", b).optInt("data");
	}

	/** A short unique word for names and keywords. */
	public static String word() {
		// nanoTime modulo 10^9 in base 36 is at most six digits. For example, 123456789 becomes
		// Q21i3v9.
		return "Q" + Long.toString(System.nanoTime() % 1000000000L, 36);
	}

	/** The list row (a child view) that shows text, or null. */
	public static View row(ListView list, String text) {
		// Only views currently attached as children are searched, so rows scrolled out of view are
		// not found. The match is a substring test on texts, so a name that contains the searched
		// one also matches.
		for (int i = 0; i < list.getChildCount(); i++)
			if (texts(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		return null;
	}

	/** Like row, scrolling the list through until the row shows. */
	public static View find(ListView list, String text) {
		// Moves the selection one position at a time, idling so the list lays out new children. It
		// stops once the row shows or every position has been tried.
		for (int i = 0; i < list.getCount() && row(list, text) == null; i++) {
			list.setSelection(i);
			AppHost.idle(100);
		}
		return row(list, text);
	}

	/** The text of the latest toast, plain or the app's own (BaseActivity.showToast). */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// The app's own toast has a custom view with an action_text label; a plain toast has no
		// such view, so its text comes from ShadowToast.
		if (t != null && t.getView() != null && t.getView().findViewById(R.id.action_text) != null)
			return ((TextView) t.getView().findViewById(R.id.action_text)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Scrolls the list to its end and tells its scroll listener, as a fling to the bottom does. */
	public static void scrollToEnd(ListView list) throws Exception {
		// Selecting the last item lays out the end of the list but does not call the scroll
		// listener. The listener is therefore read from AbsListView's private mOnScrollListener
		// field and told that scrolling went idle.
		list.setSelection(list.getCount() - 1);
		AppHost.idle(200);
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(list)).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** The visible texts inside v. */
	public static String texts(View v) {
		// Views that are hidden or gone contribute nothing, and neither do their children.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Each TextView adds its text followed by " | ", depth first. For example, a row showing a
		// name and a count of 2 gives "name | 2 | ".
		String s = v instanceof TextView ? ((TextView) v).getText() + " | " : "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** The text of view id inside v. */
	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
