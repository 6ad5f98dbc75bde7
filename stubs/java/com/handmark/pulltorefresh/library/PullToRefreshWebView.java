// Stand-in for the handmark pull-to-refresh library's PullToRefreshWebView (not served by any registry).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.webkit.WebView;

/** A WebView that refreshes on a pull down from its top. */
public class PullToRefreshWebView extends PullToRefreshBase<WebView> {

	public PullToRefreshWebView(Context context) {
		super(context);
	}

	@Override
	protected WebView createRefreshableView(Context context) {
		return new WebView(context);
	}

	@Override
	protected boolean isReadyForPull() {
		return getRefreshableView().getScrollY() == 0;
	}
}
