/*
 * Plain holder for the current user's profile, filled and read through its accessors; every value
 * is a string, so flags such as sex and checkin_status are compared as text.
 */
package com.nortenia.sns.structure;

/**
 * 当前用户的个人资料（ma 1017）。sex "1" 为男；checkin_status "1" 为今日已签到。
 */
public class User {
	private String userName;
	private String nickname;
	/**
	 * Compare as text, e.g. "1".equals(getSex()); a null means the value was never set.
	 */
	private String sex;
	private String uheadUrl;
	private String checkin_status;

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUheadUrl() {
		return uheadUrl;
	}

	public void setUheadUrl(String uheadUrl) {
		this.uheadUrl = uheadUrl;
	}

	public String getCheckin_status() {
		return checkin_status;
	}

	public void setCheckin_status(String checkin_status) {
		this.checkin_status = checkin_status;
	}
}
