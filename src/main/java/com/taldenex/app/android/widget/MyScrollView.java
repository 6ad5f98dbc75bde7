/*
 * Scroll view for a detail page. onScrollChanged passes every vertical position to the listener
 * and also reports reaching the bottom. scrollToAnimation drives scrollTo from a ValueAnimator,
 * and IsAnimation reads true while that runs.
 */
package com.taldenex.app.android.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView of the detail page: reports each scroll position and reaching the bottom, and can
 * animate a scroll (message 90 to the given handler when done).
 */
public class MyScrollView extends ScrollView {

	public interface OnScrollListener {
		void OnScroll(int y);

		void OnScrollToBottom();
	}

	private OnScrollListener listener;
	private boolean animating;
	/** Scroll position where the related-items list starts (kept for the page; it does the snapping). */
	private int criticalHeight;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}

	public void setCriticalHeight(int criticalHeight) {
		this.criticalHeight = criticalHeight;
	}

	/**
	 * True from the start of a scrollToAnimation until its end callback runs.
	 */
	public boolean IsAnimation() {
		return animating;
	}

	public void scrollToAnimation(int from, int to, int duration, final Handler handler) {
		animating = true;
		ValueAnimator animator = ValueAnimator.ofInt(from, to);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				scrollTo(0, (Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
				handler.sendEmptyMessage(90);
			}
		});
		animator.start();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener == null) {
			return;
		}
		listener.OnScroll(t);
		// Bottom means the view's lower edge has reached the end of the content. With content 2000
		// px tall and a view 800 px tall, t of 1200 counts. The report repeats for every scroll
		// change at the bottom.
		if (getChildCount() > 0 && t + getHeight() >= getChildAt(0).getMeasuredHeight()) {
			listener.OnScrollToBottom();
		}
	}
}
