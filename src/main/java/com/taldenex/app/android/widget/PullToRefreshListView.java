/*
 * Runs two small state machines. onTouchEvent moves the header through DONE, PULL, RELEASE and
 * REFRESHING by drag distance, and setState shows the matching arrow, progress and text;
 * onRefreshComplete ends a refresh. loadMore guards its listener with isLoading and hasMore, and
 * updateFooter derives the footer from isLoading, footText, hasMore and footerVisible.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nortenia.sns.R;

/**
 * ListView with a pull-down refresh header (its one header of its own) and a load-more footer.
 * It is its own scroll listener: a caller that sets another one forwards to
 * {@link #onScroll} / {@link #onScrollStateChanged}. Load-more fires when the list comes to rest
 * at its end (or, with auto-load, as soon as the footer scrolls into view) and when the footer is
 * tapped; mode DISABLED turns both pulling and loading off.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

	public enum Mode {
		DISABLED, PULL_FROM_END
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/**
	 * Header states. Only DONE and REFRESHING fix the header's padding; in PULL and RELEASE the
	 * padding comes from the drag.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private final View header;
	private final ImageView arrow;
	private final ProgressBar headProgress;
	private final TextView tips, lastUpdated, footMore;
	private final ProgressBar footProgress;
	private final int headerHeight;
	private int state = DONE, scrollState = SCROLL_STATE_IDLE;
	/**
	 * Y of the touch where the pull began; -1 means no pull is being tracked.
	 */
	private float startY = -1;
	private Mode mode = Mode.PULL_FROM_END;
	private OnRefreshListener refreshListener;
	private OnLoadMoreListener loadMoreListener;
	private boolean isLoading, hasMore = true, autoLoad, footerVisible = true;
	private String footText;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.pull_to_refresh_header, this, false);
		arrow = (ImageView) header.findViewById(R.id.head_arrowImageView);
		headProgress = (ProgressBar) header.findViewById(R.id.head_progressBar);
		tips = (TextView) header.findViewById(R.id.head_tipsTextView);
		lastUpdated = (TextView) header.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured with unspecified specs before setState(DONE), so it can be hidden
		// by a top padding of minus its own height.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setState(DONE);
		addHeaderView(header, null, false);

		View footer = inflater.inflate(R.layout.pull_to_refresh_footer, this, false);
		footMore = (TextView) footer.findViewById(R.id.listview_foot_more);
		footProgress = (ProgressBar) footer.findViewById(R.id.listview_foot_progress);
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		addFooterView(footer, null, false);
		updateFooter();
		setOnScrollListener(this);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void setAutoLoadOnBottom(boolean autoLoad) {
		this.autoLoad = autoLoad;
	}

	public void setIsLoading(boolean isLoading) {
		this.isLoading = isLoading;
		if (isLoading) {
			// Clearing footText means that once loading ends, the footer falls back to the more or
			// no-more label unless new text is set.
			footText = null;
		}
		updateFooter();
	}

	public boolean IsLoading() {
		return isLoading;
	}

	public void onLoadMoreComplete() {
		setIsLoading(false);
	}

	public void onRefreshComplete() {
		lastUpdated.setText(getContext().getString(R.string.pull_to_refresh_update)
				+ DateFormat.format("MM-dd kk:mm", System.currentTimeMillis()));
		setState(DONE);
	}

	public void setHasMore(boolean hasMore) {
		setHasMore(hasMore, null);
	}

	/** footText replaces the footer's text (the "no more" label when hasMore is false) and shows the footer. */
	public void setHasMore(boolean hasMore, String footText) {
		this.hasMore = hasMore;
		this.footText = footText;
		// A text forces the footer to show; null leaves its visibility as it was.
		footerVisible |= footText != null;
		updateFooter();
	}

	public boolean getHasMore() {
		return hasMore;
	}

	/** Shows text in a resting footer (e.g. a timeout); a tap then loads again. */
	public void setFootInit(String text) {
		// Clearing isLoading lets the next tap or scroll to the end load again, provided hasMore
		// is still true.
		isLoading = false;
		footText = text;
		updateFooter();
	}

	public void setFooterViewVisibility(boolean visible) {
		footerVisible = visible;
		updateFooter();
	}

	private void updateFooter() {
		footProgress.setVisibility(footerVisible && isLoading ? VISIBLE : GONE);
		footMore.setVisibility(footerVisible ? VISIBLE : GONE);
		// Precedence is the loading label first, then any footText, then the more or no-more label
		// chosen by hasMore.
		if (isLoading) {
			footMore.setText(R.string.pull_to_refresh_loading_label);
		} else if (footText != null) {
			footMore.setText(footText);
		} else {
			footMore.setText(hasMore ? R.string.pull_to_refresh_more_label : R.string.pull_to_refresh_not_moredata_label);
		}
	}

	private void loadMore() {
		if (mode == Mode.DISABLED || loadMoreListener == null || isLoading || !hasMore) {
			return;
		}
		// isLoading is set before the listener runs, so scroll callbacks during the load are
		// turned away until onLoadMoreComplete or setFootInit clears it.
		setIsLoading(true);
		loadMoreListener.onLoadMore();
	}

	private boolean atEnd() {
		// getCount includes the pull header and the footer. With 10 rows the end is last visible
		// position 11, which is the footer.
		return getCount() > 0 && getLastVisiblePosition() >= getCount() - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		if (scrollState == SCROLL_STATE_IDLE && atEnd()) {
			loadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The scrollState check limits auto-load to scrolls in motion, because onScroll also
		// arrives from layout passes.
		if (autoLoad && scrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loadMore();
		}
	}

	private void setState(int state) {
		this.state = state;
		arrow.setVisibility(state == PULL || state == RELEASE ? VISIBLE : GONE);
		arrow.setRotation(state == RELEASE ? 180 : 0);
		headProgress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		tips.setText(state == REFRESHING ? R.string.pull_to_refresh_refreshing_label
				: state == RELEASE ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
		if (state == DONE) {
			// A padding of -headerHeight pushes the header fully out of sight; REFRESHING shows it
			// at its natural height.
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (state == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mode != Mode.DISABLED && refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// The start is taken once, at the first event seen while the header row is the
				// first visible row. Later moves keep that origin even after the list has
				// scrolled.
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				// Uses half the finger's travel as resistance. With headerHeight 100, a 300 px
				// drag gives 150, past the height, so the state is RELEASE with padding 50. A 120
				// px drag gives 60, so PULL with padding -40.
				int pull = startY < 0 ? 0 : (int) (ev.getY() - startY) / 2;
				if (pull > 0) {
					setState(pull > headerHeight ? RELEASE : PULL);
					header.setPadding(0, pull - headerHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				// Only a release past the header height refreshes; a shorter pull snaps back.
				if (state == RELEASE) {
					setState(REFRESHING);
					refreshListener.onRefresh();
				} else if (state == PULL) {
					setState(DONE);
				}
				break;
			}
		}
		// The event always reaches ListView as well, so the list still scrolls alongside the pull.
		return super.onTouchEvent(ev);
	}
}
