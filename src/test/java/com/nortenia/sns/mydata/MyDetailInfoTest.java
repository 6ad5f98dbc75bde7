/*
 * Drives the profile editor MyDetailInfoActivity against the app host. A signed-up user's name is
 * loaded, then changed along with sex and avatar, saved, and read back on a fresh screen. Names of
 * the wrong length are refused. The read-only MyDetailInfo shows a name and an avatar passed in
 * its intent. Each editor test starts AppHost and signs up first, because the editor loads the
 * logged-in user's profile.
 */
package com.nortenia.sns.mydata;

import static com.nortenia.sns.home.LoginSteps.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.home.LoginSteps;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.util.SharedPreferencesUtil;
import com.taldenex.app.android.widget.ImageViewRoundAbs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Editing my profile (MyDetailInfoActivity, as the personal area opens it) and the read-only MyDetailInfo. */
@RunWith(RobolectricTestRunner.class)
public class MyDetailInfoTest {
	/**
	 * Builds and resumes the editor, then idles a second so its profile load can reach the fields
	 * before a test reads them.
	 */
	private static MyDetailInfoActivity open() {
		MyDetailInfoActivity page = Robolectric.buildActivity(MyDetailInfoActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyDetailInfoActivity.class)).setup().get();
		AppHost.idle(1000);
		return page;
	}

	@Test
	public void editNameSexAndAvatar() throws Exception {
		AppHost.start();
		LoginSteps.signUp("资料待改");
		MyDetailInfoActivity page = open();
		EditText name = (EditText) page.findViewById(R.id.messageName_Edit);
		assertEquals("资料待改", name.getText().toString());
		TextView man = (TextView) page.findViewById(R.id.sexMan);
		// An unselected sex label is drawn in gray12; after the save and reload the same label is
		// expected in blue.
		assertEquals(page.getResources().getColor(R.color.gray12), man.getCurrentTextColor());
		man.performClick();
		page.findViewById(R.id.personIcon).performClick();
		// Chooses the local-image row of the avatar dialog and returns a picture, so the save has
		// an upload to do before the profile call.
		LoginSteps.tapDialogRow(page.getString(R.string.getLocalImage));
		LoginSteps.pickPicture(page);
		name.setText("资料已改");
		page.findViewById(R.id.btn_regiter).performClick();
		// 1010 uploads the picture, then 1009 saves; the screen stays with its result set
		assertTrue(AppHost.waitFor(5000, () -> page.getString(R.string.update_succeeded).equals(toast())));
		// The screen sets RESULT_OK and puts the new name and sex into its result intent; the man
		// label gives sex 1.
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		Intent result = shadowOf(page).getResultIntent();
		assertEquals("资料已改", result.getStringExtra("userName"));
		assertEquals(1, result.getIntExtra("userSex", -1));
		// The avatar URL kept under imgUrl in shared preferences now points at the uploaded file.
		String head = SharedPreferencesUtil.getStr(page, "imgUrl", "");
		assertTrue(head.contains("/img/up_"));
		// 1017 reads the saved profile back
		MyDetailInfoActivity again = open();
		assertEquals("资料已改", ((EditText) again.findViewById(R.id.messageName_Edit)).getText().toString());
		assertEquals(again.getResources().getColor(R.color.blue), ((TextView) again.findViewById(R.id.sexMan)).getCurrentTextColor());
	}

	@Test
	public void theNameMustHave2To30Characters() {
		AppHost.start();
		LoginSteps.signUp("名字长度");
		MyDetailInfoActivity page = open();
		EditText name = (EditText) page.findViewById(R.id.messageName_Edit);
		// One character is one too few.
		name.setText("我");
		page.findViewById(R.id.btn_regiter).performClick();
		assertEquals("请输入2-30个字符！", toast());
		// Three runs of ten characters plus one: 31 characters, one too many.
		name.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十一");
		// Clearing the toasts first makes the next assertion prove that a second warning was
		// shown, not that the first was left over.
		ShadowToast.reset();
		page.findViewById(R.id.btn_regiter).performClick();
		assertEquals("请输入2-30个字符！", toast());
		// After idling, no success toast has appeared, so neither refused name was saved.
		AppHost.idle(500);
		assertFalse(page.getString(R.string.update_succeeded).equals(toast()));
	}

	@Test
	public void readOnlyInfoShowsTheNameAndAvatar() {
		AppHost.start();
		// An absolute image URL under WholeData.rootUrl; the page receives only the URL and must
		// fetch the picture itself.
		String img = WholeData.rootUrl + "img/u1002_48x48.png";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyDetailInfo.class).putExtra("imgurl", img).putExtra("name", "小雨");
		MyDetailInfo page = Robolectric.buildActivity(MyDetailInfo.class, intent).setup().get();
		assertEquals("小雨", ((TextView) page.findViewById(R.id.messageName_Edit)).getText().toString());
		// ImageViewRoundAbs wraps an inner ImageView, and the drawable is read from that; it stays
		// null until the fetch completes, hence the wait.
		ImageView icon = ((ImageViewRoundAbs) page.findViewById(R.id.personIcon)).getImageView();
		assertTrue(AppHost.waitFor(5000, () -> icon.getDrawable() != null));
		assertNotNull(icon.getDrawable());
		// The back control finishes the page.
		page.findViewById(R.id.back).performClick();
		assertTrue(page.isFinishing());
	}
}
