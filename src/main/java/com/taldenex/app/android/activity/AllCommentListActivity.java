/*
 * Lists the comments on one item, named by the "id" and "kind" extras, ten at a time, and loads
 * more when the user pulls up from the end of the list. ajaxLoad asks the API for page pageIndex,
 * with rlistener as the callback. Each successful response is added to the shared list that the
 * adapter displays, and pageIndex advances only while the server reports more rows than are held.
 * A failure or an empty response changes only the footer text.
 */
package com.taldenex.app.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.taldenex.app.android.adapter.CommentListAdapter;
import com.taldenex.app.android.api.DynamicAPI;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.bean.CommentBean;
import com.taldenex.app.android.utils.JSONHelper;
import com.taldenex.app.android.utils.JsonUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.taldenex.app.android.widget.PullToRefreshListView;
import com.nortenia.sns.R;
import com.nortenia.sns.bean.BaseBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;

/**
 * 显示所有评论
 */
public class AllCommentListActivity extends BaseActivity {
    private DynamicAPI api;
    private CommentListAdapter adapter;
    private List<CommentBean> list;
    private BaseBean<CommentBean> comment;
    private String title,kind;
    private int id;
    private Type typeToken;
    private PullToRefreshListView listview1;
    /**
     * This is the one-based page number of the next request; it is never reset, because the list
     * is only ever added to.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allcommentlist);
        findview();
        setListener();
        initInstance();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        }
    }

    private void findview() {
        listview1 = (PullToRefreshListView) findViewById(R.id.listview1);
        listview1.setMode(PullToRefreshListView.Mode.PULL_FROM_END);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.titleLogo).setVisibility(View.GONE);
    }
    private void setListener() {
        listview1.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                ajaxLoad();
            }
        });
    }

    private void initInstance() {
        api = DynamicAPI.getInstance();
        toastUtil = new ToastUtil(this);
        // The anonymous subclass keeps the full generic type BaseBean<CommentBean> at runtime, so
        // the JSON parser can build the nested list.
        typeToken = new TypeToken<BaseBean<CommentBean>>() {
        }.getType();

        intent = getIntent();
        title = intent.getStringExtra("title");
        ((TextView) findViewById(R.id.titleText)).setText(title + "-评论");
        kind = intent.getStringExtra("kind");
        // This defaults to 0 when the extra is absent.
        id = intent.getIntExtra("id", 0);

        list = new ArrayList<CommentBean>();
        // The adapter holds this same list object, so adding to it and then calling
        // notifyDataSetChanged updates the view.
        adapter = new CommentListAdapter(this, list);
        listview1.setAdapter(adapter);
        ajaxLoad();
        listview1.setIsLoading(true);
    }

    private void ajaxLoad() {
        // This always asks for 10 rows of the current pageIndex; onComplete advances the page, not
        // this method.
        api.getCommentList(id, kind, 10, pageIndex, rlistener);
    }

    private final RequestListener rlistener = new RequestListener() {

        @Override
        public void onStart() {
        }

        @Override
        public void onFailure(String result) {
            // The load-more state is ended first in every branch so that the list can start
            // another load.
            listview1.onLoadMoreComplete();
            if ("NetworkTimeout".equals(result)) {
                listview1.setFootInit(getString(R.string.network_timeout_try));
            }
        }

        @Override
        public void onComplete(String result) {
            listview1.onLoadMoreComplete();
            // A null, empty or list-less response skips parsing.
            if (!TextUtils.isEmpty(result) && JSONHelper.haslist(result)) {
                comment = (BaseBean<CommentBean>) JsonUtil.getMode(result, typeToken);
                list.addAll(comment.getData().getList());
                // With 25 rows in total, after page 1 the list holds 10, so pageIndex becomes 2;
                // after page 2 it holds 20, so it becomes 3; after page 3 it holds 25 and the
                // footer reports no more.
                if (comment.getData().getPage().getTotalRows() > list.size())
                    pageIndex++;
                else
                    listview1.setHasMore(false, "没有更多评论");
                adapter.notifyDataSetChanged();
            } else {
                // An empty first page shows the retry text, while an empty later page ends the
                // paging.
                if (pageIndex == 1) {
                    listview1.setFootInit(getString(R.string.network_timeout_try));
                } else {
                    listview1.setHasMore(false, "没有更多评论");
                }

            }
        }
    };
}
