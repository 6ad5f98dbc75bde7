/*
 * Shows a refreshable feed in one of two sort orders, newest or hottest, with a search panel, a
 * top bar that slides away on scroll, and a network-error banner. Loads enter through onLoadMore
 * and onRefresh into ajaxLoad, which serves "up" pages from a local SQLite cache when allowed and
 * otherwise calls getDataForServer; results land in setData, which fills the adapter and advances
 * currentPage. Server "up" pages are written to that cache, while a server "down" result wipes the
 * cached rows for the current order and restarts the adapter at page 1. orderType is saved in
 * preferences and used by every request and cache lookup, so changing it resets the page counter
 * and adapter before reloading. A receiver registered in initInstance and unregistered in
 * onDestroy shows or hides the error banner on connection broadcasts.
 */
package com.taldenex.app.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import android.widget.ImageView;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;
import org.nortenia.entity.FlowCate;

public class WaterfallMainActivity extends BaseActivity implements
        XListView.IXListViewListener {

    /**
     * The banner is set up lazily on the first connection broadcast: it is looked up, pushed down
     * by the title bar height and given its listeners once, since later broadcasts find
     * rlNetworkErrorTop already set. The connect action hides it and the error action shows it; no
     * other actions arrive because only these two are registered in initInstance.
     */
    private final BroadcastReceiver MyBroadcastReciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (rlNetworkErrorTop == null) {
                rlNetworkErrorTop = (RelativeLayout) findViewById(R.id.rlNetworkErrorTop);
                // The cast needs the banner's layout params to be FrameLayout ones; any other
                // parent type would throw here.
                FrameLayout.LayoutParams lParams = (FrameLayout.LayoutParams) rlNetworkErrorTop
                        .getLayoutParams();
                lParams.topMargin = getResources().getDimensionPixelOffset(
                        R.dimen.title_height);
                rlNetworkErrorTop.setLayoutParams(lParams);
                // Returning true consumes every touch on the banner so it does not pass to the
                // list underneath.
                rlNetworkErrorTop.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                rlNetworkErrorTop.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(WaterfallMainActivity.this,
                                NetworkErrorActivity.class));
                    }
                });
            }
            if ("com.taldenex.action.connect".equals(action)) {
                rlNetworkErrorTop.setVisibility(View.GONE);
            } else if ("com.taldenex.action.connect.error".equals(action)) {
                rlNetworkErrorTop.setVisibility(View.VISIBLE);
            }
        }

    };

    private XListView xListView = null;
    private FlowAdapter mAdapter = null;

    /**
     * Static, so the listener set through setIActivityGroupThreeListener is shared by every
     * instance of this activity.
     */
    private static IActivityGroupThree iActivityGroupThree;

    private Button btnSearch;
    private TextView tvLeft;
    private BaseButton btnType;
    private View topBar;
    private LinearLayout btnDownload;

    private Animation animationUpHide;
    private Animation animationDownShow;
    private TextView tvClassAll, tvClassEnt, tvClassMovie, tvClassShow,
            tvSearch;// 分类

    private Integer color_class_select;
    private Integer color_class_noselect;

    /**
     * Search category sent as the type extra; the category taps in onClick set it to all, ent,
     * film or show.
     */
    private String curType = "all";

    private LinearLayout llSearchRoot;
    private View Masklayer;
    private TaldenexEditText etKeyword;

    private SearchAPI searchapi;

    private CMSAPI cmsapi;

    /**
     * Next page number to request. setData increments it after each delivered page, and each path
     * that restarts the feed sets it back to 1 first.
     */
    private int currentPage = 1;
    /**
     * Sort key used for server requests, cache lookup and cache deletion; the toggle flips it
     * between pubdate and whot and saves it under home_order.
     */
    private String orderType = "pubdate";
    /**
     * Replaced with args[1] after each parse and sent back on the next server request.
     */
    private String ctime = "";// 服务端接口
    /**
     * First visible position from the previous scroll callback, compared with the new one to tell
     * the scroll direction.
     */
    private int prevFirstVisibleItem = 0;
    /**
     * Changed only when a slide animation ends, so it records where the bar finished rather than
     * where it is heading.
     */
    private boolean topBarIsVisible = true;
    /**
     * True while either top bar animation runs; SetTopBar drops requests until it clears.
     */
    private boolean animationing = false;
    /**
     * Two-slot out array filled by analyzeJSON: slot 1 becomes ctime and slot 0 is compared with
     * "1" when an empty page arrives.
     */
    final private String[] args = new String[2];
    private List<MainObj> list;
    private FlowUtils flowUtils;
    final private int PageSize = 10;
    /**
     * Zero until the list is measured once in setData; any other value means its height is already
     * fixed.
     */
    private int lvHeight = 0;

    private RelativeLayout rlNetworkErrorTop;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: findview binds the views that initInstance and setListener use, and
        // the adapter is attached before startLoadMore asks for the first page.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_waterfallmain);
        findview();
        initInstance();
        setListener();
        mAdapter = new FlowAdapter(this);
        xListView.setXListViewListener(this);
        xListView.setAdapter(mAdapter);
        xListView.startLoadMore();
        MobclickAgent.onEvent(this, "more_001");
    }

    /**
     * Binds views and sets their first state; the search panel and its mask start hidden. The sort
     * label set here is replaced in initInstance once the saved order is read.
     */
    private void findview() {
        // 顶部
        ((ImageView) findViewById(R.id.titleLogo))
                .setBackgroundResource(R.drawable.taldenex_logo);
        findViewById(R.id.titleLogo).setVisibility(View.GONE);
        btnSearch = (Button) this.findViewById(R.id.back);
        btnSearch.setBackgroundResource(R.drawable.tc_navback_nor_gray);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvLeft.setVisibility(View.VISIBLE);
        tvLeft.setText("邓紫棋");
        tvLeft.setOnClickListener(this);
        topBar = this.findViewById(R.id.top_title);
        btnType = (BaseButton) this.findViewById(R.id.rightBut);
        btnType.setTextColor(getResources().getColor(R.color.redbtnnor));
        btnType.setBackgroundColor(getResources().getColor(R.color.transparent));
        btnType.setText(R.string.waterfall_all_hoot);
        btnType.setTextSize(16);
        // 主体部分
        xListView = (XListView) this.findViewById(R.id.list);
        findViewById(R.id.myProgressBar).setVisibility(View.GONE);
        btnDownload = (LinearLayout) findViewById(R.id.llDownload);
        btnDownload.setOnClickListener(this);

        // 搜索
        llSearchRoot = (LinearLayout) findViewById(R.id.llSearchRoot);
        llSearchRoot.setVisibility(View.GONE);
        Masklayer = findViewById(R.id.Masklayer);
        Masklayer.setVisibility(View.GONE);
        etKeyword = (TaldenexEditText) findViewById(R.id.etKeyword);
        tvClassAll = (TextView) findViewById(R.id.tvClassAll);
        tvClassEnt = (TextView) findViewById(R.id.tvClassEnt);
        tvClassMovie = (TextView) findViewById(R.id.tvClassMovie);
        tvClassShow = (TextView) findViewById(R.id.tvClassShow);
        tvClassAll.setOnClickListener(this);
        tvClassEnt.setOnClickListener(this);
        tvClassMovie.setOnClickListener(this);
        tvClassShow.setOnClickListener(this);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
    }

    private void setListener() {
        // Flips the sort order, saves it and reloads from scratch: the adapter is emptied and
        // currentPage reset to 1 before startLoadMore, so the next load asks for page 1 of the new
        // order. Any error view is removed and the list shown again in case a failed load had
        // replaced it.
        btnType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 最新、最热选择
                if (orderType.equals("pubdate")) {
                    btnType.setText(R.string.waterfall_all_hoot);
                    orderType = "whot";
                    btnType.setTextColor(getResources().getColor(
                            R.color.redbtnnor));
                    MobclickAgent.onEvent(WaterfallMainActivity.this, "news_100");
                } else {
                    btnType.setText(R.string.waterfall_all_latest);
                    orderType = "pubdate";
                    btnType.setTextColor(getResources().getColor(
                            R.color.bluebtnnor));
                    MobclickAgent.onEvent(WaterfallMainActivity.this, "news_100");
                }
                SPUtil.set(WaterfallMainActivity.this, "home_order", orderType);
                mAdapter.removeAll();
                mAdapter.notifyDataSetChanged();
                currentPage = 1;
                ((LinearLayout) findViewById(R.id.flRootView)).removeView(llNetworkError);
                xListView.setVisibility(View.VISIBLE);
                xListView.startLoadMore();
            }
        });

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        // Consumes all touches on the search panel so they do not reach the mask or the list
        // beneath it.
        llSearchRoot.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Touching the mask outside the panel closes search on the first press; every touch is
        // consumed.
        Masklayer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
        // When the keyboard hides while the mask is up, the panel and mask close and the download
        // button returns.
        etKeyword.setOnKeyBoardHideListener(new TaldenexEditText.OnKeyBoardHideListener() {

            @Override
            public void OnHide() {
                if (Masklayer.getVisibility() == View.VISIBLE) {
                    llSearchRoot.setVisibility(View.GONE);
                    Masklayer.setVisibility(View.GONE);
                    btnDownload.setVisibility(View.VISIBLE);
                }
            }
        });
        etKeyword
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    // 查询
                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                            KeyEvent event) {
                        // Only the IME search action runs search, but true is returned for every
                        // action, so the editor never handles any itself.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            search();
                        }
                        return true;
                    }
                });
        // The top bar swallows touches so taps on it do not fall through to the list.
        topBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Sets up helpers, the saved sort order, the scroll-driven top bar with its two slide
     * animations, and the connection receiver that onDestroy later unregisters.
     */
    private void initInstance() {
        flowUtils = new FlowUtils(this);
        cmsapi = CMSAPI.getInstance();
        searchapi = SearchAPI.getInstance();
        color_class_select = getResources().getColor(R.color.bluenew);
        color_class_noselect = getResources().getColor(R.color.gray10);
        // The field's current value, pubdate, is the default when nothing is saved; any saved
        // value other than pubdate gets the hot label in red.
        orderType = SPUtil.get(this, "home_order", orderType);
        if (orderType.equals("pubdate")) {
            btnType.setText(R.string.waterfall_all_latest);
            btnType.setTextColor(getResources().getColor(R.color.bluebtnnor));
        } else {
            btnType.setText(R.string.waterfall_all_hoot);
            btnType.setTextColor(getResources().getColor(R.color.redbtnnor));
        }
        xListView.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(PLA_AbsListView view,
                    int scrollState) {
            }

            // Hides the bar when scrolling down and shows it when scrolling up, but only once the
            // first visible item is past position 3; at 3 or less the bar is always brought back.
            // For example, prev 5 and first 7 hide it, prev 7 and first 6 show it, and first 2
            // shows it whatever the direction. Equal positions change nothing.
            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
                // 判断滚动的时候是向下还是向上
                if (firstVisibleItem > 3) {// 向下滑超过3条才触发
                    if (prevFirstVisibleItem < firstVisibleItem) {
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
                // Saved on every call, including calls where SetTopBar was skipped, so direction
                // is always measured against the last callback.
                prevFirstVisibleItem = firstVisibleItem;
            }
        });

        // 显示
        animationDownShow = AnimationUtils.loadAnimation(this, R.anim.top_down);
        // Both listeners set animationing at start and clear it at end, and only at the end update
        // topBarIsVisible and the bar's visibility, so the bar's final state follows the
        // animation.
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
                animationing = false;
                topBarIsVisible = true;
                topBar.setVisibility(View.VISIBLE);
            }
        });
        // 隐藏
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

        // Only these two actions reach the receiver, matching the two branches it checks.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.taldenex.action.connect");
        intentFilter.addAction("com.taldenex.action.connect.error");

        registerReceiver(MyBroadcastReciver, intentFilter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes when the global picture-quality flag is raised and items are already shown,
        // then clears the flag so the refresh runs once.
        if (mAdapter != null && mAdapter.getCount() > 0
                && WholeData.PICTURE_QUALITY_CHANGE) {
            onRefresh();
            WholeData.PICTURE_QUALITY_CHANGE = false;
        }
        // A pending refresh request from loginToken reloads page 1 as a down load without the
        // cache, then the request is cleared.
        if (loginToken.isRefreshWater()) {
            currentPage = 1;
            ajaxLoad("down", currentPage, false, false);
            loginToken.setRefreshWater(false);
        }
    }

    /**
     * Starts the show or hide slide unless one is already running; a request made during an
     * animation is dropped, not queued.
     */
    private void SetTopBar(Boolean isshow) {// 显示与隐藏头部title
        if (!animationing) {
            if (isshow) {
                topBar.startAnimation(animationDownShow);
            } else {
                topBar.startAnimation(animationUpHide);
            }
        }
    }

    /**
     * 更新页面数据
     *
     * @param result 返回的JSON格式数据List对象
     * @param drag   是否是上拉加载数据 "up"为上拉加载 , "down" 为下拉刷新
     **/
    private void setData(List<MainObj> result, String drag) {
        // On page 1 the adapter is cleared first, so a first page replaces the list while later
        // pages append; only the page-1 case calls notifyDataSetChanged here.
        if (currentPage == 1) {
            mAdapter.removeAll();
        }
        mAdapter.addItemLast(result);
        if (currentPage == 1) {
            mAdapter.notifyDataSetChanged();
        }
        // Advanced after every delivered page, so once page 1 is shown the next load asks for page
        // 2.
        currentPage++;
        // Stops whichever indicator matches the load direction; a down load also calls MediaUtils
        // play.
        if (drag.equals("up")) {
            xListView.stopLoadMore();
        } else {
            xListView.stopRefresh();
            MediaUtils.getInstance(this).play();
        }
        // Runs once: after the first layout the list's height is stored in lvHeight and written
        // into its layout params, and the listener removes itself, so later layouts keep that
        // fixed height. The cast needs FrameLayout params.
        if (lvHeight == 0) {
            xListView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            lvHeight = xListView.getHeight();
                            xListView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            FrameLayout.LayoutParams lParams = (android.widget.FrameLayout.LayoutParams) xListView
                                    .getLayoutParams();
                            lParams.height = lvHeight;
                            xListView.setLayoutParams(lParams);
                        }
                    });
        }
    }

    /**
     * 初始加载数据通过本地数据库和网络访问获取相关JSON数据
     *
     * @param pageNo 页数
     **/
    private void ajaxLoad(final String drag, final int pageNo,
                          boolean isSearch, boolean isAllowCache) {
        // Starts empty so a skipped or empty cache read falls through to the server branch below.
        list = new ArrayList<>();
        // The cache is read only for up loads that allow it and are not searches; for onLoadMore
        // at currentPage 3 with page 3 stored, the cached page is shown and no request is sent.
        if ("up".equals(drag) && !isSearch && isAllowCache) {
            String json = flowUtils.getJSONFromSQLite(orderType, pageNo);
            if (json.trim().length() > 0) {
                BaseUtil.LogI("来自SQLite的数据,页数:" + pageNo);
                list = flowUtils.analyzeJSON(json, args);
                ctime = args[1];
            }
        }
        // A cached page 1 is shown at once and then replaced by a fresh page 1 fetched as a down
        // load, which on success clears this order's cache.
        if (list.size() > 0) {
            setData(list, drag);
            if (pageNo == 1) {// 下拉刷新
                getDataForServer("down", 1);
            }
        } else {
            BaseUtil.LogI("来自服务端数据");
            // A search with nothing cached loads nothing, since the server call is skipped.
            if (!isSearch) {
                getDataForServer(drag, pageNo);
            }
        }
    }

    /**
     * 服务端接口获取数据
     *
     * @param pageNo 页数
     **/
    private void getDataForServer(final String drag, final int pageNo) {
        // Each request carries the current orderType, picture quality, direction, ctime, page size
        // 10 and page number; the listener below updates the same adapter, ctime and currentPage
        // as the cache path.
        cmsapi.getFlowByMa(8001, orderType,
                SnsApp.getInstance().getFlowPicQuality(), drag, ctime,
                PageSize, pageNo, new RequestListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onFailure(String result) {
                        // The 406 message is sent only when a handler exists; the error view
                        // replaces the list only when the adapter is empty, so a failed later page
                        // keeps earlier items visible.
                        if (handler != null) {
                            handler.sendEmptyMessage(406);
                            if (mAdapter.getCount() == 0) {// 网络错误
                                onNetworkError();
                            }
                        }
                        if (drag.equals("up")) {
                            xListView.stopLoadMore();
                        } else {
                            xListView.stopRefresh();
                        }
                    }

                    @Override
                    public void onComplete(String result) {
                        if (!TextUtils.isEmpty(result)) {
                            // The same args array is reused, so ctime advances with each parsed
                            // response.
                            list = flowUtils.analyzeJSON(result, args);
                            ctime = args[1];
                            if (list.size() > 0) {
                                // Up pages are written to the local cache before display, so a
                                // later onLoadMore for the same order and page can be served from
                                // it.
                                if (drag.equals("up")) {// 加载更多时存到本地数据库
                                    flowUtils.saveToDB(result, orderType);
                                    setData(list, drag);
                                } else {// 下拉刷新
                                    // A down result deletes every cached row of this order type,
                                    // empties the adapter and resets currentPage to 1, so setData
                                    // shows it as a fresh first page and moves currentPage to 2.
                                    getContentResolver().delete(
                                            FlowCate.FLOWCATE_URI,
                                            "type=?",
                                            new String[]{orderType});
                                    mAdapter.removeAll();
                                    currentPage = 1;
                                    setData(list, drag);
                                }
                            } else {
                                // An empty page only stops the indicator. If args[0] is "1" and
                                // the adapter holds nothing after a later page, loading restarts
                                // from page 1.
                                if (drag.equals("up")) {
                                    xListView.stopLoadMore();
                                    if ("1".equals(args[0]) && pageNo != 1
                                            && mAdapter.getCount() == 0) {// 证明没有数据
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
     * @see XListView.IXListViewListener#onRefresh()
     */
    @Override
    public void onRefresh() {
        ajaxLoad("down", 1, false, false);
    }

    /**
     * 加载更多时回调
     */
    @Override
    public void onLoadMore() {
        ajaxLoad("up", currentPage, false, true);
    }

    public static void setIActivityGroupThreeListener(
            IActivityGroupThree listenter) {
        iActivityGroupThree = listenter;
    }

    /* 关闭搜索布局 */
    private void collapseView() {
        // Closes the search panel and its mask and hides the keyboard; the mask, the search label,
        // search and the back key all end up here.
        Masklayer.setVisibility(View.GONE);
        llSearchRoot.setVisibility(View.GONE);
        BaseUtil.hideSoftInput(this);
    }

    /* 设置切换文本颜色 */
    private void setClassText(int index) {
        // Highlights the category for index 0 to 3 and greys the other three; any other index
        // changes no colors.
        switch (index) {
            case 0:// 全部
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
            case 2:// 电影
                tvClassAll.setTextColor(color_class_noselect);
                tvClassEnt.setTextColor(color_class_noselect);
                tvClassMovie.setTextColor(color_class_select);
                tvClassShow.setTextColor(color_class_noselect);
                break;
            case 3:// 演唱会
                tvClassAll.setTextColor(color_class_noselect);
                tvClassEnt.setTextColor(color_class_noselect);
                tvClassMovie.setTextColor(color_class_noselect);
                tvClassShow.setTextColor(color_class_select);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Category taps set curType for the next search and recolor the labels; the download item
        // opens a fixed web address through a view intent, and the left label ends the activity.
        switch (v.getId()) {
            case R.id.tvClassAll:// 全部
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
            case R.id.llDownload:
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse("http://www.download-site.example/");
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.tvLeft:
                finish();
                break;
        }
    }

    private void search() {
        // An empty keyword shows a message and starts nothing; otherwise the keyword and the
        // current category go to SearchActivity as extras and the panel closes.
        if (etKeyword.getText().length() == 0) {
            toastUtil.show(getString(R.string.msg_keywordempty));
        } else {
            intent = new Intent(this,
                    SearchActivity.class);
            intent.putExtra("keyword", etKeyword.getText().toString());
            intent.putExtra("type", curType);
            startActivity(intent);
            collapseView();
        }
    }

    public interface IActivityGroupThree {
        public void showOrhideBar(boolean isShow);

        public void showOrhideBarAnimation(boolean isShow);
    }

    @Override
    public void onPause() {
        super.onPause();
        // If paused mid-slide, the animation is cleared and animationing reset so SetTopBar is not
        // blocked, then the show slide starts to bring the bar back.
        if (animationing) {
            topBar.clearAnimation();
            animationing = false;
            SetTopBar(true);
        }
    }

    /**
     * Replaces the list with the error layout and a refresh button whose tap removes the layout,
     * shows the list and starts loading again. The layout is removed before it is added because a
     * view that already has a parent cannot be added again; the method always returns false.
     */
    private boolean onNetworkError() {
        final LinearLayout root = ((LinearLayout) findViewById(R.id.flRootView));

        root.removeView(llNetworkError);
        root.addView(llNetworkError, lParamsNetworkError);
        Button btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnRefresh.setVisibility(View.VISIBLE);
        xListView.setVisibility(View.GONE);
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
     * 按下返回键之后的动作事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back while the search mask is showing closes search and consumes the key; every other
        // key gets the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && Masklayer.getVisibility() == View.VISIBLE) {
            collapseView();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the adapter's memory and unregisters the receiver registered in initInstance.
        mAdapter.clearMemory();
        unregisterReceiver(MyBroadcastReciver);
    }

}
