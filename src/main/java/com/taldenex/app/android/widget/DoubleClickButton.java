/*
 * Detects two presses within 300 ms by counting ACTION_DOWN events in a touch listener, and calls
 * the double-click listener when the second press comes soon enough; the touch listener returns
 * false so normal click handling still runs.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

public class DoubleClickButton extends Button {

	private OnDoubleClickListener doubleClickListener;
	private long firstClick;
	private long lastClick;
	private int count;

	public DoubleClickButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DoubleClickButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public DoubleClickButton(Context context) {
		super(context);
		init();
	}
	
	private void init(){
		setOnTouchListener(new ButtonOnTouchListener());

	}
	
	
	public void setOnDoubleClickListener(OnDoubleClickListener doubleClickListener) {
		this.doubleClickListener = doubleClickListener;
	}

	private class ButtonOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (doubleClickListener == null) {
				return false;
			}
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				// not first time
				if (firstClick != 0 && System.currentTimeMillis() - firstClick > 300) {
					count = 0;
				}
				count++;
				if (count == 1) {
					firstClick = System.currentTimeMillis();
				} else if (count == 2) {
					lastClick = System.currentTimeMillis();
					if (lastClick - firstClick < 300) {
						doubleClickListener.onDoubleClick(DoubleClickButton.this);
					}
					clear();
				}
			}
			return false; // must false to support click event
		}

		private void clear() {
			count = 0;
			firstClick = 0;
			lastClick = 0;
		}
	}

	public interface OnDoubleClickListener {
		public void onDoubleClick(View v);
	}

}
