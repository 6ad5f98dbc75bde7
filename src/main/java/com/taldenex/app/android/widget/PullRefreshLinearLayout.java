/*
 * Vertical list of related-article titles under a fixed heading, followed by a loading footer.
 * show appends one clickable title row per item to the inner layout, and each click opens a detail
 * or web page for that item; setIsLoading and setHasMore drive the footer, and clearAllView
 * empties the inner layout.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldenex.app.android.activity.AdvertisingInfoActivity;
import com.taldenex.app.android.activity.DetailPageLowMemoryActivity;
import com.taldenex.app.android.constant.AppConstant;
import com.nortenia.sns.R;
import com.nortenia.sns.structure.MainObj;

import java.util.List;

public class PullRefreshLinearLayout extends LinearLayout {

	private final Context context;
	private boolean isLoading = false;
	private boolean hasMore = true;
	private LayoutInflater inflater;
	private LinearLayout footerView;
	private TextView listview_foot_more;
	private ProgressBar listview_foot_progress;
	private LinearLayout rootLayout ;
	private BaseTextView tvTitle;
	private Integer fontColor;

	public PullRefreshLinearLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PullRefreshLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		inflater = LayoutInflater.from(context);
		fontColor = context.getResources().getColor(R.color.gray14);
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(context.getResources().getColor(R.color.white));
		// Padding is in dp converted with the app's density: 4 dp on the left, 2 dp top and
		// bottom.
		setPadding((int) (4*AppConstant.density),(int) (2*AppConstant.density),0, (int) (2*AppConstant.density));
		
		rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		
		tvTitle = new BaseTextView(context);
		tvTitle.setTextSize(18);
		tvTitle.setPadding(5, 10, 0, 10);
		tvTitle.setTextColor(context.getResources().getColor(R.color.gray16));
		tvTitle.setText("相关阅读");
		
		rootLayout.addView(tvTitle);
		
		footerView = (LinearLayout) inflater.inflate(
				R.layout.pull_to_refresh_footer, null);
		listview_foot_more = (TextView) footerView
				.findViewById(R.id.listview_foot_more);
		listview_foot_progress = (ProgressBar) footerView
				.findViewById(R.id.listview_foot_progress);

		footerView.setDrawingCacheBackgroundColor(0);
		// The footer starts invisible rather than gone, so its space is kept in the layout.
		footerView.setVisibility(View.INVISIBLE);

		addView(rootLayout);
		addView(footerView);
	}
	public void show(List<MainObj> list,int aid){
		// A null or empty list adds nothing; the item whose id equals aid is skipped, so three
		// items including aid give two rows.
		if(list==null||list.size()==0){			
			return ;
		}
		for (int i = 0; i < list.size(); i++) {
			if(list.get(i).getId()==aid){//是当前新闻不作为相关新闻
				continue;
			}
			final MainObj info = list.get(i);
			// tvTitle is reassigned to each new row, so after show it points to the last row
			// rather than the heading.
			tvTitle = new BaseTextView(context);
			tvTitle.setMaxLines(1);
			// Single line, cut with an ellipsis at the end.
			tvTitle.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
			tvTitle.setTextColor(fontColor);
			tvTitle.setTextSize(16);
			tvTitle.setPadding(5, 2, 0, 5);
			
			tvTitle.setText(info.getTitle());
			tvTitle.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int id = info.getId();
					Intent intent;
					// Items of type ent, film or show open the detail page; any other type opens
					// the web page and also passes its url. Every intent carries kind, id, title
					// and imgurl.
					if (info.getType().equals("ent") || info.getType().equals("film") 
							|| info.getType().equals("show")){
						intent= new Intent(context,DetailPageLowMemoryActivity.class);
						
					}else{
						intent= new Intent(context,AdvertisingInfoActivity.class);
						intent.putExtra("url", info.getUrl());
					}
					intent.putExtra("kind", info.getType());
					intent.putExtra("id", id);
					intent.putExtra("title", info.getTitle());
					intent.putExtra("imgurl", info.getImgUrl());
					context.startActivity(intent);
					
				}
			});
			rootLayout.addView(tvTitle);
		}
	}

	public void setIsLoading(boolean isLoading) {
		this.isLoading = isLoading;
		// Invisible keeps the footer's space, so the layout does not jump when loading toggles.
		footerView.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		// No more items forces the footer visible with an end message; passing true restores the
		// progress bar and loading text but leaves footer visibility to setIsLoading.
		if (!this.hasMore) {
			footerView.setVisibility(View.VISIBLE);
			listview_foot_progress.setVisibility(View.GONE);
			listview_foot_more.setText("没有更多相关阅读");
			listview_foot_more.setVisibility(View.VISIBLE);
		} else {
			listview_foot_progress.setVisibility(View.VISIBLE);
			listview_foot_more.setText(context.getResources().getString(
					R.string.pull_to_refresh_loading_label));
		}
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void clearAllView() {
		// Removes the heading as well as the rows, since both live in rootLayout.
		rootLayout.removeAllViews();
	}
}
