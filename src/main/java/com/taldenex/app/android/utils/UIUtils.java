/*
 * Measures a detached view to find its natural size.
 */
package com.taldenex.app.android.utils;

import android.view.View;
import android.view.ViewGroup;

public class UIUtils {

	/** Measures a view that is not attached yet, so getMeasuredWidth/Height can be read. */
	public static void MeasureView(View view) {
		ViewGroup.LayoutParams p = view.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED with size 0. A fixed width is then used exactly, and
		// MATCH_PARENT or WRAP_CONTENT leave the width unconstrained; only a positive height is
		// forced.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int heightSpec = p.height > 0 ? View.MeasureSpec.makeMeasureSpec(p.height, View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(widthSpec, heightSpec);
	}
}
