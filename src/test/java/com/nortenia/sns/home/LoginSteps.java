/*
 * Shared steps for the login tests: reset to a signed-out state, open the login form, sign up a
 * guest, type into fields, and read back toasts and dialog rows. pickPicture answers the
 * pick-then-crop sequence a screen starts for an avatar. nextStart simulates a cold start by
 * clearing the in-memory login and letting LogoActivity read the saved login back. Most steps
 * assume AppHost.start has already run in the test.
 */
package com.nortenia.sns.home;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.nortenia.cropimage.CropImageActivity;
import com.nortenia.sns.OtherLogin;
import com.nortenia.sns.OtherLoginHander;
import com.nortenia.sns.SnsPublicHander;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.kind.LogoActivity;
import com.taldenex.app.android.utils.SPUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Steps the login, binding and profile tests share. */
public final class LoginSteps {
	private LoginSteps() {
	}

	/**
	 * Signed out, as after a logout. Also points the handers' user-data preferences, read once per
	 * process, at this test's application (Robolectric keeps statics across tests, not the files).
	 */
	public static void signOut() {
		AppHost.start();
		OtherLogin.clearLogin(RuntimeEnvironment.getApplication());
		OtherLogin.clearSharedPreference();
		SnsApp.getInstance().clearLoginToken();
	}

	/** The login form as a logged-out like, comment or purchase opens it. */
	public static NewLoginListActivity loginForm() {
		// The from extra tells the form which screen sent the user there.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewLoginListActivity.class).putExtra("from", "DetailPageActivity");
		return Robolectric.buildActivity(NewLoginListActivity.class, intent).setup().get();
	}

	/** Signs up as a new guest through the login form; returns the new user's id. */
	public static String signUp(String nick) {
		// Signing out first means the form sign-up always creates a new account rather than
		// running on top of an earlier login.
		signOut();
		NewLoginListActivity form = loginForm();
		type(form, R.id.messageName_Edit, nick);
		form.findViewById(R.id.btn_regiter).performClick();
		// Fails the test if the form has not closed within 5 s, so callers may take the token as
		// set.
		assertTrue(AppHost.waitFor(5000, form::isFinishing));
		return SnsApp.getInstance().getLoginToken().getUserId();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The text of the latest toast: a plain one or the app's own (BaseActivity.showToast). */
	public static String toast() {
		// Null when no toast has been shown yet, so callers compare with equals on the literal, or
		// check for null first.
		Toast t = ShadowToast.getLatestToast();
		if (t == null)
			return null;
		// The app's own toast uses a custom view whose text sits in action_text. A plain toast has
		// no such child and falls back to Robolectric's recorded text.
		if (t.getView() != null && t.getView().findViewById(R.id.action_text) != null)
			return ((TextView) t.getView().findViewById(R.id.action_text)).getText().toString();
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the row of the latest dialog (the avatar sheet) that shows text. */
	public static void tapDialogRow(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		View row = find(d.getWindow().getDecorView(), text);
		// The text is the assertion message, so a missing row names what was looked for.
		assertTrue(text, row != null);
		row.performClick();
	}

	/** The view under v showing exactly this text. */
	public static View find(View v, String text) {
		// A depth-first search that returns the first view in child order whose text matches
		// exactly; partial text never matches.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Answers the screen's pending gallery pick or camera shot with a picture, then runs the crop. */
	public static void pickPicture(Activity a) throws IOException {
		ShadowActivity sa = shadowOf(a);
		// Must be called after the screen has started its pick for a result; otherwise there is no
		// pending intent to answer.
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		Uri out = pick.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A camera intent carries EXTRA_OUTPUT, so the picture is written where the app expects
		// it. A gallery pick has none, so a file is made in the cache and its Uri is returned as
		// the result data.
		File f = out != null ? new File(out.getPath()) : new File(a.getCacheDir(), "gallery.png");
		// A 200×150 single-colour bitmap is saved as PNG, which is enough for the crop step to
		// decode.
		Bitmap bm = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.rgb(200, 80, 40));
		try (FileOutputStream s = new FileOutputStream(f)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, s);
		}
		// Camera results come back with null data, because the app reads the file it named, while
		// gallery results carry the file's Uri.
		sa.receiveResult(pick.intent, Activity.RESULT_OK, out != null ? null : new Intent().setData(Uri.fromFile(f)));
		ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
		// The crop activity is only created, not resumed; its result code and intent are then fed
		// back to the screen as the crop's answer.
		CropImageActivity c = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
		sa.receiveResult(crop.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
	}

	/** The next start of the app: a new process reads the saved login back (LogoActivity); returns where it goes. */
	public static Intent nextStart() {
		// Clears only the in-memory login state, so anything LogoActivity finds must come from
		// what was saved.
		SnsApp.getInstance().clearLoginToken();
		WholeData.userId = "";
		WholeData.loginCode = null;
		OtherLogin.loginType = "";
		SPUtil.set(RuntimeEnvironment.getApplication(), "isguided", true);
		// Drains activities started earlier, so the intent returned below is the one LogoActivity
		// starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
			;
		Robolectric.buildActivity(LogoActivity.class).setup();
		// Gives LogoActivity 2.5 s to act; the result is null if it started nothing.
		AppHost.idle(2500);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
