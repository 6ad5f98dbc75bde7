/*
 * Chat row model. The five-argument constructor fills what a row shows, while id, userId, uc_uid
 * and isSucc are set afterwards through setters.
 */
package com.nortenia.sns.bean;

/**
 * 聊天列表中的一条消息。mark 为 true 表示自己发出的消息。
 */
public class MsgEx {
	/**
	 * Stays 0 until setId is called.
	 */
	private long id;
	private String headImageUrl;
	private String name;
	private String time;
	private String info;
	private String userId;
	private String uc_uid;
	private boolean mark;
	/** 发送状态：1 成功，0 失败 */
	private int isSucc = 1;

	/**
	 * Every field keeps its default: the text fields are null, mark is false and isSucc is 1.
	 */
	public MsgEx() {
	}

	/**
	 * The argument order puts headImageUrl first and mark last; id, userId and uc_uid are not set
	 * here.
	 */
	public MsgEx(String headImageUrl, String name, String time, String info, boolean mark) {
		this.headImageUrl = headImageUrl;
		this.name = name;
		this.time = time;
		this.info = info;
		this.mark = mark;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUc_uid() {
		return uc_uid;
	}

	public void setUc_uid(String uc_uid) {
		this.uc_uid = uc_uid;
	}

	public boolean isMark() {
		return mark;
	}

	public void setMark(boolean mark) {
		this.mark = mark;
	}

	public int getIsSucc() {
		return isSucc;
	}

	public void setIsSucc(int isSucc) {
		this.isSucc = isSucc;
	}
}
