/*
 * Footer that, once a load-more listener is set, swaps its text for a loading row on click and
 * notifies the listener; reset clears the loading flag and hides the row again.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortenia.sns.R;

public class LoadMoreView extends RelativeLayout implements View.OnClickListener {

	OnLoadMoreClickListener listener;
	TextView loadMoreTextView;
	LinearLayout loadingLayout;
	private boolean isLoading;

	public boolean isLoading() {
		return isLoading;
	}

	public interface OnLoadMoreClickListener {
		void onLoadMoreClick();
	}

	public void setOnLoadMoreClickListener(OnLoadMoreClickListener listener) {
		this.listener = listener;
	}

	public LoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		// Children exist only after inflation, so both views are null until this runs.
		loadingLayout = (LinearLayout) findViewById(R.id.loading);
		loadMoreTextView = (TextView) findViewById(R.id.listview_foot_more);
	}

	@Override
	public void onClick(View v) {
		// Without a listener a click changes nothing. isLoading stays true until reset is called.
		if (listener != null) {
			isLoading = true;
			loadMoreTextView.setVisibility(View.GONE);
			loadingLayout.setVisibility(View.VISIBLE);
			listener.onLoadMoreClick();
		}
	}

	public void reset() {
		isLoading = false;
		// Only the loading row is hidden; the text view's visibility is left as it is.
		loadingLayout.setVisibility(View.GONE);
	}

}
