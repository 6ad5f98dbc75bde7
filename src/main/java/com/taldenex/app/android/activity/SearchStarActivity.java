/*
 * Lets the user search stars by keyword, page through the results, follow or unfollow them, and
 * open a star's home page. Keywords typed and searched with the button are saved through the DAO
 * and offered again in the input's dropdown. Every request goes through listenerFor, which sets
 * requestType and re-finds the target star before handing the reply to the shared listener. That
 * listener parses search pages into searchList, updates follow status and cached counts, and
 * refreshes the adapter. initFindView must run before initAdatpter and initData because both use
 * its views, and initData must run before any search because it creates searchAPI and the type
 * token.
 */
package com.taldenex.app.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.taldenex.app.android.adapter.SearchRecordsAdapter;
import com.taldenex.app.android.adapter.SearchStarchaserAdapter;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.SearchAPI;
import com.taldenex.app.android.api.StarchaserAPI;
import com.taldenex.app.android.bean.SeekStarBean;
import com.taldenex.app.android.bean.StarDetailsBean;
import com.taldenex.app.android.database.daoImpl.UserSearchDaoImpl;
import com.taldenex.app.android.pojo.UserSearchRecords;
import com.taldenex.app.android.utils.JSONHelper;
import com.taldenex.app.android.utils.JsonUtil;
import com.taldenex.app.android.utils.KeyboardUtil;
import com.taldenex.app.android.utils.TimeUtils;
import com.taldenex.app.android.widget.BoundEditText;
import com.taldenex.app.android.widget.PullToRefreshListView;
import com.nortenia.sns.R;
import com.nortenia.sns.bean.BaseBean;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.ExceptionUtil;
import com.nortenia.sns.util.LogUtil;
import com.nortenia.sns.util.ViewUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;

/**
 * 搜索明星页面
 * 
 */
public class SearchStarActivity extends BaseActivity implements
		PullToRefreshListView.OnLoadMoreListener,
		SearchStarchaserAdapter.OnAddStarchaserListener {
	private TextView btn_cancel_search;
	/**
	 * Status values stored on a SeekStarBean: "1" is set after a successful follow and "0" after a
	 * successful unfollow.
	 */
	private final String ADDSTATUS = "1";
	private final String CANCELSTATUS = "0";
	private SearchRecordsAdapter autoComoleteAdapter;

	private BoundEditText et_search_keyword;

	private SearchStarchaserAdapter listViewSearchAdapter;
	private PullToRefreshListView pullToRefreshListView;
	private final ArrayList<SeekStarBean> searchList = new ArrayList<SeekStarBean>();
	private String aid;
	private String userName = null;
	private TextView search_star_hint;
	private RelativeLayout search_star_ll;
	private BaseBean<SeekStarBean> stars;
	private Type SearchtypeToken;
	/**
	 * Search paging starts at page 1; every new keyword search resets it to 1 through resetData.
	 */
	private int currentPage = 1;
	/**
	 * Holds the server's total row count, not a page count; more pages exist while
	 * searchList.size() is below it, e.g. with 25 rows and limit 10, the list holds 20 after page
	 * 2 and 25 after page 3.
	 */
	private int pageCount = 0;
	private final int limit = 10;
	/**
	 * Index into searchList of the star being acted on, set by item clicks and addOrExitStar and
	 * read by setStatus, checkAddOrCancelStar and onActivityResult.
	 */
	private int _postion;

	/**
	 * Tells the shared listener which kind of reply it is handling; listenerFor writes it just
	 * before delegating.
	 */
	private int requestType = 0;
	private final int LOADCOMPLETE = 2000;
	private final int UNFOLLOWSTAR = 3000;
	private final int FOLLOWSTAR = 7000;
	/**
	 * Also used as the request code when opening a star home page, so onActivityResult can
	 * recognise that result.
	 */
	private final int TOHOMEPAGE = 8000;
	private final int STARALL = 0;
	private List<UserSearchRecords> userSearchRecordsList;
	private UserSearchDaoImpl<UserSearchRecords, Integer> userSearchDao;
	// ArrayList 作为AutoCompleteTextView适配器的数据源
	private ArrayList<String> userRecords = new ArrayList<String>();
	private String keyword = null;
	private SearchAPI searchAPI;
	private StarchaserAPI starchaserAPI;

	/*
	 * 关注和取消关注监听器
	 */
	public static interface AddOrCancelStarListener {
		public void addStar(SeekStarBean star);

		public void cancelStar(SeekStarBean star);
	}

	/**
	 * Static, so one listener is shared by all instances of this screen and outlives each of them
	 * until replaced.
	 */
	private static AddOrCancelStarListener addOrCancelStarListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_star);
		// A default OK result, so the caller receives RESULT_OK even when nothing is followed or
		// unfollowed.
		setResult(RESULT_OK);
		initFindView();
		initAdatpter();
		initData();
	}

	private void initData() {
		userName = app.getLoginToken().getNickName();
		userSearchDao = new UserSearchDaoImpl<UserSearchRecords, Integer>(this,
				UserSearchRecords.class, false);
		try {
			// Loads the stored search records; each record's text becomes an entry in the keyword
			// dropdown.
			userSearchRecordsList = userSearchDao.list();
			if (userSearchRecordsList != null) {
				for (UserSearchRecords userRecord : userSearchRecordsList) {
					userRecords.add(userRecord.getSearchRecords());
					LogUtil.loge(userRecord.getSearchRecords());
				}
			}
			LogUtil.loge("listSize" + userRecords.size());
			autoComoleteAdapter = new SearchRecordsAdapter(this,
					R.layout.item_user_search, R.id.txtv, userRecords);
			et_search_keyword.setAdapter(autoComoleteAdapter);
			// 自定义下拉监听事件
			et_search_keyword.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Choosing a history entry resets paging and searches at once, without saving
					// the keyword again or showing the progress dialog.
					keyword = autoComoleteAdapter.getItem(position);
					LogUtil.loge("得到下拉数据");
					resetData();
					searchStarchaser(keyword);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		// 设置下拉listener
		autoComoleteAdapter.setOnCtrlListener(new SearchRecordsAdapter.OnCtrlListener() {

			@Override
			public void onDelete(View v, int position, String value) {

			}

			@Override
			public void onClearAll(View v, int position, String value) {
				// Only clearing all records is handled; onDelete does nothing.
				clearAllRecords();

			}
		});
		searchAPI = SearchAPI.getInstance();
		starchaserAPI = StarchaserAPI.getInstance();
		// The anonymous TypeToken subclass keeps the generic type BaseBean<SeekStarBean> at
		// runtime so JsonUtil can build it.
		SearchtypeToken = new TypeToken<BaseBean<SeekStarBean>>() {
		}.getType();
	}

	/*
	 * 移除或者添加本地缓存
	 */
	protected void removeOrAddStar(boolean isAdd) {
		// With isAdd true, removes the cached star whose id equals aid; otherwise puts the star at
		// _postion first in the cache. The break stops the loop straight after the removal, so the
		// list is not iterated again after it changes.
		if (cacheData.getAddStarcherCache() != null) {
			if (isAdd) {
				for (SeekStarBean starSeek : cacheData.getAddStarcherCache()) {
					if (aid.equals(starSeek.getStar_id())) {
						cacheData.getAddStarcherCache().remove(starSeek);
						break;
					}
				}
			} else {
				cacheData.getAddStarcherCache().addFirst(
						searchList.get(_postion));
			}
		}
		setResult(RESULT_OK, new Intent("SearchStarActivity"));
	}

	/*
	 * 刷新关注某个博主的粉丝数
	 */
	private void changeCacheFans(String starId, boolean isAdd) {
		// Adds or subtracts one from the cached fan count of starId, e.g. 10 becomes 11 after a
		// follow. Nothing changes if the cache or the entry is missing.
		if (cacheData.getStarHomePageStarDetailsCache() != null) {
			StarDetailsBean.StarDetails statDetails = (StarDetailsBean.StarDetails) cacheData
					.getStarHomePageStarDetailsCache().get(starId);
			if (statDetails != null) {
				statDetails
						.setFans_count(isAdd ? statDetails.getFans_count() + 1
								: statDetails.getFans_count() - 1);
				cacheData.getStarHomePageStarDetailsCache().put(starId,
						statDetails);
			}
		}
	}

	public synchronized Message getMessage(Object object, int... is) {
		Message msg = new Message();
		if (object != null) {
			msg.obj = object;
		}
		// At least one int must be passed, or is[0] throws ArrayIndexOutOfBoundsException;
		// getMessage(obj, 5, 1) gives what 5, arg1 1 and arg2 left at 0.
		msg.what = is[0];
		if (is.length > 1) {
			msg.arg1 = is[1];
			if (is.length > 2) {
				msg.arg2 = is[2];
			}
		}
		return msg;
	}

	/**
	 * @Title: parseData
	 * @Description:解析数据并绑定数据
	 * @param result
	 * @return: void
	 */
	private void parseData(String result) {
		// Appends each parsed page to searchList rather than replacing it, so load-more extends
		// the list; resetData clears it first for a new keyword.
		stars = (BaseBean<SeekStarBean>) JsonUtil.getMode(result,
				SearchtypeToken);
		pageCount = stars.getData().getPage().getTotalRows();
		searchList.addAll(stars.getData().getList());
	}

	/**
	 * 网络监听事件
	 */
	RequestListener listener = new RequestListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(String result) {
			dismissDialog();
			// A failed load-more steps the page back, so the next onLoadMore asks for the same
			// page again, e.g. page 3 fails, currentPage goes back to 2, and the next attempt
			// requests 3.
			if (requestType == LOADCOMPLETE && currentPage > 1) {
				currentPage--;
			}
			pullToRefreshListView.onRefreshComplete();
			pullToRefreshListView.onLoadMoreComplete();
			DialogUtil.toast(SearchStarActivity.this,
					getString(R.string.load_failure), 1);
		}

		@Override
		public void onComplete(String result) {
			int status;
			switch (requestType) {
			case LOADCOMPLETE://搜索博主数据
				// A reply without a list shows the empty hint and returns before the hasMore
				// update and the refresh completion below.
				if (!JSONHelper.haslist(result)) {
					LogUtil.logd("data为空");
					dismissDialog();
					search_star_hint.setVisibility(View.VISIBLE);
					search_star_ll.setVisibility(View.GONE);
					return;
				} else {
					parseData(result);
					// initAdatpter also hides the empty hint if an earlier search had shown it.
					initAdatpter();
				}
				break;
			case UNFOLLOWSTAR:
				dismissDialog();
				status = JSONHelper.getStatus(result);
				if (status == 1) {
					// status1 表示取消关注成功
					setStatus(CANCELSTATUS);
					initAdatpter();
					// After an unfollow, passing ADDSTATUS makes checkAddOrCancelStar call
					// cancelStar on the registered listener.
					checkAddOrCancelStar(ADDSTATUS);
					loginToken.setUpdateForBackStar(true);
					loginToken
							.setUserStarCount(loginToken.getUserStarCount() - 1);
					showToastNoMask(R.drawable.tc_programaddstarts);
					changeCacheFans(aid, false);
				} else {
					DialogUtil.toast(SearchStarActivity.this,
							getString(R.string.cancel_failurel), 1);
				}
				break;
			case FOLLOWSTAR:
				dismissDialog();
				status = JSONHelper.getStatus(result);
				if (status == 1) {
					setStatus(ADDSTATUS);
					initAdatpter();
					loginToken.setUpdateForBackStar(true);
					loginToken
							.setUserStarCount(loginToken.getUserStarCount() + 1);
					showToastNoMask(R.drawable.tc_programaddstarts);
					checkAddOrCancelStar(CANCELSTATUS);
					changeCacheFans(aid, true);
				} else if (status == 2) {
					DialogUtil.toast(SearchStarActivity.this,
							getString(R.string.attention_beyond), 1);
				} else {
					DialogUtil.toast(SearchStarActivity.this,
							getString(R.string.add_failurel), 1);
				}
				break;
			default:
				break;
			}
			// Runs after every reply type, so follow and unfollow replies also recompute whether
			// more pages can load.
			if (searchList.size() < pageCount) {
				pullToRefreshListView.setHasMore(true);
			} else {
				pullToRefreshListView.setHasMore(false);
			}
			pullToRefreshListView.onRefreshComplete();
			pullToRefreshListView.onLoadMoreComplete();
			dismissDialog();
		}
	};

	/**
	 * 搜索明星
	 * 
	 * @param keyword
	 */
	private void searchStarchaser(String keyword) {
		// Sends the page currently held in currentPage; callers set or advance it before calling.
		searchAPI.searchStar(_userId, listenerFor(LOADCOMPLETE), STARALL, keyword, limit,
				currentPage);
	}

	/**
	 * Wraps the shared listener so each reply is handled as the request type it was sent with, and
	 * a follow reply acts on the star it was sent for, even if the list changed meanwhile.
	 */
	private RequestListener listenerFor(final int type) {
		// Captures the target star and aid when the request is sent, so replies for follow or
		// unfollow need _postion to be a valid index here. Search requests capture no star.
		final SeekStarBean star = type == LOADCOMPLETE ? null : searchList.get(_postion);
		final String starAid = aid;
		return new RequestListener() {
			@Override
			public void onStart() {
				listener.onStart();
			}

			@Override
			public void onFailure(String result) {
				// requestType is set when the reply arrives, so overlapping requests each run the
				// shared listener with their own type.
				requestType = type;
				listener.onFailure(result);
			}

			@Override
			public void onComplete(String result) {
				requestType = type;
				if (star != null) {
					// Re-finds the star by indexOf, since the list may have changed; if it is
					// gone, the reply is dropped after closing the dialog.
					_postion = searchList.indexOf(star);
					aid = starAid;
					// A new search replaced the list meanwhile.
					if (_postion < 0) {
						dismissDialog();
						return;
					}
				}
				listener.onComplete(result);
			}
		};
	}

	private void initAdatpter() {
		if (search_star_hint.getVisibility() == View.VISIBLE) {
			search_star_hint.setVisibility(View.GONE);
			search_star_ll.setVisibility(View.VISIBLE);
		}
		// The adapter is created once over searchList; because searchList is final and changed in
		// place, later calls only need notifyDataSetChanged.
		if (listViewSearchAdapter == null) {
			listViewSearchAdapter = new SearchStarchaserAdapter(this,
					searchList);
			listViewSearchAdapter.setOnAddStarchaserListener(this);
			pullToRefreshListView.setAdapter(listViewSearchAdapter);
		} else {
			listViewSearchAdapter.notifyDataSetChanged();
		}
		pullToRefreshListView.invalidate();
	}

	// This method is called once the user taps outside the AutoComplete
	// Layout
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Tapping the outer layout closes the screen; the watcher attaches this listener only
			// while the keyword is empty and there are no results.
			finish();
			KeyboardUtil.HideKeyboard(SearchStarActivity.this);
			return false;
		}
	};

	/*
	 * 初始化控件
	 */
	private void initFindView() {
		search_star_ll = (RelativeLayout) findViewById(R.id.search_star_ll);
		search_star_ll.setOnTouchListener(onTouchListener);
		search_star_hint = (TextView) findViewById(R.id.search_star_hint);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.searchlistView);
		pullToRefreshListView.setOnLoadMoreListener(this);
		pullToRefreshListView.setAutoLoadOnBottom(true);
		// Pulling from the end and reaching the bottom both lead to onLoadMore.
		pullToRefreshListView.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		pullToRefreshListView.setOnItemClickListener(new MyOnItemClickListener());
		et_search_keyword = (BoundEditText) findViewById(R.id.et_search_keyword);
		// 默认获取焦点
		et_search_keyword.requestFocus();
		et_search_keyword.setDropDownBackgroundDrawable(getResources()
				.getDrawable(R.drawable.news_picture));
		et_search_keyword.addTextChangedListener(myWatcher);
		btn_cancel_search = (TextView) findViewById(R.id.btn_search);
		btn_cancel_search.setOnClickListener(this);
		KeyboardUtil.putKeyboard(this, et_search_keyword);
	}

	TextWatcher myWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// With no text and no results, the background is set through ViewUtil with 0 and
			// outside taps close the screen; otherwise the drawable is shown and taps no longer
			// close it.
			if (TextUtils.isEmpty(s) && searchList.isEmpty()) {
				ViewUtil.setBackground(SearchStarActivity.this,
						search_star_ll, 0);
				search_star_ll.setOnTouchListener(onTouchListener);
			}
			if (!TextUtils.isEmpty(s) || !searchList.isEmpty()) {
				search_star_ll.setOnTouchListener(null);
				search_star_ll
						.setBackgroundResource(R.drawable.news_picture);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void setStatus(String addOrCancel) {
		// Changes the status of the star at _postion, which the caller must have set.
		searchList.get(_postion).setStatus(addOrCancel);
	}

	/**
	 * 自定义Item点击监听
	 */
	private class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adatpterView, View view,
				int postion, long id) {
			if (!wholeParam.isUserRegister()) {
				// List positions are one higher than searchList indices, so position 1 opens
				// searchList[0]; the bounds check skips clicks outside the list.
				_postion = postion - 1;
				if (postion - 1 >= 0 && searchList.size() > postion - 1) {
					Intent intent = new Intent(SearchStarActivity.this,
							StarHomePageActivity.class);
					intent.putExtra("aid", searchList.get(postion - 1)
							.getStar_id());
					intent.putExtra("status", searchList.get(postion - 1)
							.getStatus());
					intent.putExtra("active", searchList.get(postion - 1)
							.getActive());
					startActivityForResult(intent, TOHOMEPAGE);
				}
			}
		}

	}

	/*
	 * 搜索按钮
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			// The keyword is trimmed, so input of only spaces counts as empty and shows a toast
			// instead of searching.
			String keywordFrist = et_search_keyword.getText().toString().trim();
			if (!TextUtils.isEmpty(keywordFrist)) {
				resetData();
				// Only searches started by this button are saved to the history.
				insertDb(keywordFrist);
				keyword = keywordFrist;
				LogUtil.loge("keywordFrist" + keywordFrist);
				showProgressDialog();
				searchStarchaser(keywordFrist);
			} else {
				showToast(getString(R.string.msg_keywordempty));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Goes back to page 1 and clears old results, notifying the adapter so no stale rows stay on
	 * screen; pageCount is replaced by the next parsed reply.
	 */
	private void resetData() {
		currentPage = 1;
		if (!searchList.isEmpty()) {
			searchList.clear();
			if (listViewSearchAdapter != null) {
				listViewSearchAdapter.notifyDataSetChanged();
			}
		}

	}

	/*
	 * 插入数据库
	 */
	private void insertDb(String keywordFrist) {
		UserSearchRecords userSearch = new UserSearchRecords();
		userSearch.setUserName(userName);
		userSearch.setUserId(_userId);
		userSearch.setSearchRecords(keywordFrist);
		userSearch.setCreateDate(TimeUtils.getNowDate());
		// The keyword is added to the in-memory list even if the database insert below fails,
		// which is only logged.
		userRecords.add(keywordFrist);
		try {
			userSearchDao.insertOrUpdateByUserName(userSearch);
		} catch (Exception e) {
			ExceptionUtil.printErrors("插入搜索记录异常", e);
		}
	}

	/**
	 * 清除所有数据表中记录
	 */
	private void clearAllRecords() {

		et_search_keyword.clearComposingText();
		try {
			// Empties the table and the in-memory list, then attaches a new adapter so the
			// dropdown shows no entries.
			userSearchDao.deleteAll();
			if (userRecords != null) {
				userRecords.clear();
			} else {
				userRecords = new ArrayList<String>();
			}
			autoComoleteAdapter = new SearchRecordsAdapter(this,
					R.layout.item_user_search, R.id.txtv, userRecords);
			et_search_keyword.setAdapter(autoComoleteAdapter);
		} catch (Exception e) {
			ExceptionUtil.errors(this,
					getString(R.string.clear_data_failure), e);
		}
	}

	@Override
	public void onLoadMore() {
		LogUtil.loge("搜索加载更多");
		// Advances to the next page of the last searched keyword; with no keyword, no request is
		// sent.
		currentPage++;
		if (!TextUtils.isEmpty(keyword)) {
			searchStarchaser(keyword);
		}
	}

	/**
	 * 关注或者退关
	 */
	@Override
	public void addOrExitStar(int postion, String aid, boolean isAdd) {
		// aid and _postion must be set before listenerFor runs, since it captures them; isAdd is
		// the star's current followed state, so false sends follow and true sends unfollow.
		this.aid = aid;
		_postion = postion;
		if (!isAdd) {
			starchaserAPI.follow(_userId, listenerFor(FOLLOWSTAR), aid);
		} else {
			starchaserAPI.unfollow(_userId, listenerFor(UNFOLLOWSTAR), aid);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TOHOMEPAGE:
				// The home page reports its result through the Intent action: "UNFOLLOW" sets
				// status "0" and "FOLLOWSTAR" sets "1" on the star opened from the list.
				if ("UNFOLLOW".equals(data.getAction())) {
					LogUtil.loge("追");
					searchList.get(_postion).setStatus("0");
				} else if ("FOLLOWSTAR".equals(data.getAction())) {
					searchList.get(_postion).setStatus("1");
					LogUtil.loge("未追");
				}
				initAdatpter();
				break;
			default:
				break;
			}
		}
	}

	/*
	 * 通知监听器已关注或已取消关注的明星
	 */
	private void checkAddOrCancelStar(String isAdd) {
		// With no registered listener, nothing is notified; ADDSTATUS leads to cancelStar and
		// CANCELSTATUS leads to addStar for the star at _postion.
		if (addOrCancelStarListener != null) {
			if (ADDSTATUS.equals(isAdd)) {
				addOrCancelStarListener.cancelStar(searchList.get(_postion));
			} else if (CANCELSTATUS.equals(isAdd)) {
				addOrCancelStarListener.addStar(searchList.get(_postion));
			}
		}
	}

	public static void setAddOrCancelStarListener(
			AddOrCancelStarListener addOrCancelStarListener) {
		SearchStarActivity.addOrCancelStarListener = addOrCancelStarListener;
	}

	@Override
	public void onDestroy() {
		// 关闭数据库连接
		if (userSearchDao != null) {
			// Closes the search-history DAO before the activity is torn down.
			userSearchDao.forceClose();
		}
		super.onDestroy();
	}

}
