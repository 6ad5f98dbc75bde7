/*
 * Record of one circle event whose fields can only be set one by one; this class has no getters.
 */
package com.nortenia.sns.bean;

/**
 * 圈子活动
 */
public class Event {
	private String id;
	private String name;
	private String logoUrl;
	private String timeline;
	private int type;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public void setTimeline(String timeline) {
		this.timeline = timeline;
	}

	public void setType(int type) {
		this.type = type;
	}
}
