/*
 * Linear layout that passes each size change to an OnResizeListener after the normal handling, so
 * a screen can notice the keyboard shrinking or restoring its height.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** LinearLayout that reports size changes (the soft keyboard showing or hiding). */
public class ResizeLinearLayout extends LinearLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener listener;

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			// The first call, at initial layout, has oldw and oldh of 0.
			listener.OnResize(w, h, oldw, oldh);
		}
	}
}
