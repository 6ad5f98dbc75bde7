/*
 * A TextView that only carries state for a seat cell: the SeatItemObj it shows and a selected
 * flag, reachable through public fields or the getter and setter pairs, while drawing and text
 * handling stay those of TextView.
 */
package com.nortenia.sns.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.nortenia.sns.structure.SeatItemObj;

public class SeatTextView extends TextView {
	public SeatItemObj seatItem = null;
	public boolean isSeclect;

	public SeatTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SeatTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SeatTextView(Context context) {
		super(context);
	}

	public SeatItemObj getSeatItem() {
		return seatItem;
	}

	public void setSeatItem(SeatItemObj seatItem) {
		this.seatItem = seatItem;
	}

	public boolean getSeclect() {
		return isSeclect;
	}

	public void setSeclect(boolean isSeclect) {
		this.isSeclect = isSeclect;
	}

}
