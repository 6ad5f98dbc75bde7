/*
 * Read-only row of the skin list with no setters or constructor, so its fields are set only by
 * reflection-based JSON mapping, as the skin list does through its subclass.
 */
package com.nortenia.sns.structure;

/**
 * 个人主页背景图选项。selected 为 1 表示当前选中。
 */
public class BackgroundSetting {
	private String banner_url;
	private String title;
	/**
	 * An int, so a missing key reads as 0, meaning not selected.
	 */
	private int selected;

	public String getBanner_url() {
		return banner_url;
	}

	public String getTitle() {
		return title;
	}

	public int getSelected() {
		return selected;
	}
}
