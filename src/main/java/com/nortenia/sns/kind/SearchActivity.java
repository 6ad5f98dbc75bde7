/*
 * Runs a keyword search over a paged, waterfall-style list, filtered by one of four categories
 * picked with buttons. A search starts from the intent extras in onCreate, from the search button
 * or from the keyboard's done action. Each path stores the text in keyword and calls search(),
 * which resets paging, installs a new FlowAdapter and starts the list's load-more, so getData is
 * reached only through the onLoadMore and onRefresh callbacks. getData posts keyword, cur_type and
 * the page number, and when a reply arrives setData appends the rows and advances currentPage. A
 * scroll listener slides the top bar out and back in, and touching the empty backdrop or hiding
 * the keyboard closes the screen.
 */
package com.nortenia.sns.kind;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.app.android.api.CMSAPI;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.http.RequestParams;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.KeyboardUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.taldenex.app.android.utils.other.FlowUtils;
import com.taldenex.app.android.widget.TaldenexEditText;
import com.taldenex.app.android.xlistview.PLA_AbsListView;
import com.taldenex.app.android.xlistview.XListView;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.adapter.FlowAdapter;
import com.nortenia.sns.structure.MainObj;
import com.nortenia.sns.util.ActivityStackUtil;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.net.HttpListener;

public class SearchActivity extends BaseActivity implements XListView.IXListViewListener, HttpListener {

	private CMSAPI cmsapi;

	private int colorBlack, colorWhite;
	private String keyword, cur_type = "all";// film为电影，show为演出，ent为娱乐圈，all为全部

	private Button btnAll, btnMovie, btnShow, btnChitter, btnSearch;
	private TaldenexEditText etKeyword;

	private LinearLayout llWater;
	private XListView xListView = null;
	private FlowAdapter mAdapter = null;
	private List<MainObj> list;
	private FlowUtils flowUtils;
	/**
	 * Next page to request. search() and a successful refresh reset it to 1, and setData adds one
	 * after every page that returns rows, so once the first page arrives it is 2 and the next
	 * load-more asks for p=2.
	 */
	private int currentPage = 1;

	private View topBar;
	/**
	 * Index of the first visible item at the previous scroll event, compared with the new one to
	 * tell the scroll direction.
	 */
	private int prevFirstVisibleItem = 0;
	/**
	 * topBarIsVisible changes only when a slide animation ends, and animationing is true while one
	 * runs so that SetTopBar starts no second one.
	 */
	private boolean topBarIsVisible = true, animationing = false;
	private Animation animationDownShow, animationUpHide;

	/**
	 * Two-slot array handed to analyzeJSON on every reply; the same array is reused across
	 * requests.
	 */
	private final String[] args = new String[2];

	/**
	 * Builds the views and listeners before the adapter is attached. It then either searches at
	 * once for the keyword passed in or, with none, checks the network and opens the keyboard for
	 * typing.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kind_search_page_view);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		findview();
		initInstance();
		setListener();
		mAdapter = new FlowAdapter(this);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		flowUtils = new FlowUtils(this);
		xListView.setAdapter(mAdapter);
		// Opened from a waterfall's search panel with "keyword" and "type": search at once.
		keyword = getIntent().getStringExtra("keyword");
		if (TextUtils.isEmpty(keyword)) {
			onNetworkError();
		} else {
			// setCurButton only restyles for the four known types, so a missing or unknown "type"
			// extra leaves the buttons as laid out.
			cur_type = getIntent().getStringExtra("type");
			setCurButton(cur_type);
			etKeyword.setText(keyword);
			setBackground(llWater, R.color.waterbg);
			xListView.setVisibility(View.VISIBLE);
			search();
		}
	}

	private void initInstance() {
		toastUtil = new ToastUtil(this);
		colorBlack = getResources().getColor(R.color.black);
		colorWhite = getResources().getColor(R.color.white);
		cmsapi = CMSAPI.getInstance();
		// Each listener sets the flag when its animation starts, and when it ends records the
		// bar's new state and sets the bar's visibility to match.
		animationDownShow = AnimationUtils.loadAnimation(this, R.anim.top_down);
		animationDownShow.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				animationing = true;
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				animationing = false;
				topBarIsVisible = true;
				topBar.setVisibility(View.VISIBLE);
			}

		});
		animationUpHide = AnimationUtils.loadAnimation(this, R.anim.top_up);
		animationUpHide.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
				animationing = true;
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				animationing = false;
				topBarIsVisible = false;
				topBar.setVisibility(View.GONE);
			}

		});
	}

	private void findview() {
		btnAll = (Button) findViewById(R.id.btnAll);
		btnMovie = (Button) findViewById(R.id.btnMovie);
		btnShow = (Button) findViewById(R.id.btnShow);
		btnChitter = (Button) findViewById(R.id.btnChitter);
		etKeyword = (TaldenexEditText) findViewById(R.id.etKeyword);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		xListView = (XListView) findViewById(R.id.list);
		llWater = (LinearLayout) findViewById(R.id.llWater);
		// The list stays hidden until the first search makes it visible and gives the backdrop its
		// colour.
		xListView.setVisibility(View.GONE);
		topBar = findViewById(R.id.llTitleAndKind);
	}

	private void setListener() {
		btnAll.setOnClickListener(new btnOnClickListener());
		btnMovie.setOnClickListener(new btnOnClickListener());
		btnShow.setOnClickListener(new btnOnClickListener());
		btnChitter.setOnClickListener(new btnOnClickListener());
		btnSearch.setOnClickListener(new btnSearchOnClickListener());
		etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					// 搜索操作
					keyword = etKeyword.getText().toString();
					if (TextUtils.isEmpty(keyword)) {
						toastUtil.show(getResources().getString(R.string.msg_keywordempty));
					} else {
						if (xListView.getVisibility() == View.GONE) {
							setBackground(llWater, R.color.waterbg);
							xListView.setVisibility(View.VISIBLE);
						}
						KeyboardUtil.HideKeyboard(SearchActivity.this);
						search();
					}
				}
				// Returning false leaves the editor's default handling of the action in place.
				return false;
			}
		});

		// Any touch on the backdrop hides the keyboard and closes the screen with a slide-out
		// transition.
		llWater.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				KeyboardUtil.HideKeyboard(SearchActivity.this);
				finish();
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
				return false;
			}
		});

		xListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

			}

			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Past the fourth item, the bar hides when the first visible index grows and comes
				// back when it shrinks; for example, going from 5 to 6 with the bar shown hides
				// it. Near the top, at indexes 0 to 3, it is always brought back.
				if (firstVisibleItem > 3) {
					if ((prevFirstVisibleItem < firstVisibleItem) && topBarIsVisible) {
						SetTopBar(false);
					} else if ((prevFirstVisibleItem > firstVisibleItem) && (topBarIsVisible == false)) {
						SetTopBar(true);
					}
				} else if (firstVisibleItem <= 3) {
					if (topBarIsVisible == false) {
						SetTopBar(true);
					}
				}
				// Stored on every event, including ones where SetTopBar did nothing, so the
				// direction is always measured against the latest position.
				prevFirstVisibleItem = firstVisibleItem;
			}
		});
		// Closing the keyboard while editing closes the whole screen.
		etKeyword.setOnKeyBoardHideListener(new TaldenexEditText.OnKeyBoardHideListener() {

			@Override
			public void OnHide() {
				finish();
			}
		});
	}

	private void SetTopBar(Boolean isshow) {
		// A request made while an animation runs is dropped rather than queued; a later scroll
		// event asks again if the state still differs.
		if (!animationing) {
			if (isshow) {
				topBar.startAnimation(animationDownShow);
			} else {
				topBar.startAnimation(animationUpHide);
			}
		}
	}

	/**
	 * Picks the background setter by platform level through reflection: setBackground from Jelly
	 * Bean on, setBackgroundDrawable before. The method is looked up on the view's class, and any
	 * failure is only printed.
	 */
	@SuppressWarnings("deprecation")
	private void setBackground(View view, int id) {
		try {
			Class<?> viewObj = view.getClass();

			Method method = viewObj.getMethod(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? "setBackground" : "setBackgroundDrawable",
					Drawable.class);

			method.invoke(llWater, getResources().getDrawable(id));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setData(List<MainObj> list, String drag) {
		// Only the first page calls notifyDataSetChanged here; later pages rely on addItemLast
		// alone.
		mAdapter.addItemLast(list);
		if (currentPage == 1) {
			mAdapter.notifyDataSetChanged();
		}
		currentPage++;
		// "up" marks a load-more and "down" a pull refresh, and the matching indicator is stopped.
		if (drag.equals("up")) {
			xListView.stopLoadMore();
		} else {
			xListView.stopRefresh();
		}
	}

	/**
	 * 获取数据
	 * 
	 * @param drag
	 */
	private void getData(final String drag, int pageNo) {
		// Captures the adapter in place when the request is sent. search() swaps in a new one, so
		// a reply to an older search sees a different mAdapter and is ignored.
		list = new ArrayList<MainObj>();
		final FlowAdapter requestAdapter = mAdapter;
		RequestParams params = new RequestParams();
		params.put("ma", "7002");
		params.put("userId", loginToken.getUserId());
		params.put("keyword", keyword);
		params.put("type", cur_type);
		params.put("img_type", SnsApp.getInstance().getFlowPicQuality());
		params.put("limit", "10");
		params.put("p", pageNo + "");
		// The failure path neither checks the captured adapter nor changes currentPage, so the
		// next load-more asks for the same page again.
		cmsapi.post(7002, params, new RequestListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(String result) {
				if (handler != null) {
					handler.sendEmptyMessage(405);
				}
				if (drag.equals("up")) {
					xListView.stopLoadMore();
				} else {
					xListView.stopRefresh();
				}
				if (currentPage == 1 && mAdapter.getCount() == 0) {
					BaseUtil.LogII("result:" + result);
				}
			}

			@Override
			public void onComplete(String result) {
				// A reply to an older search is dropped without touching the list or its
				// indicators.
				if (requestAdapter == mAdapter && !TextUtils.isEmpty(result)) {
					list = flowUtils.analyzeJSON(result, args);
					if (list.size() > 0) {
						if (drag.equals("up")) {
							setData(list, drag);
						} else {
							// A refresh replaces the contents: rows are cleared and paging
							// restarts at 1, so after setData currentPage is 2.
							mAdapter.removeAll();
							mAdapter.notifyDataSetChanged();
							currentPage = 1;
							setData(list, drag);
						}

					} else {
						// An empty page leaves currentPage unchanged and shows the footer's empty
						// hint instead.
						BaseUtil.LogI("size is o");
						if (drag.equals("up")) {
							xListView.stopLoadMore();
						} else {
							xListView.stopRefresh();
						}
						xListView.setFooterHint(getString(R.string.xlistview_footer_hint_empty));
					}
				} else if (requestAdapter == mAdapter) {
					if (drag.equals("up")) {
						xListView.stopLoadMore();
					} else {
						xListView.stopRefresh();
					}
				}
			}
		});
	}

	/**
	 * Clears any pending indicators and attaches a fresh adapter, which both empties the list and
	 * makes replies to earlier requests be ignored. It then calls startLoadMore on the list,
	 * because the request itself is sent only from onLoadMore or onRefresh.
	 */
	private void search() {
		currentPage = 1;
		xListView.stopRefresh();
		xListView.stopLoadMore();
		mAdapter = new FlowAdapter(SearchActivity.this);
		xListView.setAdapter(mAdapter);
		xListView.startLoadMore();
		// Records an analytics event for the category being searched; a type outside the four
		// records nothing.
		if ("all".equals(cur_type)) {
			MobclickAgent.onEvent(SearchActivity.this, "sousuo_1");
		} else if ("film".equals(cur_type)) {
			MobclickAgent.onEvent(SearchActivity.this, "sousuo_2");
		} else if ("show".equals(cur_type)) {
			MobclickAgent.onEvent(SearchActivity.this, "sousuo_3");
		} else if ("ent".equals(cur_type)) {
			MobclickAgent.onEvent(SearchActivity.this, "sousuo_4");
		}
	}

	@SuppressLint("NewApi")
	private void setCurButton(String type) {
		// The selected button gets the filled drawable and white text, and the other three get the
		// plain drawable and black text.
		if ("all".equals(type)) {
			btnAll.setBackgroundResource(R.drawable.tc_multichanged);
			btnMovie.setBackgroundResource(R.drawable.tc_multichange);
			btnShow.setBackgroundResource(R.drawable.tc_multichange);
			btnChitter.setBackgroundResource(R.drawable.tc_multichange);
			btnAll.setTextColor(colorWhite);
			btnMovie.setTextColor(colorBlack);
			btnShow.setTextColor(colorBlack);
			btnChitter.setTextColor(colorBlack);
		} else if ("film".equals(type)) {
			btnAll.setBackgroundResource(R.drawable.tc_multichange);
			btnMovie.setBackgroundResource(R.drawable.tc_multichanged);
			btnShow.setBackgroundResource(R.drawable.tc_multichange);
			btnChitter.setBackgroundResource(R.drawable.tc_multichange);
			btnAll.setTextColor(colorBlack);
			btnMovie.setTextColor(colorWhite);
			btnShow.setTextColor(colorBlack);
			btnChitter.setTextColor(colorBlack);
		} else if ("show".equals(type)) {
			btnAll.setBackgroundResource(R.drawable.tc_multichange);
			btnMovie.setBackgroundResource(R.drawable.tc_multichange);
			btnShow.setBackgroundResource(R.drawable.tc_multichanged);
			btnChitter.setBackgroundResource(R.drawable.tc_multichange);
			btnAll.setTextColor(colorBlack);
			btnMovie.setTextColor(colorBlack);
			btnShow.setTextColor(colorWhite);
			btnChitter.setTextColor(colorBlack);
		} else if ("ent".equals(type)) {
			btnAll.setBackgroundResource(R.drawable.tc_multichange);
			btnMovie.setBackgroundResource(R.drawable.tc_multichange);
			btnShow.setBackgroundResource(R.drawable.tc_multichange);
			btnChitter.setBackgroundResource(R.drawable.tc_multichanged);
			btnAll.setTextColor(colorBlack);
			btnMovie.setTextColor(colorBlack);
			btnShow.setTextColor(colorBlack);
			btnChitter.setTextColor(colorWhite);
		}
	}

	/**
	 * 分类按钮点击事件监听器
	 */
	private class btnOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Tapping the category already in use returns here, so no duplicate request goes out.
			if ((v.getId() == R.id.btnAll && "all".equals(cur_type)) || (v.getId() == R.id.btnMovie && "film".equals(cur_type))
					|| (v.getId() == R.id.btnShow && "show".equals(cur_type)) || (v.getId() == R.id.btnChitter && "ent".equals(cur_type))) {
				return;
			}
			switch (v.getId()) {
			case R.id.btnAll:
				cur_type = "all";
				break;
			case R.id.btnMovie:
				cur_type = "film";
				break;
			case R.id.btnShow:
				cur_type = "show";
				break;
			case R.id.btnChitter:
				cur_type = "ent";
				break;
			}
			setCurButton(cur_type);
			// keyword holds the last submitted text, not what is currently typed. Switching
			// category therefore reruns the previous search, and does nothing before the first
			// one.
			if (!TextUtils.isEmpty(keyword)) {
				search();
			}
		}
	}

	/**
	 * 搜索按钮点击事件监听
	 * 
	 */
	private class btnSearchOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Same steps as the keyboard's done action: reject empty text with a toast, reveal the
			// list on first use, hide the keyboard and search.
			keyword = etKeyword.getText().toString();
			if (TextUtils.isEmpty(keyword)) {
				toastUtil.show(getResources().getString(R.string.msg_keywordempty));
			} else {
				if (xListView.getVisibility() == View.GONE) {
					setBackground(llWater, R.color.waterbg);
					xListView.setVisibility(View.VISIBLE);
				}
				KeyboardUtil.HideKeyboard(SearchActivity.this);
				search();
			}
		}
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onRefresh() {
		// A pull refresh always asks for page 1, whatever page was reached.
		getData("down", 1);
	}

	@Override
	public void onLoadMore() {
		// Load-more asks for the page after the last one received.
		getData("up", currentPage);
	}

	@Override
	public void onError(int ResponseCode) {
		handler.sendEmptyMessage(405);
	}

	@Override
	public void onPause() {
		super.onPause();
		BaseUtil.hideSoftInput(SearchActivity.this);
	}

	/**
	 * Called from onCreate only when no keyword came with the intent. Offline, it shows a message
	 * and closes the screen; online, it opens the keyboard on the field.
	 */
	private boolean onNetworkError() {
		if (!SnsApp.getInstance().checkNetState()) {
			showToast(getString(R.string.network_exception), false);
			finish();
		} else {
			BaseUtil.showKeyboard(SearchActivity.this, etKeyword);
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes this screen from the activity stack kept by ActivityStackUtil.
		ActivityStackUtil.getInstance().removeActivity(this);
	}

	/**
	 * Back sets result code 1 before the default handling closes the screen.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(1);
		}
		return super.onKeyDown(keyCode, event);
	}
}
