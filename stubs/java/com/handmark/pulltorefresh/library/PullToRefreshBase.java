// Stand-in for the handmark pull-to-refresh library's PullToRefreshBase (not served by any registry).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Holds a refreshable view under a hidden indicator. Pulling down while the view is at its top and
 * letting go far enough shows the indicator and calls the refresh listener until
 * {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/**
	 * In this stub the interface is nested and offers only setLoadingDrawable, unlike the library,
	 * whose top-level ILoadingLayout also sets the pull, release, refreshing and last-updated
	 * labels.
	 */
	public interface ILoadingLayout {
		void setLoadingDrawable(Drawable drawable);
	}

	private final ImageView indicator;
	private final T refreshableView;
	private OnRefreshListener<T> listener;
	private float startY = -1;

	protected PullToRefreshBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
		indicator = new ImageView(context);
		indicator.setVisibility(GONE);
		addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		refreshableView = createRefreshableView(context);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** True when the view shows its top, so a pull down means refresh. */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public ILoadingLayout getLoadingLayoutProxy() {
		return new ILoadingLayout() {
			@Override
			public void setLoadingDrawable(Drawable drawable) {
				indicator.setImageDrawable(drawable);
			}
		};
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		indicator.setVisibility(GONE);
	}

	private float pulled(MotionEvent ev) {
		return startY < 0 ? 0 : ev.getY() - startY;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			startY = isReadyForPull() && indicator.getVisibility() == GONE ? ev.getY() : -1;
		}
		return ev.getAction() == MotionEvent.ACTION_MOVE && pulled(ev) > 20 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if ((ev.getAction() == MotionEvent.ACTION_UP) && pulled(ev) > 60 * getResources().getDisplayMetrics().density) {
			indicator.setVisibility(VISIBLE);
			if (listener != null) {
				listener.onRefresh(this);
			}
		}
		if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
			startY = -1;
		}
		return startY >= 0;
	}
}
