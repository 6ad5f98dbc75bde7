/*
 * Static view helper that applies a drawable resource as a view's background through
 * setBackgroundResource.
 */
package com.nortenia.sns.util;

import android.content.Context;
import android.view.View;

public class ViewUtil {

	/** Sets the view's background drawable; 0 clears it. */
	public static void setBackground(Context context, View view, int resId) {
		view.setBackgroundResource(resId);
	}
}
