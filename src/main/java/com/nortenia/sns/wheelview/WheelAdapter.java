/*
 * Supplies a wheel's items as strings by index, with count and maximum length.
 */
package com.nortenia.sns.wheelview;

public interface WheelAdapter {
	/**
	 * 获得数据条目数
	 */
	int getItemsCount();

	/**
	 * 获取指定索引的数据
	 */
	String getItem(int index);

	/**
	 * 获取数据的最大长度
	 */
	int getMaximumLength();
}
