/*
 * List view that paints a section header over its top edge after the rows are drawn. It asks the
 * adapter to fill the header for the first visible row, and paints nothing when the adapter
 * declines.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that draws a section header pinned at its top. The adapter fills the header for the
 * first visible row by implementing {@link PinnedHeaderAdapter}.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedHeaderAdapter {
		/** Fills header for the section of position; false hides it. */
		boolean configurePinnedHeader(View header, int position);
	}

	private View header;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPinnedHeaderView(View header) {
		this.header = header;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		// ListView wraps the adapter once header or footer views are added, so the app's own
		// adapter is unwrapped first.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		int position = getFirstVisiblePosition() - getHeaderViewsCount();
		if (header == null || !(adapter instanceof PinnedHeaderAdapter) || position < 0 || position >= adapter.getCount()
				|| !((PinnedHeaderAdapter) adapter).configurePinnedHeader(header, position)) {
			return;
		}
		// The header is never added as a child. It is therefore measured at the list's width and
		// laid out on every draw, and it receives no touch events.
		header.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		header.layout(0, 0, getWidth(), header.getMeasuredHeight());
		header.draw(canvas);
	}
}
