/*
 * Plain TextView subclass that can be created in code or inflated from layout XML.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The app's plain text view. */
public class BaseTextView extends TextView {

	public BaseTextView(Context context) {
		super(context);
	}

	public BaseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
