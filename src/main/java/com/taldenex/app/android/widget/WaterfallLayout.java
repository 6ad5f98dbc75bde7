/*
 * Pull-refresh layout that keeps its own copy of the more-pages flag, readable through hasMore(),
 * while still passing each setHasMore on to the superclass.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The related-reading list under a detail page, which also tells whether more pages remain. */
public class WaterfallLayout extends PullRefreshLinearLayout {

	private boolean hasMore = true;

	public WaterfallLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
		super.setHasMore(hasMore);
	}

	public boolean hasMore() {
		return hasMore;
	}
}
