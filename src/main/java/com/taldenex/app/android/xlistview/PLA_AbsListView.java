/*
 * List view that reroutes scroll callbacks. The constructor installs one platform listener that
 * first calls the onScrollStateChanged hook for subclasses. It then forwards both callbacks, with
 * this view as argument, to the listener set through setOnScrollListener.
 */
package com.taldenex.app.android.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/** Base of the waterfall list: a list whose scroll listener is told about this view. */
public class PLA_AbsListView extends ListView {

	public interface OnScrollListener {
		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}

	private OnScrollListener scrollListener;

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				PLA_AbsListView.this.onScrollStateChanged(scrollState);
				if (scrollListener != null) {
					scrollListener.onScrollStateChanged(PLA_AbsListView.this, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (scrollListener != null) {
					scrollListener.onScroll(PLA_AbsListView.this, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	/**
	 * This overload takes the class's own listener type, so it leaves the platform listener in
	 * place. Passing an AbsListView.OnScrollListener to the inherited setter would replace it and
	 * stop both the hook and the forwarding.
	 */
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
	}

	/** For subclasses: the scroll state changed. */
	protected void onScrollStateChanged(int scrollState) {
	}
}
