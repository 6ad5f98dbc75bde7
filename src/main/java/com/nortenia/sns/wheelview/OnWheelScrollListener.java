package com.nortenia.sns.wheelview;

/**
 * 滚动监听事件
 */
public interface OnWheelScrollListener {
	/**
	 * 滚动开始
	 */
	void onScrollingStarted(WheelView wheel);

	/**
	 * 滚动结束
	 */
	void onScrollingFinished(WheelView wheel);
}
