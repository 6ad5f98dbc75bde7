/*
 * Shows a paged waterfall feed for one fixed id, filling a FlowAdapter bound to an XListView from
 * a local SQLite cache or from the server through CMSAPI. onLoadMore and onRefresh both go through
 * ajaxLoad, which tries the cache only for load-more and otherwise calls getDataForServer; that
 * callback parses, caches and hands results to setData, which advances currentPage. Scrolling
 * hides or shows the top bar with two animations, and the host is told to do the same to its
 * bottom bar through the static IActivityGroupThree listener. A search panel over a mask collects
 * a keyword and category and opens SearchActivity, and a broadcast receiver toggles a
 * network-error banner.
 */
package com.taldenex.app.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldenex.app.android.api.CMSAPI;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.SearchAPI;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.MediaUtils;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.utils.other.FlowUtils;
import com.taldenex.app.android.widget.BaseButton;
import com.taldenex.app.android.widget.TaldenexEditText;
import com.taldenex.app.android.xlistview.PLA_AbsListView;
import com.taldenex.app.android.xlistview.XListView;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.adapter.FlowAdapter;
import com.nortenia.sns.kind.SearchActivity;
import com.nortenia.sns.structure.MainObj;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.entity.FlowCate;

public class WaterfallMainStarActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private XListView xListView = null;
	private FlowAdapter mAdapter = null;
	private List<MainObj> list;
	private Button btnSearch;
	private BaseButton btnType;
	private LinearLayout llSearchRoot;
	private TextView tvSearch, tvClassAll, tvClassEnt, tvClassMovie,
			tvClassShow;
	private TaldenexEditText etKeyword;
	private CMSAPI cmsapi;
	private SearchAPI searchapi;
	/**
	 * Category passed to SearchActivity as "type"; onClick sets it to "all", "ent", "film" or
	 * "show".
	 */
	private String curType = "all";
	/**
	 * currentPage is the next page load-more will request: it starts at 1 and setData raises it
	 * after each shown page. prevFirstVisibleItem keeps the last scroll position so onScroll can
	 * tell direction.
	 */
	private int currentPage = 1, prevFirstVisibleItem = 0;
	/**
	 * Sort key sent to the server and part of the cache key "star_" + orderType; initInstance
	 * replaces this default with the stored "home_order" preference.
	 */
	private String orderType = "pubdate";
	/**
	 * Token taken from args[1] of the last parsed response and sent back with the next server
	 * request; empty until the first parse.
	 */
	private String ctime = "";
	private FlowUtils flowUtils;
	private View topBar, Masklayer;
	private boolean topBarIsVisible = true;
	private Animation animationDownShow, animationUpHide;
	/**
	 * True from the start to the end of either top-bar animation; SetTopBar drops requests while
	 * it is set, so the two animations never overlap.
	 */
	private boolean animationing = false;
	private static IActivityGroupThree iActivityGroupThree;
	private Integer color_class_select, color_class_noselect;
	/**
	 * Out-parameter filled by flowUtils.analyzeJSON: args[1] becomes ctime and args[0] is compared
	 * with "1" after an empty load-more.
	 */
	private final String[] args = new String[2];
	private final int PageSize = 10;
	/**
	 * Measured list height, 0 until the first setData layout pass pins the list to it.
	 */
	private int lvHeight = 0;
	private RelativeLayout rlNetworkErrorTop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_waterfallmain);
		// findview must run before initInstance, which attaches the scroll listener to xListView.
		findview();
		initInstance();
		setListener();
		mAdapter = new FlowAdapter(this);
		xListView.setXListViewListener(this);
		xListView.setAdapter(mAdapter);
		// The first page is fetched through the list's load-more path, so it reaches ajaxLoad with
		// currentPage 1 and the cache allowed.
		xListView.startLoadMore();
	}

	private void findview() {
		// The title bar's back button is reused as the search button and its right button as a
		// link to WaterfallMainActivity.
		btnSearch = (Button) findViewById(R.id.back);
		btnSearch.setBackgroundResource(R.drawable.btn_search);
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		topBar = (View) findViewById(R.id.top_title);
		btnType = (BaseButton) findViewById(R.id.rightBut);
		btnType.setVisibility(View.VISIBLE);
		btnType.setTextColor(getResources().getColor(R.color.global_title_Color));
		btnType.setBackgroundColor(getResources().getColor(R.color.transparent));
		btnType.setText("更多");
		btnType.setTextSize(16);
		xListView = (XListView) findViewById(R.id.list);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		findViewById(R.id.llDownload).setVisibility(View.GONE);
		llSearchRoot = (LinearLayout) findViewById(R.id.llSearchRoot);
		llSearchRoot.setVisibility(View.GONE);
		Masklayer = (View) findViewById(R.id.Masklayer);
		Masklayer.setVisibility(View.GONE);
		etKeyword = (TaldenexEditText) findViewById(R.id.etKeyword);
		tvClassAll = (TextView) findViewById(R.id.tvClassAll);
		tvClassEnt = (TextView) findViewById(R.id.tvClassEnt);
		tvClassMovie = (TextView) findViewById(R.id.tvClassMovie);
		tvClassShow = (TextView) findViewById(R.id.tvClassShow);
		// The category views use the activity itself as listener; their clicks land in onClick
		// below.
		tvClassAll.setOnClickListener(this);
		tvClassEnt.setOnClickListener(this);
		tvClassMovie.setOnClickListener(this);
		tvClassShow.setOnClickListener(this);
		tvSearch = (TextView) findViewById(R.id.tvSearch);
		((TextView) findViewById(R.id.titleText)).setText("邓紫棋");
	}

	private void setListener() {
		btnType.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(WaterfallMainStarActivity.this,
						WaterfallMainActivity.class);
				startActivity(intent);
			}
		});
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the search panel with its mask, hides the host's bottom bar and brings up
				// the keyboard.
				llSearchRoot.setVisibility(View.VISIBLE);
				Masklayer.setVisibility(View.VISIBLE);
				// 隐藏底部栏
				iActivityGroupThree.showOrhideBar(false);
				BaseUtil.showKeyboard(WaterfallMainStarActivity.this,
						etKeyword, 0);
			}
		});
		// Returning true consumes every touch so it never falls through the panel to the list
		// beneath.
		llSearchRoot.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		Masklayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN collapses the panel, but every event is consumed so the rest of
				// the gesture does not reach the list.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					collapseView();
				}
				return true;
			}
		});
		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collapseView();
			}
		});
		etKeyword
				.setOnKeyBoardHideListener(new TaldenexEditText.OnKeyBoardHideListener() {
					@Override
					public void OnHide() {
						// Acts only while the mask is still showing, so a keyboard hide after
						// collapseView has already closed the panel does nothing.
						if (Masklayer.getVisibility() == View.VISIBLE) {
							llSearchRoot.setVisibility(View.GONE);
							Masklayer.setVisibility(View.GONE);
							iActivityGroupThree.showOrhideBar(true);
						}
					}
				});
		etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the IME search action runs search; returning true consumes every other
				// editor action as well.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
				}
				return true;
			}
		});
		topBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	private void initInstance() {
		flowUtils = new FlowUtils(this);
		cmsapi = CMSAPI.getInstance();
		searchapi = SearchAPI.getInstance();
		color_class_select = getResources().getColor(R.color.bluenew);
		color_class_noselect = getResources().getColor(R.color.gray10);
		// Read before any load, so the first request already uses the stored order.
		orderType = SPUtil.get(this, "home_order", orderType);

		xListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// While firstVisibleItem is 0 to 3 the bar is forced visible; past that, moving
				// from 5 to 6 hides it and moving from 6 to 5 shows it, and an unchanged index
				// leaves it alone.
				if (firstVisibleItem > 3) {
					if (prevFirstVisibleItem < firstVisibleItem) {// 用于判断滚动方向
						if (topBarIsVisible) {
							SetTopBar(false);
						}
					} else if (prevFirstVisibleItem > firstVisibleItem) {
						if (!topBarIsVisible) {
							SetTopBar(true);
						}
					}
				} else {
					if (!topBarIsVisible) {
						SetTopBar(true);
					}
				}
				// Updated after the comparisons so the next event compares against this one.
				prevFirstVisibleItem = firstVisibleItem;
			}
		});

		animationDownShow = AnimationUtils.loadAnimation(this, R.anim.top_down);
		animationDownShow.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animationing = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A view animation does not change real visibility, so the end callback sets the
				// flag and visibility itself.
				animationing = false;
				topBarIsVisible = true;
				topBar.setVisibility(View.VISIBLE);
			}
		});
		animationUpHide = AnimationUtils.loadAnimation(this, R.anim.top_up);
		animationUpHide.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				animationing = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				animationing = false;
				topBarIsVisible = false;
				topBar.setVisibility(View.GONE);
			}
		});

		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.taldenex.action.connect");
		intentFilter.addAction("com.taldenex.action.connect.error");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(MyBroadcastReciver, intentFilter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A changed picture quality forces a full refresh, but only when something is already
		// shown; the global flag is then cleared so it fires once.
		if (mAdapter != null && mAdapter.getCount() > 0) {
			if (WholeData.PICTURE_QUALITY_CHANGE) {
				onRefresh();
				WholeData.PICTURE_QUALITY_CHANGE = false;
			}
		}

		// Reloads page 1 as a refresh with the cache disabled, then clears the flag so the reload
		// happens once.
		if(loginToken.isRefreshWater()){
			currentPage = 1;
			
			ajaxLoad("down", currentPage, false, false);
			loginToken.setRefreshWater(false);
		}
		
		// 显示底部栏
		if (iActivityGroupThree != null) {
			iActivityGroupThree.showOrhideBar(true);
		}
	}

	/**
	 * Asks the host to animate its bar in the same direction, then starts the local animation;
	 * while one is running the call is ignored.
	 */
	private void SetTopBar(Boolean isshow) {
		if (!animationing) {
			if (iActivityGroupThree != null) {
				iActivityGroupThree.showOrhideBarAnimation(isshow);
			} else {
				BaseUtil.LogII("iActivityGroupThree is null");
			}
			if (isshow) {
				topBar.startAnimation(animationDownShow);
			} else {
				topBar.startAnimation(animationUpHide);
			}
		}
	}

	private void setData(List<MainObj> result, String drag) {
		// Page 1 replaces everything in the adapter; later pages are appended.
		if (currentPage == 1) {
			mAdapter.removeAll();
		}
		mAdapter.addItemLast(result);
		if (currentPage == 1) {
			mAdapter.notifyDataSetChanged();
		}

		// After page 1 is shown currentPage is 2, so the next onLoadMore asks for page 2.
		currentPage++;
		// "up" ends the load-more spinner; anything else ends the refresh spinner and calls
		// MediaUtils play.
		if (drag.equals("up")) {
			xListView.stopLoadMore();
		} else {
			xListView.stopRefresh();
			MediaUtils.getInstance(this).play();
		}

		// After the first layout the list height is measured and fixed in its layout params; the
		// listener removes itself so this runs once.
		if (lvHeight == 0) {
			xListView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							lvHeight = xListView.getHeight();
							xListView.getViewTreeObserver()
									.removeGlobalOnLayoutListener(this);
							FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) xListView
									.getLayoutParams();
							lParams.height = lvHeight;
							xListView.setLayoutParams(lParams);
						}
					});
		}
	}

	private void ajaxLoad(final String drag, final int pageNo,
			boolean isSearch, boolean isAllowCache) {
		// Reset so a cache miss leaves an empty list and falls through to the server.
		list = new ArrayList<MainObj>();
		// The cache is read only for load-more, outside search, with caching allowed; a blank or
		// whitespace-only JSON string counts as a miss.
		if ("up".equals(drag) && !isSearch && isAllowCache) {
			String json = flowUtils.getJSONFromSQLite("star_" + orderType, pageNo);
			if (json.trim().length() > 0) {
				BaseUtil.LogI("来自SQLite的数据,页数:" + pageNo);
				list = flowUtils.analyzeJSON(json, args);
				ctime = args[1];
			}
		}
		// On a cache hit the cached page is shown at once, and for page 1 a fresh page 1 is also
		// requested as a refresh, which replaces it.
		if (list.size() > 0) {
			setData(list, drag);
			if (pageNo == 1) {
				getDataForServer("down", 1);
			}
		} else {
			BaseUtil.LogII("1111111111111222222222222");
			// Every caller in this activity passes isSearch false, so a miss always goes to the
			// server.
			if (!isSearch) {
				getDataForServer(drag, pageNo);
			}
		}

	}

	private void getDataForServer(final String drag, final int pageNo) {
		// Sends order, picture quality, direction, ctime, page size 10, page number and a fixed
		// id.
		cmsapi.getFlowByMaStar(orderType, SnsApp.getInstance().getFlowPicQuality(),
				drag, ctime, PageSize, pageNo,"36554", new RequestListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(String result) {
						// Sends message 406 to the inherited handler; the full-screen error view
						// appears only when nothing is shown, otherwise the old items stay.
						if (handler != null) {
							handler.sendEmptyMessage(406);
							if (mAdapter.getCount() == 0) {// 要是有旧数据,不做处理,进行的都是下拉刷新
								onNetworkError();
							}
						}
						// The spinner for the request's direction is stopped on failure.
						if (drag.equals("up")) {
							xListView.stopLoadMore();
						} else {
							xListView.stopRefresh();
						}
					}

					@Override
					public void onComplete(String result) {
						// An empty response just stops the matching spinner.
						if (!TextUtils.isEmpty(result)) {
							// ctime is updated from every non-empty response, even one that parses
							// to no items.
							list = flowUtils.analyzeJSON(result, args);
							ctime = args[1];
							if (list.size() > 0) {
								// Load-more results are cached under "star_" + orderType, apart from the
								// general feed's. A refresh deletes those rows and resets currentPage to 1. setData then
								// treats it as page 1 and leaves currentPage at 2.
								if (drag.equals("up")) {
									flowUtils.saveToDB(result, "star_" + orderType);
									setData(list, drag);
								} else {
									getContentResolver().delete(FlowCate.FLOWCATE_URI, 
											"type=?", 
											new String[] { "star_" + orderType });
									mAdapter.removeAll();
									currentPage = 1;
									setData(list, drag);
								}
							} else {
								// An empty page shows a toast and stops the matching spinner.
								toastUtil.show("没有更多数据");
								if (drag.equals("up")) {
									xListView.stopLoadMore();
									// An empty later page with args[0] "1" and nothing shown
									// restarts loading from page 1.
									if ("1".equals(args[0]) && pageNo != 1
											&& mAdapter.getCount() == 0) {
										currentPage = 1;
										xListView.startLoadMore();
									}
								} else {
									xListView.stopRefresh();
								}
							}
						} else if (drag.equals("up")) {
							xListView.stopLoadMore();
						} else {
							xListView.stopRefresh();
						}
					}
				});
	}

	/**
	 * Always page 1 with the cache bypassed.
	 */
	@Override
	public void onRefresh() {
		ajaxLoad("down", 1, false, false);
	}

	@Override
	public void onLoadMore() {
		// Uses currentPage and allows the cache.
		ajaxLoad("up", currentPage, false, true);
	}

	/**
	 * Static so the host can register before this activity is created; onDestroy clears it.
	 */
	public static void setIActivityGroupThreeListener(IActivityGroupThree l) {
		iActivityGroupThree = l;
	}

	/**
	 * Hides panel and mask, restores the host's bottom bar and hides the keyboard.
	 */
	private void collapseView() {
		Masklayer.setVisibility(View.GONE);
		llSearchRoot.setVisibility(View.GONE);
		iActivityGroupThree.showOrhideBar(true);
		BaseUtil.hideSoftInput(this);
	}

	/**
	 * Highlights category 0 to 3 and dims the rest; any other index changes nothing.
	 */
	private void setClassText(int index) {
		switch (index) {
		case 0:
			tvClassAll.setTextColor(color_class_select);
			tvClassEnt.setTextColor(color_class_noselect);
			tvClassMovie.setTextColor(color_class_noselect);
			tvClassShow.setTextColor(color_class_noselect);
			break;
		case 1:
			tvClassAll.setTextColor(color_class_noselect);
			tvClassEnt.setTextColor(color_class_select);
			tvClassMovie.setTextColor(color_class_noselect);
			tvClassShow.setTextColor(color_class_noselect);
			break;
		case 2:
			tvClassAll.setTextColor(color_class_noselect);
			tvClassEnt.setTextColor(color_class_noselect);
			tvClassMovie.setTextColor(color_class_select);
			tvClassShow.setTextColor(color_class_noselect);
			break;
		case 3:
			tvClassAll.setTextColor(color_class_noselect);
			tvClassEnt.setTextColor(color_class_noselect);
			tvClassMovie.setTextColor(color_class_noselect);
			tvClassShow.setTextColor(color_class_select);
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only records the category and highlight; the choice takes effect when search runs.
		switch (v.getId()) {
		case R.id.tvClassAll:
			curType = "all";
			setClassText(0);
			break;
		case R.id.tvClassEnt:
			curType = "ent";
			setClassText(1);
			break;
		case R.id.tvClassMovie:
			curType = "film";
			setClassText(2);
			break;
		case R.id.tvClassShow:
			curType = "show";
			setClassText(3);
			break;
		}
	}

	private void search() {
		// An empty keyword shows a toast; otherwise SearchActivity gets keyword and category and
		// the panel closes.
		if (etKeyword.getText().length() == 0) {
			toastUtil.show(getString(R.string.msg_keywordempty));
		} else {
			intent = new Intent(this, SearchActivity.class);
			intent.putExtra("keyword", etKeyword.getText().toString());
			intent.putExtra("type", curType);
			startActivity(intent);
			collapseView();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// A half-run animation is cleared and the flag reset first, since SetTopBar(true) would
		// otherwise be ignored and the bar could stay hidden.
		if (animationing) {
			topBar.clearAnimation();
			animationing = false;
			SetTopBar(true);
		}
	}

	private boolean onNetworkError() {
		final LinearLayout root = (LinearLayout) findViewById(R.id.flRootView);
		// Removing before adding keeps a repeat failure from adding the same child twice, which
		// addView rejects for a view that already has a parent.
		root.removeView(llNetworkError);
		root.addView(llNetworkError, lParamsNetworkError);
		Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
		btnRefresh.setVisibility(View.VISIBLE);
		xListView.setVisibility(View.GONE);
		// Retry removes the error view, shows the list again and restarts loading.
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				root.removeView(llNetworkError);
				xListView.setVisibility(View.VISIBLE);
				xListView.startLoadMore();
			}
		});
		return false;
	}

	/**
	 * Implemented by the host: showOrhideBar shows or hides its bottom bar at once,
	 * showOrhideBarAnimation does it with animation.
	 */
	public interface IActivityGroupThree {
		void showOrhideBar(boolean isShow);

		void showOrhideBarAnimation(boolean isShow);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Back closes an open search panel; otherwise it sends the user to the home screen instead
		// of finishing this activity. Other keys keep default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (Masklayer.getVisibility() == View.VISIBLE) {
				collapseView();
			} else {
				Intent MyIntent = new Intent(Intent.ACTION_MAIN);
				MyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				MyIntent.addCategory(Intent.CATEGORY_HOME);
				startActivity(MyIntent);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onDestroy() { 
		super.onDestroy();
		mAdapter.clearMemory();
		// Clearing the static listener keeps it from holding the host after this activity is gone.
		iActivityGroupThree = null;
		unregisterReceiver(MyBroadcastReciver);
	}
	
	/**
	 * On the first broadcast the banner is set up once: placed below the title bar, touches
	 * consumed, clicks opening NetworkErrorActivity. "connect" hides it, "connect.error" shows it.
	 */
	private final BroadcastReceiver MyBroadcastReciver = new BroadcastReceiver(){
		 @Override  
		  public void onReceive(Context context, Intent intent) {  
		    String action = intent.getAction();  

		    if(rlNetworkErrorTop == null){
			    rlNetworkErrorTop = (RelativeLayout) findViewById(R.id.rlNetworkErrorTop);
		    	FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) rlNetworkErrorTop.getLayoutParams();
		    	lParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.title_height);
		    	rlNetworkErrorTop.setLayoutParams(lParams);
		    	rlNetworkErrorTop.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
		    	rlNetworkErrorTop.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						startActivity(new Intent(WaterfallMainStarActivity.this, NetworkErrorActivity.class));
					}
				});
		    }
		    
		    if("com.taldenex.action.connect".equals(action)){
		    	rlNetworkErrorTop.setVisibility(View.GONE);
		    }else if("com.taldenex.action.connect.error".equals(action)){
		    	rlNetworkErrorTop.setVisibility(View.VISIBLE);
		    }
		  }  
	};
}
