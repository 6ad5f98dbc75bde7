/*
 * Player record passed between screens through Intents, so every field must stay Serializable.
 * Several fields can be set but have no getter.
 */
package com.nortenia.sns.bean;

import java.io.Serializable;

/**
 * 玩家（好友、圈子成员）。Serializable，作为 Intent 的 extra 传递。
 */
public class Member implements Serializable {
	/**
	 * A fixed value means deserialization does not reject instances because of a computed class
	 * hash when the class changes.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String uid;
	private String uc_uid;
	private String name;
	private String headImageUrl;
	private String info;
	private String location;
	private String pinyin;
	private String pinyinHead;
	private int sex;
	/**
	 * Stays at 0 until setTotalUnread is called.
	 */
	private int totalUnread;
	private long ctime;

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUc_uid(String uc_uid) {
		this.uc_uid = uc_uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinyinHead() {
		return pinyinHead;
	}

	public void setPinyinHead(String pinyinHead) {
		this.pinyinHead = pinyinHead;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getTotalUnread() {
		return totalUnread;
	}

	public void setTotalUnread(int totalUnread) {
		this.totalUnread = totalUnread;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
}
