/*
 * Holds a recommended friend's name, head picture and relation, all as strings, so callers compare
 * relation by text, as in "3".equals(relation).
 */
package com.taldenex.app.android.bean;

/** A recommended friend; relation "0" none, "3" friends. */
public class FriendBean {
	private String name;
	private String relation;
	private String uhead;

	public String getName() {
		return name;
	}

	public String getRelation() {
		return relation;
	}

	public String getUhead() {
		return uhead;
	}
}
