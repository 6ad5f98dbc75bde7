/*
 * Robolectric tests for three flows: the friend list offered at sign-up, the film chooser opened
 * from the player home tab, and that chooser when the server cannot be reached. Each test starts
 * the host app and logs in a fresh user. The tests drive the screens by clicking their views, and
 * they check the result on the server through fixture calls. The last test points the shared
 * service URL at an unreachable address and puts it back in a finally block.
 */
package com.nortenia.sns.home;

import static com.nortenia.sns.player.FriendsFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.host.AppHost;
import com.nortenia.sns.player.PlayerHomeActivity;
import com.taldenex.app.android.activity.FriendRecommendActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecommendAndWantWatchTest {

	@Test
	public void recommendedUsersTickedAtSignUpBecomeFriends() throws Exception {
		AppHost.start();
		String me = login("我" + word());
		// The test looks up user 1002's display name on the server so it can find that user's row
		// by name, whatever position the row ends up in.
		String name = call(null, "ma", 1017, "uid", "1002").getJSONObject("data").getString("name");
		// As MobileLoginPerfectActivity opens it after the profile step.
		Activity rec = Robolectric.buildActivity(FriendRecommendActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), FriendRecommendActivity.class)).setup().get();
		ListView list = (ListView) rec.findViewById(R.id.friend_recommend_list);
		// Rows arrive asynchronously, so the test polls for up to 3 s instead of reading the list
		// at once.
		assertTrue(AppHost.waitFor(3000, () -> row(list, name) != null));
		View x = row(list, name);
		CheckBox box = (CheckBox) x.findViewById(R.id.friend_recommend_add_friend);
		box.setChecked(true);
		// The list recycles the ticked row for another (not yet friend) user, then back for 1002.
		int px = list.getPositionForView(x), py = px == 0 ? 1 : 0;
		// Passing x as the convertView rebinds the same view to another user. The tick must clear
		// here, or it would leak onto a user who was never chosen.
		list.getAdapter().getView(py, x, list);
		assertFalse(box.isChecked());
		list.getAdapter().getView(px, x, list);
		assertTrue(box.isChecked());
		rec.findViewById(R.id.btn_regiter).performClick();
		Activity stars = AppHost.followStarted();
		// Only 1002 was ticked, so the next step receives exactly that uid in its extra.
		assertEquals("1002", stars.getIntent().getStringExtra("FriendRecommend"));
		stars.findViewById(R.id.btn_regiter).performClick();
		assertTrue(AppHost.waitFor(3000, stars::isFinishing)); // after the friends step (1077), the stars step (1078)
		assertEquals(3, relation(me, "1002"));
	}

	@Test
	public void filmsToWatchAreListedAndTheChoiceIsKept() throws Exception {
		AppHost.start();
		String me = login("我" + word());
		// The screen at index 3 must host a PlayerHomeActivity, or the cast fails.
		PlayerHomeActivity tab = (PlayerHomeActivity) AppHost.current(AppHost.mainScreen(3));
		tab.findViewById(R.id.xiangkan).performClick();
		Activity choose = AppHost.followStarted();
		assertTrue(choose instanceof ChooseWantWatchActivity);
		LinearLayout films = (LinearLayout) choose.findViewById(R.id.wantMovieist);
		// The same server request, limited to 20, serves as the reference for how many rows the
		// chooser should build and what the first title should be.
		JSONArray expected = call(me, "ma", 9001, "limit", 20).getJSONArray("data");
		assertTrue(AppHost.waitFor(3000, () -> films.getChildCount() == expected.length()));
		assertEquals(expected.getJSONObject(0).getString("title"), text(films.getChildAt(0), R.id.movieName));
		films.getChildAt(0).findViewById(R.id.chooseBut).performClick();
		// The choice is sent asynchronously, so the looper runs before the server is asked about
		// the film.
		AppHost.idle(1000);
		String aid = expected.getJSONObject(0).getString("aid");
		assertEquals("已经想看过了", call(me, "ma", 6003, "aid", aid).getString("info"));
	}

	@Test
	public void filmsToWatchWithTheServerUnreachableHideTheProgressAndSaySo() {
		AppHost.start();
		login("我" + word());
		PlayerHomeActivity tab = (PlayerHomeActivity) AppHost.current(AppHost.mainScreen(3));
		String url = WholeData.serviceJsonUrl;
		// Nothing listens on port 1 of the loopback address, so every request fails to connect.
		WholeData.serviceJsonUrl = "http://127.0.0.1:1/Android/Page/index";
		try {
			tab.findViewById(R.id.xiangkan).performClick();
			ChooseWantWatchActivity choose = (ChooseWantWatchActivity) AppHost.followStarted();
			assertTrue(AppHost.waitFor(5000, () -> "无法连接网络".equals(LoginSteps.toast())));
			// The progress dialog must also be dismissed on the failure path.
			assertFalse(choose.mDialog.isShowing());
		} finally {
			// WholeData.serviceJsonUrl is static, so this restore keeps later tests in the same
			// run on the real server.
			WholeData.serviceJsonUrl = url;
		}
	}
}
