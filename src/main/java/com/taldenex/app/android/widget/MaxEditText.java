/*
 * EditText with SetMaxLength, which caps typed or pasted input with a length filter.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/** EditText whose text length can be capped. */
public class MaxEditText extends EditText {

	public MaxEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void SetMaxLength(int max) {
		// This replaces every filter set before.
		setFilters(new InputFilter[] { new InputFilter.LengthFilter(max) });
	}
}
