/*
 * Activity that shows the user's followed stars in a list, with a header row that opens a screen
 * for adding more. On create it fills the list from a shared cache if one exists, and otherwise
 * requests the first page from StarchaserAPI. One RequestListener handles both that load and
 * unfollow requests, choosing its branch by the requestType field, which is set just before each
 * call. Stars added through AddStarchaserActivity, or through the static listener hooks on
 * StarHomePageActivity and SearchStarActivity, go to the front of the same list. On destroy the
 * list is written back to the cache.
 */
package com.taldenex.app.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.taldenex.app.android.adapter.StarchaserAdapter;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.StarchaserAPI;
import com.taldenex.app.android.bean.SeekStarBean;
import com.taldenex.app.android.bean.StarDetailsBean;
import com.taldenex.app.android.utils.JSONHelper;
import com.taldenex.app.android.utils.JsonUtil;
import com.taldenex.app.android.widget.PullToRefreshListView;
import com.nortenia.sns.R;
import com.nortenia.sns.bean.BaseBean;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.LogUtil;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

import org.nortenia.base.BaseActivity;

/**
 * 我的追星Activity
 */

public class MyStarchaserActivity extends BaseActivity implements
		StarchaserAdapter.OnAddStarchaserListener,
		SearchStarActivity.AddOrCancelStarListener,
		StarHomePageActivity.AddOStarListener {
	private PullToRefreshListView pullToRefreshListView;
	/**
	 * The adapter is built over this very list, so every change is made in place and then shown
	 * through initAdatpter's notifyDataSetChanged.
	 */
	private final LinkedList<SeekStarBean> myStarList = new LinkedList<SeekStarBean>();
	private StarchaserAdapter starchaserAdapter;
	private Button back;
	private View headView;
	private RelativeLayout add_starchaser;
	private final int limit = 10;
	/**
	 * Fixed at 1, so only the first page of at most limit (10) stars is ever requested.
	 */
	private final int currentPage = 1;
	private BaseBean<SeekStarBean> stars;
	private Type typeToken;
	private StarchaserAPI starchaserAPI;
	private final int UNFOLLOWSTAR = 3000;
	/**
	 * Starts at 0 and is set to LOADCOMPLETE or UNFOLLOWSTAR before a request, so the shared
	 * listener knows which reply it is handling.
	 */
	private int requestType = 0;
	/**
	 * Index in myStarList of the star being unfollowed, stored by addOrExitStar and read by the
	 * UNFOLLOWSTAR branch of onComplete.
	 */
	private int _postion;
	private final int LOADCOMPLETE = 2000;
	private final int ADDSTARCHASERREQUESTCODE = 1000;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_starchaser);

		initTopTitle();
		initFindView();
		initAdatpter();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Covers a list that became empty while this screen was in the background, for example
		// after a star was removed elsewhere.
		if (myStarList.isEmpty()) {
			pullToRefreshListView.setHasMore(false, "您还没有追星");
		}
	}

	RequestListener listener = new RequestListener() {
		public void onStart() {
			if (requestType == UNFOLLOWSTAR) {
				showUpdate();
			} else if (requestType == LOADCOMPLETE) {
				showUpdate();
				// The list stays hidden during the initial load and is shown again in onComplete.
				pullToRefreshListView.setVisibility(View.GONE);
			}
		}

		public void onFailure(String result) {
			// The network-error view replaces the list only when there is nothing cached or loaded
			// to show.
			checkNetWork();
			dismissDialog();
			DialogUtil.toast(MyStarchaserActivity.this,
					getString(R.string.load_failure),
					1);
			if (requestType == LOADCOMPLETE) {
				pullToRefreshListView.onLoadMoreComplete();
			}
		}

		public void onComplete(String result) {
			switch (requestType) {
			case LOADCOMPLETE:
				pullToRefreshListView.setVisibility(View.VISIBLE);
				hideUpdata();
				pullToRefreshListView.setVisibility(View.VISIBLE);
				pullToRefreshListView.onLoadMoreComplete();
				if (TextUtils.isEmpty(result)) {
					toastUtil.show(getString(R.string.load_failure));
				} else {
					// A reply with no list shows the "no followed stars" message instead of
					// parsing.
					if (!JSONHelper.haslist(result)) {
						pullToRefreshListView.setHasMore(false, "您还没有追星");
					} else {
						parseData(result);
						// parseData has already appended to myStarList, so this either creates the
						// adapter or refreshes it.
						initAdatpter();
						pullToRefreshListView.setFooterViewVisibility(false);
					}
				}
				break;
			case UNFOLLOWSTAR:
				hideUpdata();
				int status = JSONHelper.getStatus(result);
				// A status of 1 counts as success; any other status only shows a toast and leaves
				// the list as it is.
				if (status == 1) {
					if (cacheData.getAddStarcherCache() != null) {
						// The star is given status "0" and put at the front of the add-starchaser
						// cache, if that cache exists.
						myStarList.get(_postion).setStatus("0");
						cacheData.getAddStarcherCache().addFirst(
								myStarList.get(_postion));
					}
					// The star is read from _postion before removal, because after the remove that
					// index points at a different entry.
					changeCacheFans(myStarList.get(_postion).getStar_id());
					myStarList.remove(_postion);
					initAdatpter();
					loginToken.setUpdateForBackStar(true);
					// The user's star count drops by one to match the removed entry.
					loginToken.setUserStarCount(loginToken.getUserStarCount() - 1);
					showToastNoMask(R.drawable.tc_programaddstarts);

					if (myStarList.isEmpty()) {
						pullToRefreshListView.setHasMore(false, "您还没有追星");
					}
				} else {
					showToast(getString(R.string.cancel_successful), false);
				}
				break;
			default:
				break;
			}

		}

		// Lowers the fans count of this star in the cached star-details map by one, if the cache
		// and the entry both exist.
		private void changeCacheFans(String starId) {
			if (cacheData.getStarHomePageStarDetailsCache() != null) {
				StarDetailsBean.StarDetails statDetails = (StarDetailsBean.StarDetails) cacheData
						.getStarHomePageStarDetailsCache().get(starId);
				if (statDetails != null) {
					statDetails.setFans_count(statDetails.getFans_count() - 1);
					cacheData.getStarHomePageStarDetailsCache().put(starId,
							statDetails);
				}
			}
		}

	};

	private void initData() {
		StarHomePageActivity.setAddStarListener(this);
		SearchStarActivity.setAddOrCancelStarListener(this);
		// The type token has to be built before loadStarData, because parseData uses it to
		// deserialize the reply.
		typeToken = new TypeToken<BaseBean<SeekStarBean>>() {
		}.getType();
		starchaserAPI = StarchaserAPI.getInstance();
		loadStarData();
	}

	private void loadStarData() {
		// With a non-null cache no request is made, and the cached stars are copied into the list.
		if (cacheData.getMyStarchaserCache() != null) {
			myStarList.addAll(cacheData.getMyStarchaserCache());
			initAdatpter();
		} else {
			loadStarchaserData();
		}

	}

	private void checkNetWork() {
		if (myStarList.isEmpty()) {
			replaceView(1, pullToRefreshListView, llNetworkError);
			initRefreshBtn();
		}
	}

	/**
	 * Appends the parsed stars only when the status is not "0" and totalRows is nonzero.
	 */
	@SuppressWarnings("unchecked")
	private void parseData(String result) {
		stars = (BaseBean<SeekStarBean>) JsonUtil.getMode(result, typeToken);
		if (!stars.getStatus().equals("0")
				&& stars.getData().getPage().getTotalRows() != 0) {
			myStarList.addAll(stars.getData().getList());
		}
	}

	private void loadStarchaserData() {
		requestType = LOADCOMPLETE;
		pullToRefreshListView.setIsLoading(true);
		starchaserAPI.seekStar(_userId, null, listener, limit, currentPage);
	}

	/**
	 * The first call creates the adapter and attaches it; later calls only notify it of changes to
	 * myStarList.
	 */
	private void initAdatpter() {
		if (starchaserAdapter == null) {
			starchaserAdapter = new StarchaserAdapter(this, myStarList);
			starchaserAdapter.setOnAddStarchaserListener(this);
			pullToRefreshListView.setAdapter(starchaserAdapter);
		} else {
			starchaserAdapter.notifyDataSetChanged();
		}
	}

	private void initFindView() {
		headView = LayoutInflater.from(this).inflate(
				R.layout.my_starchaser_head_item, null);
		add_starchaser = (RelativeLayout) headView
				.findViewById(R.id.add_starchaser);
		add_starchaser.setOnClickListener(this);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.my_starchaser_lstv);
		// The header adds a row at the top of the list, which shifts the item positions handled in
		// MyOnItemClickListener.
		pullToRefreshListView.addHeaderView(headView);
		pullToRefreshListView.setMode(PullToRefreshListView.Mode.DISABLED);
		pullToRefreshListView.setOnItemClickListener(new MyOnItemClickListener());
	}

	private void initTopTitle() {
		((TextView) findViewById(R.id.titleText))
				.setText(getString(R.string.my_starchaser));
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
	}

	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adatpterView, View view,
				int postion, long id) {
			// Positions 0 and 1 are ignored and position p maps to myStarList index p - 2, so
			// tapping position 2 opens the first star.
			if (postion <= 1) {
				return;
			}
			if (myStarList.isEmpty()) {
				return;
			}
			intent = new Intent(MyStarchaserActivity.this,
					StarHomePageActivity.class);
			intent.putExtra("aid", myStarList.get(postion - 2).getStar_id());
			intent.putExtra("status", myStarList.get(postion - 2).getStatus());
			intent.putExtra("active", myStarList.get(postion - 2).getActive());
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			// The error view is swapped back out for the list before the load is retried.
			ViewGroup viewGroup = (ViewGroup) getRootView();
			viewGroup.removeView(llNetworkError);
			viewGroup.addView(pullToRefreshListView);
			loadStarchaserData();
			break;
		case R.id.add_starchaser:
			Intent intent = new Intent(this, AddStarchaserActivity.class);
			startActivityForResult(intent, ADDSTARCHASERREQUESTCODE);
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * 添加追星成功回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ADDSTARCHASERREQUESTCODE:
				@SuppressWarnings("unchecked")
				List<SeekStarBean> listResult = (List<SeekStarBean>) data
						.getSerializableExtra("SeekStarBean");
				// Each star is marked followed ("1") and pushed to the front, so a result of [A,
				// B] leaves B first, then A, then the earlier entries.
				for (int i = 0; i < listResult.size(); i++) {
					listResult.get(i).setStatus("1");
					seekAddStar(listResult.get(i));
				}
				if (!pullToRefreshListView.getHasMore()) {
					pullToRefreshListView.setFooterViewVisibility(false);
				}
				break;
			}
		}
	}

	/**
	 * Called by the adapter to unfollow a star. The position and request type are stored first,
	 * because the shared listener reads them when the reply arrives.
	 */
	@Override
	public void addOrExitStar(int postion, SeekStarBean star) {
		_postion = postion;
		requestType = UNFOLLOWSTAR;
		starchaserAPI.unfollow(_userId, listener, star.getStar_id());
	}

	/**
	 * 添加追星的回调
	 * 
	 * @param seekStarBean
	 */
	@Override
	public void addStar(SeekStarBean seekStarBean) {
		seekAddStar(seekStarBean);
	}

	private void seekAddStar(SeekStarBean seekStarBean) {
		if (seekStarBean != null) {
			myStarList.addFirst(seekStarBean);
			initAdatpter();
			LogUtil.loge("添加好友成功");
		}
	}

	/**
	 * SearchStarActivity.AddOrCancelStarListener的回调
	 * 
	 * @param seekStarBean
	 */
	@Override
	public void cancelStar(SeekStarBean seekStarBean) {
		if (seekStarBean != null) {
			removeStar(seekStarBean);
			initAdatpter();
		}
	}

	/**
	 * Removes only the first entry with a matching star_id. The loop breaks right after the
	 * removal, since continuing to iterate over a LinkedList changed this way would throw
	 * ConcurrentModificationException.
	 */
	private void removeStar(SeekStarBean seekStarBean) {
		for (SeekStarBean seekStar : myStarList) {
			if (seekStar.getStar_id().equals(seekStarBean.getStar_id())) {
				myStarList.remove(seekStar);
				break;
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.loge("onStop停止");
	}

	@Override
	public void onDestroy() {
		if (!myStarList.isEmpty()) {
			// Only a non-empty list is written back to the cache; an empty one clears it.
			cacheData.setMyStarchaserCache(myStarList);
		} else {
			cacheData.setMyStarchaserCache(null);
		}
		// Empties the whole static listener list on StarHomePageActivity, not only this activity's
		// entry.
		StarHomePageActivity.listeners.clear();
		super.onDestroy();
	}
}
