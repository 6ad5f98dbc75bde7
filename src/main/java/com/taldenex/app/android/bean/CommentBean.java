/*
 * Holds one comment's avatar, user name, ctime and text as strings; with no setters, each value
 * stays null until something fills the fields directly.
 */
package com.taldenex.app.android.bean;

/** One comment of a 6005 reply. */
public class CommentBean {
	private String avatar;
	private String username;
	private String ctime;
	private String content;

	public String getAvatar() {
		return avatar;
	}

	public String getUsername() {
		return username;
	}

	public String getCtime() {
		return ctime;
	}

	public String getContent() {
		return content;
	}
}
