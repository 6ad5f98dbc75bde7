/*
 * Waterfall list that shows its adapter two items per row through the Columns wrapper.
 * onTouchEvent turns the drag into header padding through setHeader, and a release past the header
 * height sets refreshing and calls onRefresh until stopRefresh. Load-more sets loading and calls
 * onLoadMore until stopLoadMore. Both stop calls also recompute the row count.
 */
package com.taldenex.app.android.xlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortenia.sns.R;

/**
 * Two-column waterfall list with a pull-down refresh header and a load-more footer. The
 * adapter's items are laid out two to a row. Load-more runs on {@link #startLoadMore()}, on a tap
 * of the footer and when the list comes to rest at its end; each ends with {@link #stopLoadMore()}.
 */
public class XListView extends PLA_AbsListView {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private static final int COLUMNS = 2;
	private final View header;
	private final TextView headerHint, footerHint;
	private final ProgressBar headerProgress, footerProgress;
	private final int headerHeight;
	private IXListViewListener listener;
	private Columns columns;
	/**
	 * ready is true while the pull is past the header height; loading and refreshing hold off
	 * repeat calls until the matching stop call.
	 */
	private boolean pullLoadEnable = true, loading, refreshing, ready;
	private float startY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		headerProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setHeader(0);
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoadEnable && !loading) {
					startLoadMore();
				}
			}
		});
		addFooterView(footer, null, false);
		// Puts the footer into its resting text; with no adapter set yet, refreshRows does
		// nothing.
		stopLoadMore();
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The list sees only Columns, so the positions and counts it reports are rows plus the
		// header and footer.
		columns = adapter == null ? null : new Columns(adapter);
		super.setAdapter(columns);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		// Only the hint's visibility changes here; the flag itself also stops the tap and
		// idle-at-end triggers.
		footerHint.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setFooterHint(String hint) {
		footerHint.setText(hint);
	}

	public void startLoadMore() {
		// loading is not checked here. The footer tap and the idle-at-end hook check it first, but
		// a direct call does not.
		loading = true;
		footerProgress.setVisibility(VISIBLE);
		footerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	public void stopLoadMore() {
		loading = false;
		footerProgress.setVisibility(GONE);
		footerHint.setText(R.string.xlistview_footer_hint_normal);
		refreshRows();
	}

	public void stopRefresh() {
		refreshing = false;
		setHeader(0);
		refreshRows();
	}

	private void refreshRows() {
		if (columns != null) {
			columns.update();
		}
	}

	@Override
	protected void onScrollStateChanged(int scrollState) {
		// getCount includes the header and footer, so the end is reached when the footer is the
		// last visible position.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && pullLoadEnable && !loading && getCount() > 0
				&& getLastVisiblePosition() >= getCount() - 1) {
			startLoadMore();
		}
	}

	/** pull: how far the header is pulled down, 0 hides it. */
	private void setHeader(int pull) {
		// ready is recomputed on every call, so setHeader(0) always clears it.
		ready = pull > headerHeight;
		// With headerHeight 80, pull 0 gives -80 (hidden), pull 50 gives -30, and pull 120 gives
		// 40 and sets ready. Pulls over 160 stop at 80. While refreshing, the padding is 0
		// whatever the pull.
		header.setPadding(0, refreshing ? 0 : Math.min(pull, headerHeight * 2) - headerHeight, 0, 0);
		headerProgress.setVisibility(refreshing ? VISIBLE : GONE);
		headerHint.setText(refreshing ? R.string.xlistview_header_hint_loading
				: ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// No new pull starts while refreshing or without a listener; the event still goes to the
		// list.
		if (!refreshing && listener != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// at the top: the collapsed header (0 px) may not be laid out, so the first row may be 1
				if (startY < 0 && getFirstVisiblePosition() <= 1 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0)) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					// Uses half the finger's travel, clamped at 0 so that moving above the start
					// keeps the header hidden.
					setHeader(Math.max(0, (int) (ev.getY() - startY) / 2));
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (ready) {
					// refreshing is set before setHeader(0), so the header stays open at padding 0
					// with its progress showing instead of collapsing.
					refreshing = true;
					setHeader(0);
					listener.onRefresh();
				} else {
					setHeader(0);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	/** Lays the wrapped adapter's items out two to a row. */
	private static class Columns extends BaseAdapter {
		private final ListAdapter items;
		private int rows;

		Columns(ListAdapter items) {
			this.items = items;
			// Rows round up: 5 items give 3 rows, and the last row holds one item.
			rows = (items.getCount() + COLUMNS - 1) / COLUMNS;
			// Any change in the wrapped adapter recomputes the row count and notifies the list.
			items.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					update();
				}

				@Override
				public void onInvalidated() {
					update();
				}
			});
		}

		void update() {
			rows = (items.getCount() + COLUMNS - 1) / COLUMNS;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return rows;
		}

		@Override
		public Object getItem(int row) {
			return items.getItem(row * COLUMNS);
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout line = (LinearLayout) convertView;
			if (line == null) {
				line = new LinearLayout(parent.getContext());
				for (int c = 0; c < COLUMNS; c++) {
					line.addView(new FrameLayout(parent.getContext()),
							new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				}
			}
			for (int c = 0; c < COLUMNS; c++) {
				FrameLayout cell = (FrameLayout) line.getChildAt(c);
				int position = row * COLUMNS + c;
				// Cells past the last item stay in the layout but invisible, so a lone left item
				// keeps half the width. With 5 items, row 2 shows item 4 and hides position 5.
				if (position >= items.getCount()) {
					cell.setVisibility(INVISIBLE);
					continue;
				}
				cell.setVisibility(VISIBLE);
				View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
				// The cell's current child is offered back to the wrapped adapter for reuse, and
				// it is swapped out only when a different view comes back.
				View view = items.getView(position, old, cell);
				if (view != old) {
					cell.removeAllViews();
					cell.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				}
			}
			return line;
		}
	}
}
