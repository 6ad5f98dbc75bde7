/*
 * Shows one category of feed items (all, film, show or ent, taken from the launching intent's
 * "type" extra) in a waterfall list that pages in ten items at a time. Load-more first reads the
 * page from the SQLite cache under a key held in cacheType and only posts to the server when that
 * page is missing. Pull-to-refresh always hits the server, replaces the cached rows for that key
 * and restarts paging. The right-hand title button switches the sort order or film mode, or opens
 * a city picker for shows, and each switch resets the list and reloads from page 1.
 */
package com.nortenia.sns.kind;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldenex.app.android.api.CMSAPI;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.http.RequestParams;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.KeyboardUtil;
import com.taldenex.app.android.utils.MediaUtils;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.taldenex.app.android.utils.other.FlowUtils;
import com.taldenex.app.android.xlistview.PLA_AbsListView;
import com.taldenex.app.android.xlistview.XListView;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.adapter.FlowAdapter;
import com.nortenia.sns.main.CityLocActivity;
import com.nortenia.sns.structure.MainObj;
import com.nortenia.sns.util.ActivityStackUtil;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.entity.FlowCate;
import org.nortenia.net.HttpListener;

/**
 * @功能 全部、电影、演出、八卦内容显示
 */
public class SearchClassActivity extends BaseActivity implements XListView.IXListViewListener,
		HttpListener {
	/** 变量声明 **/
	private XListView xListView = null;
	private FlowAdapter mAdapter = null;
	private CMSAPI cmsapi;

	/**
	 * Next page to request; setData increments it after each page is shown, so after the first
	 * page it is 2.
	 */
	private int currentPage = 1;
	private String type = "";
	private String orderType = "whot";
	/**
	 * Value from args[1] of the last parsed response, sent back as the "ctime" parameter on the
	 * next request.
	 */
	private String ctime = "";

	private int prevFirstVisibleItem = 0;
	private Button btnRight;
	/**显示顶部条代码 开始**/
	private boolean topBarIsVisible = true;
	private View topBar;
	private Animation animationDownShow, animationUpHide;
	private boolean animationing = false;
	private TextView titleText;/**标题栏**/
	/**显示顶部条代码 结束**/
	private int filmType = 1;// 电影类型（热映，将映）
	/**
	 * Key under which pages are cached and deleted, for example "ent_whot" for ent sorted by
	 * "whot", "film2" for films in mode 2, or plain "pubdate" for the all category.
	 */
	private String cacheType = "";// 缓存SQLite用的type
	/**
	 * Selects the request passed to cmsapi.post; getData also branches on it to choose the extra
	 * parameter.
	 */
	private short apiType;
	private final String[] args = new String[2];
	private FlowUtils flowUtils;
	private List<MainObj> list;
	private ToastUtil toastUtil;// 提示类
	private String movieCityId;
	private String movieCityName;
	private final int PageSize = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_waterfallmain);
		// Views must be bound before initInstance attaches the scroll listener to xListView, and
		// type must be read from the intent before initData branches on it.
		findview();
		initInstance();
		mAdapter = new FlowAdapter(this);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		flowUtils = new FlowUtils(SearchClassActivity.this);
		xListView.setAdapter(mAdapter);
		initData();
		// Starts the first page load through the list's load-more path.
		xListView.startLoadMore();
	}

	/**
	 * 根据分类设置标题、接口编号和缓存类型
	 */
	private void initData() {
		// cacheType depends on the initial orderType "whot", so the all and ent categories start
		// from the "whot" cache.
		if (type.equals("all")) {
			titleText.setText("全部");
			apiType = 8001;
			btnRight.setText("最热");
			btnRight.setTextColor(getResources().getColor(R.color.redbtnnor));
			cacheType = orderType;
		} else if (type.equals("film")) {
			titleText.setText("电影");
			apiType = 8002;
			btnRight.setText("热映");
			cacheType = "film1";
		} else if (type.equals("show")) {
			titleText.setText("演出");
			apiType = 8003;
			movieCityId = SPUtil.get(this, "city_id", WholeData.currentCityID);
			movieCityName = SPUtil.get(this, "city_name", "定位中");
			cacheType = "show";
			btnRight.setText(movieCityName);
			// The button already shows the stored name; when that name is still the placeholder,
			// movieCityName is taken from WholeData instead.
			if ("定位中".equals(movieCityName))
				movieCityName = WholeData.currentCityName;
		} else if (type.equals("ent")) {
			titleText.setText("八卦");
			apiType = 8004;
			btnRight.setText("最热");
			btnRight.setTextColor(getResources().getColor(R.color.redbtnnor));
			cacheType = "ent_" + orderType;
		}	
	}

	/**
	 * 初始化设置
	 */
	private void initInstance() {
		type = getIntent().getStringExtra("type");
		toastUtil = new ToastUtil(SearchClassActivity.this);
		cmsapi = CMSAPI.getInstance();
		
		xListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {}
			@Override
			public void onScroll(PLA_AbsListView view,int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				// Past the fourth item, the bar hides when scrolling down and reappears when
				// scrolling up. For example, prev 5 and now 6 with the bar visible hides it.
				// Within the first four items the bar is always shown.
				if (firstVisibleItem > 3) {
					if (prevFirstVisibleItem < firstVisibleItem&& topBarIsVisible) {
						SetTopBar(false);
					} else if (prevFirstVisibleItem > firstVisibleItem&& !topBarIsVisible) {
						SetTopBar(true);
					}
				} else {
					if (!topBarIsVisible) {
						SetTopBar(true);
					}
				}
				// Stored on every callback so that the next callback can compare direction.
				prevFirstVisibleItem = firstVisibleItem;
			}
		});
		animationDownShow = AnimationUtils.loadAnimation(this,R.anim.top_down);
		animationDownShow.setAnimationListener(new Animation.AnimationListener() {
			// The animating flag makes SetTopBar ignore requests until the running animation ends.
			// Scroll callbacks keep firing, so a later scroll retries.
			public void onAnimationStart(Animation animation) {
				animationing = true;
			}
			public void onAnimationRepeat(Animation animation) {}
			// Visibility and topBarIsVisible change only when the animation ends, not when it
			// starts.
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
			public void onAnimationRepeat(Animation animation) {}
			public void onAnimationEnd(Animation animation) {
				animationing = false;
				topBarIsVisible = false;
				topBar.setVisibility(View.GONE);
			}
		});
	}

	private void SetTopBar(Boolean isshow) {
		if (!animationing) {
			if (isshow)
				topBar.startAnimation(animationDownShow);
			else
				topBar.startAnimation(animationUpHide);
		}
	}
	
	private class btnRightOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			// Blue is set first; only returning to "最热" switches the button back to red.
			btnRight.setTextColor(getResources().getColor(R.color.bluebtnnor));
			boolean isRefresh = true;
			if (type.equals("film")) {// 电影
				// Film mode toggles between 1 and 2. The same value is sent as the "type"
				// parameter, and each mode keeps its own cache key.
				if (filmType == 1) {
					btnRight.setText("将映");
					filmType = 2;
					cacheType = "film2";
				} else {
					btnRight.setText("热映");
					filmType = 1;
					cacheType = "film1";
				}
			} else if (type.equals("show")) {// 演出
				// Shows do not reload here; onActivityResult reloads only when the picked city
				// differs.
				isRefresh = false;
				intent = new Intent(SearchClassActivity.this,CityLocActivity.class);
				intent.putExtra("type", "show");
				startActivityForResult(intent, 1);
			} else {
				if ("whot".equals(orderType)) {
					orderType = "pubdate";
					btnRight.setText("最新");
				} else {
					orderType = "whot";
					btnRight.setText("最热");
					btnRight.setTextColor(getResources().getColor(R.color.redbtnnor));
				}
				if (type.equals("ent")) {
					cacheType = "ent_" + orderType;
				} else {
					cacheType = orderType;
				}
			}
			// Clears the list and restarts at page 1, so the new cacheType or parameters are used
			// from the first page.
			if (isRefresh) {
				mAdapter.removeAll();
				mAdapter.notifyDataSetChanged();
				currentPage = 1;
				xListView.startLoadMore();
			}
		}

	};

	/**
	 * findView
	 */
	private void findview() {
		xListView = (XListView) findViewById(R.id.list);
		btnRight = (Button) findViewById(R.id.rightBut);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackgroundColor(getResources().getColor(R.color.transparent));
		btnRight.setTextColor(getResources().getColor(R.color.bluebtnnor));
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		titleText = (TextView) findViewById(R.id.titleText);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View doCollectViews) {
				finish();
			}
		});
		topBar = findViewById(R.id.top_title);	
		
		btnRight.setOnClickListener(new btnRightOnClickListener());
	}

	private void setData(List<MainObj> result, String drag) {
		mAdapter.addItemLast(result);
		// The adapter is notified explicitly only for the first page.
		if (currentPage == 1)
			mAdapter.notifyDataSetChanged();
		currentPage++;
		// "up" ends the load-more footer; any other value ends the pull refresh and plays a sound.
		if (drag.equals("up")) {
			xListView.stopLoadMore();
		} else {
			xListView.stopRefresh();
			MediaUtils.getInstance(this).play();
		}

	}

	/**
	 * 加载数据，上拉时优先读取SQLite缓存
	 * @param drag "up" 加载更多，其他为下拉刷新
	 * @param pageNo 页码
	 */
	private void getData(final String drag, final int pageNo) {
		// Reset on each call, so an empty list means the cache had nothing and the server is
		// asked.
		list = new ArrayList<MainObj>();

		if ("up".equals(drag)) {
			// Only load-more reads the cache; a refresh always goes to the server.
			String json = flowUtils.getJSONFromSQLite(cacheType, pageNo);
			if (json.trim().length() > 0) {
				BaseUtil.LogI("来自SQLite的数据,页数:" + pageNo);
				// analyzeJSON fills args: args[1] becomes ctime and args[0] is checked when a page
				// comes back empty.
				list = flowUtils.analyzeJSON(json, args);
				ctime = args[1];
			}
		}
		if (list.size() > 0) {
			setData(list, drag);
		} else {
			BaseUtil.LogI("来自服务端数据");
			RequestParams params = new RequestParams();
			params.put("drag", drag);
			params.put("ctime", ctime);
			params.put("img_type", SnsApp.getInstance().getFlowPicQuality());// 图片尺寸
			params.put("limit", "10");
			params.put("p", pageNo+"");
			if (apiType == 8002) {
				params.put("type", filmType + "");
			} else if (apiType == 8003) {
				// Sends movieCityId, the city shown on the button.
				params.put("cityId", movieCityId);
			} else {
				params.put("order", orderType);
			}
			
			cmsapi.post(apiType, params, new RequestListener() {
				@Override
				public void onStart() {
				}
			
				@Override
				public void onFailure(String result) {
					if (handler != null)
						handler.sendEmptyMessage(405);
					if (drag.equals("up")) {
						xListView.stopLoadMore();
					} else {
						xListView.stopRefresh();
					}
					// 显示网络连接异常扭
					if (currentPage == 1&& mAdapter.getCount() == 0) {
						onNetworkError();
					}
				}
				
				@Override
				public void onComplete(String result) {
					if (!TextUtils.isEmpty(result)) {
						list = flowUtils.analyzeJSON(result, args);
						ctime = args[1];
						if (list.size() > 0) {
							if (drag.equals("up")) {
								// The raw server response is cached under the current key, so a
								// later load-more of the same page is served from SQLite.
								flowUtils.saveToDB(result, cacheType);
								setData(list, drag);
							} else {
								// 清空之前的数据库,重新缓存
								getContentResolver().delete(FlowCate.FLOWCATE_URI,"type=?",new String[] { cacheType });
								mAdapter.removeAll();
								currentPage = 1;
								setData(list, drag);
							}
						} else {
							if (drag.equals("up")) {
								xListView.stopLoadMore();
								if ("1".equals(args[0])) {
									// 显示网络连接异常扭
									if (mAdapter.getCount() == 0 && pageNo != 1) {
										currentPage = 1;
										xListView.startLoadMore();
									}
									if (currentPage == 1) {
										onNetworkError();
									}
								} else {
									// There are no more items to load; the footer hint differs
									// depending on whether the list is empty.
									if (mAdapter.getCount() == 0) {
										xListView.setFooterHint(getString(R.string.xlistview_footer_hint_empty_show));
									} else {
										xListView.setFooterHint(getString(R.string.xlistview_footer_hint_empty));
									}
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
	}

	@Override
	public void onRefresh() {
		getData("down", 1);
	}

	@Override
	public void onLoadMore() {
		getData("up", currentPage);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onError(int ResponseCode) {
		handler.sendEmptyMessage(405);
	}

	/**
	 * 网络连接错误
	 */
	private boolean onNetworkError() {
		if (!(SnsApp.getInstance().checkNetState())) {
			findViewById(R.id.list).setVisibility(View.GONE);
			// The view is removed before it is added, because Android throws when a view that
			// already has a parent is added again.
			FrameLayout vg = (FrameLayout) getRootView();
			vg.removeView(llNetworkError);
			vg.addView(llNetworkError, lParamsNetworkError);
		}
		// Returns true in every case; the error view is shown only when the network check fails.
		return true;
	}

   	@Override
	public void onDestroy() {	
		super.onDestroy();
		// The adapter can still be null if onCreate failed before it was created.
		if(mAdapter!=null)mAdapter.clearMemory();
		ActivityStackUtil.getInstance().removeActivity(this);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 matches the city picker started from the right button.
		if (requestCode == 1 && null != data) {
			// Choosing the same city does nothing. A new city is saved to preferences and
			// WholeData, then triggers a reload.
			if (!movieCityId.equals(data.getStringExtra("cityid"))) {
				movieCityId = data.getStringExtra("cityid");
				movieCityName = data.getStringExtra("cityname");
				WholeData.currentCityName = movieCityName;
				WholeData.currentCityID = movieCityId;
				btnRight.setText(movieCityName);
				SPUtil.set(this, "city_id", movieCityId);
				SPUtil.set(this, "city_name", movieCityName);
				KeyboardUtil.LogI(" 城市被更改 清空缓存");
				// A null selection deletes cached rows of every type, not just "show", before
				// reloading page 1.
				getContentResolver().delete(FlowCate.FLOWCATE_URI, null, null);
				mAdapter.removeAll();
				mAdapter.notifyDataSetChanged();
				currentPage = 1;
				xListView.startLoadMore();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when items are already shown and the picture-quality flag is set. The flag
		// is then cleared, so the refresh runs once.
		if (mAdapter != null && mAdapter.getCount() > 0) {
			if (WholeData.PICTURE_QUALITY_CHANGE) {
				onRefresh();
				WholeData.PICTURE_QUALITY_CHANGE = false;
			}
		}
	}
}
