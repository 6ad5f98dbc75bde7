/*
 * Loads the recommended users once, in onCreate, into a list shared with the adapter. The uids the
 * adapter reports as ticked or unticked are kept in an ordered set. The register button passes
 * those uids on and closes this screen.
 */
package com.taldenex.app.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nortenia.sns.R;
import com.nortenia.sns.bean.BaseBean;
import com.taldenex.app.android.adapter.FriendRecommendAdapter;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.UserAPI;
import com.taldenex.app.android.bean.FriendBean;
import com.taldenex.app.android.utils.JSONHelper;
import com.taldenex.app.android.utils.JsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import org.nortenia.base.BaseActivity;

/**
 * Sign-up step after the profile: the recommended friends (1079); the ones ticked go on to
 * AddStarchaserActivity (extra "FriendRecommend", uids joined by ","), which adds them (1077) and
 * then asks for stars.
 */
public class FriendRecommendActivity extends BaseActivity implements FriendRecommendAdapter.OnCtrlListener {

	/** A recommended user as the server sends it: the row's fields plus the uid. */
	static class Friend extends FriendBean {
		/**
		 * Read by the tick callbacks, which cast each row back to Friend; the cast holds because
		 * the list is filled only from replies parsed as Friend.
		 */
		String uid;
	}

	private final ArrayList<FriendBean> friends = new ArrayList<FriendBean>();
	/**
	 * Keeps tick order and ignores repeats: tick A, tick B, untick A, tick C gives "B,C".
	 */
	private final LinkedHashSet<String> chosen = new LinkedHashSet<String>();
	private FriendRecommendAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_recommend);
		((TextView) findViewById(R.id.titleText)).setText("推荐好友");
		findViewById(R.id.btn_regiter).setOnClickListener(this);
		// The adapter gets the same list object, so addAll plus notifyDataSetChanged shows the
		// loaded rows.
		adapter = new FriendRecommendAdapter(this, friends);
		adapter.setOnCtrlListener(this);
		((ListView) findViewById(R.id.friend_recommend_list)).setAdapter(adapter);
		showUpdate();
		UserAPI.getInstance().getRegFriends(_userId, new RequestListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(String res) {
				// Each outcome hides the progress shown by showUpdate; a reply with no list leaves
				// the screen empty.
				hideUpdata();
				if (JSONHelper.haslist(res)) {
					BaseBean<Friend> bean = JsonUtil.getMode(res, new TypeToken<BaseBean<Friend>>() {}.getType());
					friends.addAll(bean.getData().getList());
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(String error) {
				hideUpdata();
				showNetworkTimeout();
			}
		});
	}

	@Override
	public void onAddFriend(View view, int position, FriendBean friendBean) {
		chosen.add(((Friend) friendBean).uid);
	}

	@Override
	public void onRemoveFriend(View view, int position, FriendBean friendBean) {
		chosen.remove(((Friend) friendBean).uid);
	}

	@Override
	public void onClick(View v) {
		// AddStarchaserActivity shows its sign-up footer only with this flag set.
		wholeParam.setUserRegister(true);
		Intent intent = new Intent(this, AddStarchaserActivity.class);
		// With nothing ticked, the extra is the empty string.
		intent.putExtra("FriendRecommend", TextUtils.join(",", chosen));
		startActivity(intent);
		// Finished so the back key from the next step doesn't return to this one.
		finish();
	}
}
