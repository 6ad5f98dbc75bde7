package com.nortenia.sns.wheelview;

/**
 * 改变监听事件
 */
public interface OnWheelChangedListener {
	/**
	 * 改变监听事件
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
