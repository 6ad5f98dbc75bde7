/*
 * Mutable record of one circle, filled through setters. The counts are kept as strings just as
 * given, and only the manager list can be read back.
 */
package com.nortenia.sns.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子
 */
public class Circles {
	private String id;
	private String name;
	private String imgUrl;
	private String info;
	private String type;
	/**
	 * Stays false until setRecommend is called.
	 */
	private boolean recommend;
	private String creater;
	/**
	 * Each count is held as unparsed text and has a matching logo URL field.
	 */
	private String photoCount;
	private String photoLogoUrl;
	private String eventCount;
	private String eventLogoUrl;
	private String memberCount;
	private String memberLogoUrl;
	/** 管理员 */
	private final List<Member> manage = new ArrayList<Member>();

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setRecommend(boolean recommend) {
		this.recommend = recommend;
	}

	public void setCreater(String creater) {
		this.creater = creater;
	}

	public void setPhotoCount(String photoCount) {
		this.photoCount = photoCount;
	}

	public void setPhotoLogoUrl(String photoLogoUrl) {
		this.photoLogoUrl = photoLogoUrl;
	}

	public void setEventCount(String eventCount) {
		this.eventCount = eventCount;
	}

	public void setEventLogoUrl(String eventLogoUrl) {
		this.eventLogoUrl = eventLogoUrl;
	}

	public void setMemberCount(String memberCount) {
		this.memberCount = memberCount;
	}

	public void setMemberLogoUrl(String memberLogoUrl) {
		this.memberLogoUrl = memberLogoUrl;
	}

	/**
	 * Returns the live list, so managers are added by calling add on it. The field is final and is
	 * never replaced.
	 */
	public List<Member> getManage() {
		return manage;
	}
}
