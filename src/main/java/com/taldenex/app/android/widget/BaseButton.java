/*
 * Plain Button subclass whose only constructor takes attributes, so it is made from layout XML.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The app's plain button (title bar's right button). */
public class BaseButton extends Button {

	public BaseButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
