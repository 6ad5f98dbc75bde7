/*
 * Shows paged search results for films or for shows. onCreate reads the keyword and the type from
 * the launching intent, builds the list adapter and requests page 1. Each request goes through
 * loadData, and its replies reach searchListener. A successful reply is parsed by setData, which
 * appends rows to the shared list, advances pageIndex and tells the list whether more pages exist.
 * Switching type with the two tabs, or pressing the keyboard's search action, resets pageIndex,
 * the list and the adapter before loading again, and tapping a row opens the detail page with
 * values read from that row's view tags.
 */
package com.taldenex.app.android.activity.ticket;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldenex.app.android.activity.DetailPageActivity;
import com.taldenex.app.android.adapter.TicketListAdapter;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.api.RequestReply;
import com.taldenex.app.android.api.SearchAPI;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.taldenex.app.android.utils.other.CityUtil;
import com.taldenex.app.android.utils.other.FlowUtils;
import com.taldenex.app.android.widget.TaldenexEditText;
import com.taldenex.app.android.widget.PullToRefreshListView;
import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.structure.MainObj;

import java.util.LinkedList;
import java.util.List;

import org.nortenia.base.BaseActivity;

/**
 * 搜索结果页
 */
public class TicketSearchActivity extends BaseActivity {
    // 分页参数
    private int pageIndex = 1;
    /**
     * Fixed value passed to every TicketListAdapter built here.
     */
    private final int movieType = 1;
    /**
     * Rows shown by the current adapter. Each new adapter is given this same list, so a restart
     * clears it instead of replacing it.
     */
    private LinkedList<MainObj> list;
    private TicketListAdapter adapter;
    private SearchAPI searchAPI;
    private TaldenexEditText etKeyword;
    private TextView tvClassMovie, tvClassShow, tvSearch;
    private LinearLayout llSearchRoot;
    /**
     * Tab text colours read in initInstance: the selected tab gets color_class_select and the
     * other gets color_class_noselect.
     */
    private Integer color_class_select, color_class_noselect;
    // 城市相关参数
    private CityUtil cityUtil;
    /**
     * Read from saved preferences in initInstance, falling back to WholeData's current city.
     */
    private String movieCityId, movieCityName;
    // 是否搜索电影
    private boolean isSearchMovie = true;
    private PullToRefreshListView listview1;
    private FlowUtils flowUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // findview must run before setListener and initInstance, because both use the views it
        // looks up; initInstance also sends the first request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketlist_search);
        findview();
        setListener();
        initInstance();
    }

    private void findview() {
        listview1 = (PullToRefreshListView) findViewById(R.id.listview1);
        // PULL_FROM_END means only reaching the bottom of the list triggers onLoadMore, which
        // requests the current pageIndex.
        listview1.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
        etKeyword = (TaldenexEditText) findViewById(R.id.etKeyword);
        tvClassMovie = (TextView) findViewById(R.id.tvClassMovie);
        tvClassShow = (TextView) findViewById(R.id.tvClassShow);
        // onClick below maps these two ids to setClassText.
        tvClassMovie.setOnClickListener(this);
        tvClassShow.setOnClickListener(this);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        llSearchRoot = (LinearLayout) findViewById(R.id.llSearchRoot);
    }

    private void setListener() {
        // 电影或者演出切换点击事件
        tvClassMovie.setOnClickListener(this);
        tvClassShow.setOnClickListener(this);

        listview1.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadData();
            }
        });

        listview1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows that contain a tvTitle view open the detail page; any other row
                // ignores the tap.
                if (view.findViewById(R.id.tvTitle) != null) {
                    intent = new Intent(TicketSearchActivity.this, DetailPageActivity.class);
                    intent.putExtra("isSearchMovie", isSearchMovie);
                    // Expects the adapter to have put the kind on tvStarring's tag, the id on
                    // tvTitle's tag and the image URL on ivHeadImage's tag; a null tag throws
                    // here, and the id tag must parse as an integer.
                    intent.putExtra("kind", view.findViewById(R.id.tvStarring)
                            .getTag().toString());
                    intent.putExtra("id", Integer.valueOf(view.findViewById(R.id.tvTitle)
                            .getTag().toString()));
                    intent.putExtra("title", ((TextView) view.findViewById(R.id.tvTitle)).getText());
                    intent.putExtra("imgurl", view.findViewById(R.id.ivHeadImage).getTag()
                            .toString());
                    startActivity(intent);
                    overridePendingTransition(R.anim.base_slide_right_in,
                            R.anim.activity_open_exit);

                }

            }
        });
        tvSearch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This view closes the page; a search is started only from the keyboard's search
                // action.
                finish();

            }
        });
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH starts a search, but returning true consumes every editor
                // action, so any other action does nothing here.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                }
                return true;
            }
        });
    }

    private void initInstance() {
        searchAPI = SearchAPI.getInstance();
        flowUtils = new FlowUtils(this);
        toastUtil = new ToastUtil(this);
        list = new LinkedList<>();
        color_class_select = getResources().getColor(R.color.bluenew);
        color_class_noselect = getResources().getColor(R.color.gray10);
        // 获取搜索参数
        isSearchMovie = getIntent().getBooleanExtra("isSearchMovie", true);
        etKeyword.setText(getIntent().getStringExtra("keyword"));

        // 初始化适配器
        adapter = new TicketListAdapter(this, list, isSearchMovie, movieType);
        listview1.setAdapter(adapter);
        // 初始化城市参数
        movieCityId = (String) SPUtil.get(TicketSearchActivity.this, "city_id",
                WholeData.currentCityID);
        movieCityName = (String) SPUtil.get(TicketSearchActivity.this, "city_name",
                WholeData.currentCityName);

        // 设置列表类型
        if (!isSearchMovie) {
            // Only the show case recolours the tabs here; for films the colours from the layout
            // stay.
            tvClassMovie.setTextColor(color_class_noselect);
            tvClassShow.setTextColor(color_class_select);
        }

        // Lets the root layout take focus in touch mode, so the keyword field does not have to
        // hold focus.
        llSearchRoot.setFocusable(true);
        llSearchRoot.setFocusableInTouchMode(true);
        // 执行数据加载请求
        loadData();
        // Marks the list as busy until searchListener calls onLoadMoreComplete.
        listview1.setIsLoading(true);
    }

    /**
     * Loads page pageIndex (10 a page). The keyword is read when the request is sent, so edits to
     * the field apply to the next load.
     */
    private void loadData() {
        // A reply is used only while the adapter it was requested for is shown, so a late reply
        // for an earlier keyword or type is dropped.
        final TicketListAdapter requestAdapter = adapter;
        RequestListener listener = new RequestReply(searchListener) {
            @Override
            protected boolean take() {
                return requestAdapter == adapter;
            }
        };
        if (isSearchMovie) {
            // Both branches ask for 10 items, the page size that setData compares against.
            searchAPI.searchFilmList(etKeyword.getText().toString(), 10, pageIndex, listener);
        } else {
            searchAPI.searchShowList(etKeyword.getText().toString(), 10, pageIndex, listener);
        }
    }

    private void collapseView() {
        BaseUtil.hideSoftInput(this);
    }

    private void setData(String result) {
        // Parses a reply for the current type and merges it. Example: page 1 returns 10 rows, so
        // the list is cleared and filled with 10, pageIndex becomes 2, and more may follow. A
        // later page of 4 rows makes 14, and because 4 is not 10 the footer says all items are
        // shown. An empty page leaves pageIndex unchanged; if the list is still empty, the footer
        // says nothing was found.
        List<MainObj> list1 = flowUtils.analyzeJSON(result, isSearchMovie);
        if (list1.size() > 0) {
            // 若为第一页数据要先清空原有缓存数据
            if (pageIndex == 1) {
                list.clear();
            }
            for (MainObj mainObj : list1) {
                list.add(mainObj);
            }
            adapter.notifyDataSetChanged();
            pageIndex++;
        }
        if (list.size() > 0 && list1.size() != 10) {
            listview1.setHasMore(false, "已经显示所有" + (isSearchMovie ? "电影" : "演出"));
        } else if (list.size() == 0) {
            listview1.setHasMore(false, "没有找到相关数据");
        }
        // list1 is cleared only after its rows have been copied into list.
        list1.clear();

        // On the first reply after the list has been measured, its height is pinned to that
        // measured value so later content does not resize it; lvHeight is nonzero after that, so
        // this block runs once.
        if (lvHeight == 0 && listview1.getMeasuredHeight() > 0) {
            lvHeight = listview1.getMeasuredHeight();
            LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) listview1
                    .getLayoutParams();
            lParams.height = lvHeight;
            listview1.setLayoutParams(lParams);
        }
    }

    private int lvHeight = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvClassMovie:
                setClassText(0);
                break;
            case R.id.tvClassShow:
                setClassText(1);
                break;
        }
    }

    private RequestListener searchListener = new RequestListener() {

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(String result) {
            // Ends the loading state first. With no rows yet, the failure text goes in the list
            // footer; otherwise the rows stay and a toast reports the failure.
            listview1.onLoadMoreComplete();
            if (adapter.getCount() == 0) {
                listview1.setFootInit(getString(R.string.network_timeout_try));
            } else {
                toastUtil.show(getString(R.string.get_failure_retry));
            }
        }

        @Override
        public void onComplete(String result) {
            // An empty reply only ends the loading state; rows, pageIndex and footer are left as
            // they were.
            listview1.onLoadMoreComplete();
            if (!TextUtils.isEmpty(result)) {
                setData(result);
            }
        }
    };

    // 执行搜索检查
    private void search() {
        // An empty keyword stops here with a toast, and nothing is reset.
        if (etKeyword.getText().length() == 0) {
            toastUtil.show(getString(R.string.msg_keywordempty));
            return;
        }
        collapseView();
        // 初始化搜索参数
        pageIndex = 1;
        list.clear();
        // A new adapter is built even when the type is unchanged, so a reply still pending for the
        // previous search is ignored.
        adapter = new TicketListAdapter(this, list, isSearchMovie, movieType);
        listview1.setAdapter(adapter);
        listview1.setHasMore(true);
        loadData();
        listview1.setIsLoading(true);
    }

    /**
     * Index 0 selects films and 1 selects shows. Picking the tab that is already selected does
     * nothing. Otherwise the tabs are recoloured and loading restarts from page 1 with the current
     * keyword, using the same steps as search but without the empty-keyword check or hiding the
     * keyboard.
     */
    private void setClassText(int index) {

        switch (index) {
            case 0:
                if (!isSearchMovie) {
                    isSearchMovie = true;
                    tvClassMovie.setTextColor(color_class_select);
                    tvClassShow.setTextColor(color_class_noselect);
                    list.clear();
                    pageIndex = 1;
                    listview1.setHasMore(true);
                    adapter = new TicketListAdapter(this, list, isSearchMovie, movieType);
                    listview1.setAdapter(adapter);
                    loadData();
                    listview1.setIsLoading(true);
                }
                break;
            case 1:
                if (isSearchMovie) {
                    isSearchMovie = false;
                    tvClassMovie.setTextColor(color_class_noselect);
                    tvClassShow.setTextColor(color_class_select);
                    list.clear();
                    pageIndex = 1;
                    listview1.setHasMore(true);
                    adapter = new TicketListAdapter(this, list, isSearchMovie, movieType);
                    listview1.setAdapter(adapter);
                    loadData();
                    listview1.setIsLoading(true);
                }
                break;
        }
    }
}
