/*
 * Two equal-width text tabs built in code. select repaints both, giving the chosen one a blue
 * background and white text; a tap on the other tab selects it and reports its index.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Two-tab switch (e.g. movies / shows); tapping the other tab selects it and reports its index. */
public class SliderButtonWidget extends LinearLayout {

	public interface OnSliderButtonClick {
		void onClick(int index);
	}

	private static final int BLUE = 0xff3a8ee6;
	private final TextView[] tabs = new TextView[2];
	private OnSliderButtonClick listener;
	/**
	 * Index (0 or 1) of the highlighted tab; it is changed only through select.
	 */
	private int selected;

	public SliderButtonWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < 2; i++) {
			final int index = i;
			tabs[i] = new TextView(context);
			tabs[i].setGravity(Gravity.CENTER);
			tabs[i].setPadding(20, 8, 20, 8);
			tabs[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the tab that is already selected does nothing and is not reported.
					if (index != selected) {
						select(index);
						if (listener != null) {
							listener.onClick(index);
						}
					}
				}
			});
			// Width 0 with weight 1 splits the row evenly between the two tabs.
			addView(tabs[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		// Tab 0 starts selected without notifying anyone, since no listener can be set yet.
		select(0);
	}

	private void select(int index) {
		selected = index;
		for (int i = 0; i < 2; i++) {
			tabs[i].setBackgroundColor(i == index ? BLUE : Color.WHITE);
			tabs[i].setTextColor(i == index ? Color.WHITE : BLUE);
		}
	}

	public void setTextView1(String text) {
		tabs[0].setText(text);
	}

	public void setTextView2(String text) {
		tabs[1].setText(text);
	}

	public void setOnSliderButtonClick(OnSliderButtonClick listener) {
		this.listener = listener;
	}
}
