/*
 * Hooks ScrollView's scroll and touch callbacks and forwards them to one optional listener;
 * getView refreshes the cached child that the bottom test measures against.
 */
package com.nortenia.sns.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/** ScrollView that reports scrolling, reaching its top or bottom, and the end of a touch scroll. */
public class LazyScrollView extends ScrollView {

	public interface OnScrollListener {
		void onTop();

		void onScroll();

		void onBottom();

		void onScrolled();
	}

	private OnScrollListener listener;
	private View view;

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The scrolled content (the only child). */
	public View getView() {
		view = getChildAt(0);
		return view;
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener == null) {
			return;
		}
		listener.onScroll();
		// t is the new scroll offset. At 0 or less, onTop fires and the bottom test is skipped,
		// even when the content is too short to scroll.
		if (t <= 0) {
			listener.onTop();
		} else if (getView() != null && t + getHeight() >= view.getMeasuredHeight()) {
			listener.onBottom();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Fires on every finger lift, taps included, and before any fling has finished.
		if (ev.getAction() == MotionEvent.ACTION_UP && listener != null) {
			listener.onScrolled();
		}
		return super.onTouchEvent(ev);
	}
}
