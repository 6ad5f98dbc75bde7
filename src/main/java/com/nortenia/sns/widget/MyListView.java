/*
 * A ListView that adds an empty, unselectable header with no data in its constructor, so every
 * instance starts with that header in place.
 */
package com.nortenia.sns.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** ListView with one empty header row of its own, so list position p is item p-1. */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addHeaderView(new View(context), null, false);
	}
}
