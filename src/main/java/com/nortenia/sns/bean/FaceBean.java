/*
 * Immutable triple linking an emoticon's text tag to its drawable name and resource id, all fixed
 * at construction.
 */
package com.nortenia.sns.bean;

/**
 * 表情：文字标记、drawable 名称及资源 id
 */
public class FaceBean {
	public final String tag;
	public final String drawableName;
	public final int resId;

	public FaceBean(String tag, String drawableName, int resId) {
		this.tag = tag;
		this.drawableName = drawableName;
		this.resId = resId;
	}
}
