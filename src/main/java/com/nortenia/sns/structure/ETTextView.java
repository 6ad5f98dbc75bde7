/*
 * TextView subclass that carries the SeatItem it displays and a selected flag, so code holding the
 * view can read both straight from it.
 */
package com.nortenia.sns.structure;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 自定义的TextView 告诉我们它的值和一些其它数据 当然跟SeatItem是对应的
 *
 */
public class ETTextView extends TextView {

	/**
	 * Public and also exposed by accessors; null until set, so readers must check it before use.
	 */
	public SeatItem seatItem = null;
	/**
	 * False by default; read and written through getSeclect/setSeclect or directly.
	 */
	public boolean isSeclect;// 是否被选中

	public ETTextView(Context context) {
		super(context);
	}

	public ETTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ETTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SeatItem getSeatItem() {
		return seatItem;
	}

	public void setSeatItem(SeatItem seatItem) {
		this.seatItem = seatItem;
	}

	public boolean getSeclect() {
		return isSeclect;
	}

	public void setSeclect(boolean isSeclect) {
		this.isSeclect = isSeclect;
	}

}
