/*
 * A View subclass with only the layout-inflation constructor; it adds no drawing or behaviour of
 * its own.
 */
package com.nortenia.sns.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** The wheel picker its listeners report on; nothing in the app places or drives one. */
public class WheelView extends View {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
