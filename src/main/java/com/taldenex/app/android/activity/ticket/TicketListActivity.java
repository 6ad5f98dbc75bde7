/*
 * Shows a paged list of movies or shows and a search panel laid over it, inside a parent screen
 * that owns a bar this screen can hide. The slider picks movies or shows. The right button then
 * switches between two movie types or opens a city picker for shows. loadData first shows the
 * cached first page, if there is one, and then asks CMSAPI for fresh data. Replies reach setData
 * through rlistener, which appends items, moves pageIndex on and saves each first page as the new
 * cache. Baidu location and CityUtil can change the current city, and broadcasts show or hide a
 * network-error banner.
 */
package com.taldenex.app.android.activity.ticket;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.taldenex.app.android.activity.DetailPageActivity;
import com.taldenex.app.android.activity.NetworkErrorActivity;
import com.taldenex.app.android.adapter.TicketListAdapter;
import com.taldenex.app.android.api.CMSAPI;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.RequestReply;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.JSONHelper;
import com.taldenex.app.android.utils.KeyboardUtil;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.taldenex.app.android.utils.other.CityUtil;
import com.taldenex.app.android.utils.other.FlowUtils;
import com.taldenex.app.android.widget.BaseTextView;
import com.taldenex.app.android.widget.TaldenexEditText;
import com.taldenex.app.android.widget.PullToRefreshListView;
import com.taldenex.app.android.widget.SliderButtonWidget;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.main.CityLocActivity;
import com.nortenia.sns.structure.CityObj;
import com.nortenia.sns.structure.MainObj;
import com.umeng.analytics.MobclickAgent;

import java.util.LinkedList;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.entity.FlowCate;

public class TicketListActivity  extends BaseActivity {

	private BaseTextView tvClassMovie, tvClassShow, tvSearch;
	/**
	 * Static, so one host serves every instance. It must be set through
	 * setIActivityGroupTwoListener before the search button, the mask or the keyboard-hide
	 * callback fire, because they call it with no null check.
	 */
	private static IActivityGroupTwo iActivityGroupTwo;
	private LinearLayout llSearchRoot;
	private Button btnCity, btnSearch;
	/**
	 * Dims the list while the search panel is open; a touch on it closes the panel.
	 */
	private View Masklayer;
	private RelativeLayout rlNetworkErrorTop;

	private TaldenexEditText etKeyword;
	private TicketListAdapter adapter;
	private PullToRefreshListView listview1;
	private SliderButtonWidget sliderButton1;
	private FlowUtils flowUtils;
	private String movieCityId;
	private String movieCityName;
	private CityUtil cityUtil;

	private LocationClient mLocationClient = null;
	private final MyLocationListenner myListener = new MyLocationListenner();

	/**
	 * The next page to request, starting at 1. setData raises it only when a page holds items, and
	 * each tab, type or city change resets it to 1.
	 */
	private int pageIndex = 1;
	private boolean isMovie = true; // 电影、演出 切换
	/**
	 * Either 1 or 2; the right button switches between them while the movie tab is shown,
	 * labelling them 热映 and 将映.
	 */
	private int movieType = 1;
    
	private CMSAPI cmsapi;
	private LinkedList<MainObj> list;
	/**
	 * Key of the FlowCate row that holds the cached first page; loadData recomputes it before each
	 * read.
	 */
	private String cache_type;
	// Counts list requests. A reply is used only if no later request was made, so a reply for the
	// tab or city the user has left is dropped.
	private int loadSeq;
	/**
	 * Which category a search targets, kept apart from isMovie; opening the search panel sets it
	 * to match the current tab.
	 */
	private boolean isSearchMovie = true;
	private Integer color_class_select, color_class_noselect;
	/**
	 * Height of the list, measured once in setData and then pinned through its layout params.
	 */
	private int lvHeight = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticketlist);
		// Views must be found before setListener attaches to them; initInstance runs last because
		// it creates the list and starts the first load.
		findview();
		setListener();
		initInstance();
	}

	private void findview() {
		listview1 = (PullToRefreshListView) findViewById(R.id.listview1);

		listview1.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
		listview1.setAutoLoadOnBottom(true);
		listview1.addFooterView(inflater.inflate(R.layout.layout_bottom_view,
				null));

		btnCity = (Button) findViewById(R.id.rightBut);
		btnCity.setTextColor(getResources().getColor(R.color.redbtnnor));
		btnCity.setVisibility(View.VISIBLE);
		btnCity.setOnClickListener(this);

		sliderButton1 = (SliderButtonWidget) findViewById(R.id.sliderButton1);
		sliderButton1.setTextView1("电影");
		sliderButton1.setTextView2("演出");

		btnSearch = (Button) findViewById(R.id.back);
		btnSearch.setBackgroundResource(R.drawable.btn_search);

		llSearchRoot = (LinearLayout) findViewById(R.id.llSearchRoot);
		llSearchRoot.setVisibility(View.GONE);

		Masklayer = findViewById(R.id.Masklayer);
		Masklayer.setVisibility(View.GONE);

		etKeyword = (TaldenexEditText) findViewById(R.id.etKeyword);
		tvClassMovie = (BaseTextView) findViewById(R.id.tvClassMovie);
		tvClassShow = (BaseTextView) findViewById(R.id.tvClassShow);
		tvClassMovie.setOnClickListener(this);
		tvClassShow.setOnClickListener(this);
		tvSearch = (BaseTextView) findViewById(R.id.tvSearch);
	}

	private void setListener() {
		tvClassMovie.setOnClickListener(this);
		tvClassShow.setOnClickListener(this);
		listview1.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh allows the cache, but only page 1 reads it, and a network fetch always
				// follows.
				loadData(true);
			}
		});
		listview1.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Passing false stops a reset pageIndex of 1 from returning the cached page
				// instead of asking for the next one.
				loadData(false);
			}
		});
		listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only rows with a tvTitle view open the detail page; the tvTitle tag must parse
				// as an integer or Integer.valueOf throws.
				if ((TextView) view.findViewById(R.id.tvTitle) != null) {
					intent = new Intent(TicketListActivity.this,
							DetailPageActivity.class);
					intent.putExtra("isMovie", isMovie);
					intent.putExtra("kind", view.findViewById(R.id.tvStarring)
							.getTag().toString());
					intent.putExtra("id",
							Integer.valueOf(view.findViewById(R.id.tvTitle)
									.getTag().toString()));
					intent.putExtra("title",
							((TextView) view.findViewById(R.id.tvTitle))
									.getText());
					intent.putExtra("imgurl", view.findViewById(R.id.ivHeadImage)
							.getTag().toString());
					startActivity(intent);
					getParent().overridePendingTransition(
							R.anim.base_slide_right_in, R.anim.activity_open_exit);
				}

			}
		});

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets the search category to the current tab: class 0 on the movie tab, class 1
				// on the show tab.
				if (isMovie && !isSearchMovie) {
					setClassText(0);
				} else if (!isMovie && isSearchMovie) {
					setClassText(1);
				}
				MobclickAgent.onEvent(TicketListActivity.this, "buy_001");
				llSearchRoot.setVisibility(View.VISIBLE);
				Masklayer.setVisibility(View.VISIBLE);
				iActivityGroupTwo.showOrhideBar(false);
				BaseUtil.showKeyboard(TicketListActivity.this, etKeyword, 0L);
			}
		});
		// Consumes every touch on the panel so it never reaches the mask behind it, which would
		// close the panel.
		llSearchRoot.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		Masklayer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN closes the panel, but returning true also keeps moves and lifts
				// from the list underneath.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					collapseView();
				}
				return true;
			}
		});

		etKeyword
				.setOnKeyBoardHideListener(new TaldenexEditText.OnKeyBoardHideListener() {
					@Override
					public void OnHide() {
						// Closes the panel when the keyboard hides, without calling hideSoftInput
						// again as collapseView does.
						if (Masklayer.getVisibility() == View.VISIBLE) {
							llSearchRoot.setVisibility(View.GONE);
							Masklayer.setVisibility(View.GONE);
							iActivityGroupTwo.showOrhideBar(true);
						}

					}
				});

		etKeyword
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							search();
						}
						// Returns true for every editor action, so actions other than search are
						// consumed too.
						return true;
					}
				});

		tvSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collapseView();
			}
		});

		sliderButton1.setOnSliderButtonClick(new SliderButtonWidget.OnSliderButtonClick() {

			@Override
			public void onClick(int index) {
				BaseUtil.LogII(index);
				listview1.IsLoading();
				// Index 0 is movies, anything else is shows. For movies the right button names the
				// type; for shows it names the city.
				if (index == 0) {
					isMovie = true;
					btnCity.setText(movieType == 1 ? "热映": "将映");
					if (movieType == 1) {
						btnCity.setTextColor(getResources().getColor(R.color.redbtnnor));
					} else {
						btnCity.setTextColor(getResources().getColor(R.color.bluenew));
					}
				} else {
					btnCity.setTextColor(getResources().getColor(R.color.bluenew));
					btnCity.setText(movieCityName);
					isMovie = false;
				}

				pageIndex = 1;
				list.clear();
				// The adapter is built with isMovie and movieType, so a new one replaces the old
				// when the tab changes.
				adapter = new TicketListAdapter(TicketListActivity.this, list,
						isMovie, movieType);
				listview1.setAdapter(adapter);
				listview1.setHasMore(true);
				loadData(true);
				// Marks the list as loading, so onClick ignores the right button until the reply
				// arrives.
				listview1.setIsLoading(true);
			}
		});
	}

	private void initInstance() {
		cmsapi = CMSAPI.getInstance();
		flowUtils = new FlowUtils(this);
		toastUtil = new ToastUtil(this);
		list = new LinkedList<MainObj>();
		color_class_select = getResources().getColor(R.color.bluenew);
		color_class_noselect = getResources().getColor(R.color.gray10);

		adapter = new TicketListAdapter(this, list, isMovie, movieType);
		listview1.setAdapter(adapter);

		// Falls back to the app-wide city when no city is stored.
		movieCityId = SPUtil.get(this, "city_id", WholeData.currentCityID);
		movieCityName = SPUtil
				.get(this, "city_name", WholeData.currentCityName);
		cache_type = "film_" + movieType + "_" + movieCityId;
		btnCity.setText("热映");

		// Location starts only while the stored city matches the app-wide one, for example when no
		// other city was ever picked.
		if (movieCityId.equals(WholeData.currentCityID)) {
			// 百度定位
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient.registerLocationListener(myListener);
			setLocationOption();
		}

		loadData(true);
		listview1.setIsLoading(true);

		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction("com.taldenex.action.connect");
		mIntentFilter.addAction("com.taldenex.action.connect.error");
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		registerReceiver(MyBroadcastReciver, mIntentFilter);
	}

	private void loadData(boolean IsAllowCache) {
		// For example, movie type 2 gives "film_2", and shows in city "1" give "show_1".
		if (isMovie) {
			cache_type = "film_" + movieType;
		} else {
			cache_type = "show_" + movieCityId;
		}

		// With a cache, the spinner ends and setData shows the cached page. setData then resets
		// pageIndex and calls loadData(false), so fresh data follows.
		if (IsAllowCache && pageIndex == 1) {
			String cache = flowUtils.getJSONFromSQLite(cache_type, 1);
			if (!TextUtils.isEmpty(cache)) {
				listview1.onLoadMoreComplete();
				setData(cache, true);
				return;
			}
		}

		// Example: a tab switch issues request 3 while request 2 is pending; reply 2 finds seq 2
		// unequal to loadSeq 3 and is dropped.
		final int seq = ++loadSeq;
		RequestListener listener = new RequestReply(rlistener) {
			@Override
			protected boolean take() {
				return seq == loadSeq;
			}
		};
		if (isMovie) {
			// Pages hold 10 items, matching the check in setData that decides whether more pages
			// exist.
			cmsapi.getFilmListWill(movieType, 10, pageIndex, listener);
		} else {
			cmsapi.getShowList(movieCityId, 10, pageIndex, listener);
		}
	}

	private void collapseView() {
		Masklayer.setVisibility(View.GONE);
		llSearchRoot.setVisibility(View.GONE);
		iActivityGroupTwo.showOrhideBar(true);
		BaseUtil.hideSoftInput(this);
	}

	private void saveDB(final String result) {
		// Deleting first keeps one cached row per type. The insert runs on a new thread and reads
		// cache_type when that thread runs, not when saveDB is called.
		TicketListActivity.this.getContentResolver().delete(
				FlowCate.FLOWCATE_URI, "type=?", new String[] { cache_type });
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContentValues cv = new ContentValues();
				cv.put("page", 1);
				cv.put("type", cache_type);
				cv.put("content", result);
				TicketListActivity.this.getContentResolver().insert(
						FlowCate.FLOWCATE_URI, cv);
			}
		}).start();

	}

	// 设置数据
	private void setData(String result, boolean isFromCache) {
		BaseUtil.LogII("设置数据,是否来着缓存   " + isFromCache);
		// For shows, a "type" value of "hot" in the reply makes the empty-result notice visible.
		if (!isMovie && JSONHelper.getDataChild(result, "type").equals("hot")) {
			findViewById(R.id.tvShpwEmpty).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tvShpwEmpty).setVisibility(View.GONE);
		}
		List<MainObj> list1 = flowUtils.analyzeJSON(result, isMovie);
		// An empty page leaves the list and pageIndex as they were.
		if (list1.size() > 0) {
			if (pageIndex == 1) {
				list.clear();
			}
			for (MainObj obj : list1) {
				list.add(obj);
			}
			adapter.notifyDataSetChanged();
			pageIndex += 1;
		}
		// Example: a page of 7 items ends paging with the "all shown" footer; a full page of 10
		// leaves paging open. An empty list shows the "not found" footer instead.
		if (list.size() > 0 && list1.size() != 10) {
			listview1.setHasMore(false,
					"已经显示所有"+(isMovie ? "电影" : "演出"));
		} else if (list.size() == 0) {
			listview1.setHasMore(false,"没有找到"+
					(isMovie ? "电影" : "演出") + "数据");
		}
		list1.clear();

		// The cached page raised pageIndex to 2. Resetting it to 1 makes the network reply clear
		// and replace the cached items.
		if (isFromCache) {
			pageIndex = 1;
			loadData(false);
		}
		
		
		// Pins the first measured height so later changes to the list's contents don't resize it.
		if (lvHeight == 0 && listview1.getMeasuredHeight() > 0) {
			lvHeight = listview1.getMeasuredHeight();
			RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams)listview1.getLayoutParams();
			lParams.height=lvHeight;
			listview1.setLayoutParams(lParams);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvClassMovie:
			setClassText(0);
			break;
		case R.id.tvClassShow:
			setClassText(1);
			break;
		case R.id.rightBut:
			// Ignored while a load is in progress, so type or city can't change under a pending
			// request.
			if (listview1.IsLoading()) {
				return;
			}
			
			if (isMovie) {
				
				// Example: type 1 becomes 2, and the button reads 将映 in the blue colour.
				movieType = movieType == 1 ? 2 : 1;
				if (movieType == 1) {
					btnCity.setTextColor(getResources().getColor(R.color.redbtnnor));
				} else {
					btnCity.setTextColor(getResources().getColor(R.color.bluenew));
				}
				btnCity.setText(movieType == 1 ? "热映" : "将映");
				pageIndex = 1;
				list.clear();
				cache_type = "film_" + movieType + "_" + movieCityId;
				adapter.notifyDataSetChanged();
				listview1.setHasMore(true);
				loadData(true);
				listview1.setIsLoading(true);
			} else {
				// Only reached on the show tab, so "type" is always "show"; the result returns to
				// onActivityResult under request code 1.
				intent = new Intent(TicketListActivity.this, CityLocActivity.class);
				intent.putExtra("type", isMovie ? "film" : "show");
				startActivityForResult(intent, 1);
			}
			break;
		}
	}

	private void search() {
		// An empty keyword only shows a toast. Otherwise the keyword and category go to
		// TicketSearchActivity and the panel closes.
		if (etKeyword.getText().length() == 0) {
			toastUtil.show(getString(R.string.msg_keywordempty));
		} else {
			intent = new Intent(this, TicketSearchActivity.class);
			intent.putExtra("keyword", etKeyword.getText().toString());
			intent.putExtra("isSearchMovie", isSearchMovie);
			startActivity(intent);// 进行跳转
			collapseView();
		}
	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("bd09ll");
		option.setPoiExtraInfo(false);
		option.setAddrType("all");
		option.setScanSpan(0);
		option.setPriority(LocationClientOption.NetWorkFirst);
		option.setPoiNumber(0);
		option.disableCache(true);
		// The client starts as soon as the options are applied; the listener stops it after the
		// first result.
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		BaseUtil.LogI("开始定位");
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			BaseUtil.LogI("定位完成");
			// Stops locating after the first callback, whatever its result.
			stopBaiduLocation();
			if (location != null && location.getCity() != null) {
				// Drops the 市 suffix so the name can match the city names compared in initData.
				movieCityName = location.getCity().replace("市", "");
				BaseUtil.LogII("movieCityName" + "  " + movieCityName);
				SPUtil.set(TicketListActivity.this, "baodu_lon", location.getLongitude() + "");
				SPUtil.set(TicketListActivity.this, "baodu_llat", location.getLatitude() + "");
				initData();
			} else if (btnCity.getText().equals("定位中")) {
				// Falls back to city id "1" only while the button shows the locating label.
				movieCityId = "1";
				movieCityName = "北京";
				btnCity.setText(movieCityName);
				WholeData.currentCityID = movieCityId;
				WholeData.currentCityName = movieCityName;
			}
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	private void stopBaiduLocation() {
		// The null check and reset let this run both after a location result and again in
		// onDestroy.
		if (mLocationClient != null) {
			mLocationClient.unRegisterLocationListener(myListener);
			mLocationClient.stop();
			mLocationClient = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopBaiduLocation();
		unregisterReceiver(MyBroadcastReciver);
	}

	private void initData() {
		cityUtil = CityUtil.getInstance();
		// Looks the located name up in the show city list. The first exact match sets and stores
		// the city id and name, while a failure is ignored.
		cityUtil.getCityList(this, "show", false, new CityUtil.OnGetCityRequestListener() {
			
			@Override
			public void onFailure(String error) {
			}
			
			@Override
			public void onComplete(LinkedList<CityObj> lists, boolean IsFromNet, String type) {
				if (lists==null||lists.size()<=0) {
					return;
				}
				for (int i = 0; i < lists.size(); i++) {
					if (movieCityName.equals(lists.get(i).getCityName())) {
						movieCityId = lists.get(i).getCityId();
						WholeData.currentCityName = movieCityName;
						WholeData.currentCityID = movieCityId;
						SPUtil.set(TicketListActivity.this, "city_id",movieCityId);
						SPUtil.set(TicketListActivity.this, "city_name",movieCityName);
						return;
					}
				}
				// No match: the name goes back to the stored one and the city id stays unchanged.
				movieCityName = SPUtil.get(TicketListActivity.this, "city_name", WholeData.currentCityName);
				
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only on a reply to the city picker that names a different city.
		if (requestCode == 1 && data != null && !movieCityId.equals(data.getStringExtra("cityid"))) {
			movieCityId = data.getStringExtra("cityid");
			movieCityName = data.getStringExtra("cityname");
			WholeData.currentCityName = movieCityName;
			WholeData.currentCityID = movieCityId;
			btnCity.setText(movieCityName);
			SPUtil.set(this, "city_id", movieCityId);
			SPUtil.set(this, "city_name", movieCityName);
			// 清空缓存
			KeyboardUtil.LogI(" 城市被更改 清空缓存");
			// cache_type still holds the old city's key from the last loadData, so the old city's
			// cached shows are removed.
			TicketListActivity.this.getContentResolver().delete(
					FlowCate.FLOWCATE_URI, "type=?",
					new String[] { cache_type });
			list.clear();
			adapter.notifyDataSetChanged();
			pageIndex = 1;
			loadData(true);
			listview1.setIsLoading(true);
			listview1.setHasMore(true);
		}
	}

	private final RequestListener rlistener = new RequestListener() {

		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(String result) {
			// Every reply ends the loading state, which lets the right button work again.
			listview1.onLoadMoreComplete();
			if ("NetworkTimeout".equals(result)) {
				listview1.setFootInit(getString(R.string.network_timeout_try));
			}
		}

		@Override
		public void onComplete(String result) {
			listview1.onLoadMoreComplete();
			if (!TextUtils.isEmpty(result)) {
				// Saving happens before setData because setData raises pageIndex, and afterwards
				// this check would no longer see page 1.
				if (pageIndex == 1) {
					saveDB(result);
				}
				setData(result, false);
			} else {
				// An empty reply on the first page shows a retry footer; an empty reply on a later
				// page is ignored.
				if (pageIndex == 1) {
					listview1.setFootInit(getString(R.string.network_timeout_try));
				}
			}
		}
	};

	public interface IActivityGroupTwo {
		/**
		 * Asks the host to show or hide its bar; false while the search panel is open.
		 */
		public void showOrhideBar(boolean isshow);
	}

	public static void setIActivityGroupTwoListener(IActivityGroupTwo l) {
		iActivityGroupTwo = l;
	}

	private final RequestListener searchListener = new RequestListener() {
		@Override
		public void onStart() {
		}

		@Override
		public void onFailure(String result) {
			listview1.onLoadMoreComplete();
		}

		@Override
		public void onComplete(String result) {
			listview1.onLoadMoreComplete();
			if (!TextUtils.isEmpty(result)) {
				setData(result, false);
			}
		}
	};

	private void setClassText(int index) {
		// 0 selects movies and 1 selects shows, and the chosen label is highlighted; other values
		// are ignored.
		switch (index) {
		case 0:
			if (!isSearchMovie) {
				isSearchMovie = true;
				tvClassMovie.setTextColor(color_class_select);
				tvClassShow.setTextColor(color_class_noselect);
			}
			break;

		case 1:
			if (isSearchMovie) {
				isSearchMovie = false;
				tvClassMovie.setTextColor(color_class_noselect);
				tvClassShow.setTextColor(color_class_select);
			}
			break;
		}
	}

	// 广播接收器
	private final BroadcastReceiver MyBroadcastReciver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The banner view and its handlers are set up lazily, on the first broadcast received.
			if (rlNetworkErrorTop == null) {
				rlNetworkErrorTop = (RelativeLayout) findViewById(R.id.rlNetworkErrorTop);
				FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) rlNetworkErrorTop.getLayoutParams();
				lParams.topMargin = getResources().getDimensionPixelOffset(R.dimen.title_height) * 2;
				lParams.topMargin = listview1.getTop();
				rlNetworkErrorTop.setLayoutParams(lParams);
				rlNetworkErrorTop.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				rlNetworkErrorTop.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(TicketListActivity.this,NetworkErrorActivity.class));
					}
				});
			}

			// A connect broadcast hides the banner and a connect-error broadcast shows it; other
			// actions leave it unchanged.
			if ("com.taldenex.action.connect".equals(action)) {
				rlNetworkErrorTop.setVisibility(View.GONE);
			} else if ("com.taldenex.action.connect.error".equals(action)) {
				rlNetworkErrorTop.setVisibility(View.VISIBLE);
			}
		}
	};

}
