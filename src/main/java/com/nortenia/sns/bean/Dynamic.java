/*
 * Holds one post. The four-argument constructor sets everything except name, which only setName
 * fills. type has no setter, so it stays 0 unless it is given at construction.
 */
package com.nortenia.sns.bean;

/**
 * 动态（说说）
 */
public class Dynamic {
	private int type;
	private String name;
	private String content;
	private String imageUrl;
	private String time;

	public Dynamic() {
	}

	/**
	 * The argument order is type, content, time, imageUrl, which differs from the field order.
	 */
	public Dynamic(int type, String content, String time, String imageUrl) {
		this.type = type;
		this.content = content;
		this.time = time;
		this.imageUrl = imageUrl;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
