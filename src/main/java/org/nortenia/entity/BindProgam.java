/*
 * Describes the bindprogam table with column-name constants, content URIs and MIME types, and
 * holds one row in a mutable bean with one boxed field per column. Nothing here reads or writes
 * the database; callers map between rows and the bean through the getters and setters. Every field
 * is a wrapper type, so null marks a column that has not been set, not zero.
 */
package org.nortenia.entity;

import android.net.Uri;

public class BindProgam {

	public static final String BINDPROGAM_TABLE_NAME = "bindprogam";

	public static final String NAME = "name";
	public static final String USERID = "userId";
	/**
	 * Cursor MIME types in Android's dir/item form: the first is for a set of rows and the second
	 * is for a single row.
	 */
	public static final String BINDPROGAM_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.taldenex.ofuser";
	public static final String BINDPROGAM_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.taldenex.ofuser";

	/**
	 * Addresses the whole table. The _ID_URI_BASE form below adds only a trailing slash, so
	 * appending a row id gives a single-row URI: base plus "7" gives .../bindprogam/7.
	 */
	public static final Uri BINDPROGAM_URI = Uri
			.parse("content://com.nortenia.db/" + BINDPROGAM_TABLE_NAME);
	public static final Uri BINDPROGAM_ID_URI_BASE = Uri
			.parse("content://com.nortenia.db/" + BINDPROGAM_TABLE_NAME + "/");
	public static final String BINDPROGAM_COMMENT = "comment";
	public static final String BINDPROGAM_COMMENT_BAGUA = "comment_diagrams";
	public static final String BINDPROGAM_LOVE = "love";
	public static final String BINDPROGAM_LOVE_BAGUA = "love_diagrams";
	public static final String BINDPROGAM_CTIME = "ctime";
	/**
	 * Row-id column, named _id after Android's cursor convention; it matches the _id field below.
	 */
	public static final String BINDPROGAM_ID = "_id";
	public static final String BINDPROGAM_WANT = "want";
	public static final String BINDPROGAM_STATUS = "status";

	private Long _id;

	private String name;

	private Integer want;

	private Integer love;

	private Integer comment;

	private Integer love_diagrams;

	private Integer comment_diagrams;

	private Integer status;

	private String userId;

	public BindProgam() {

	}

	/**
	 * Fills every column field except _id, which stays null until set_id is called.
	 */
	public BindProgam(String name, Integer want, Integer love, Integer comment,
			Integer love_diagrams, Integer comment_diagrams, Integer status,
			String userId) {
		this.name = name;
		this.want = want;
		this.love = love;
		this.comment = comment;
		this.love_diagrams = love_diagrams;
		this.comment_diagrams = comment_diagrams;
		this.status = status;
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getWant() {
		return want;
	}

	public void setWant(Integer want) {
		this.want = want;
	}

	public Integer getLove() {
		return love;
	}

	public void setLove(Integer love) {
		this.love = love;
	}

	public Integer getComment() {
		return comment;
	}

	public void setComment(Integer comment) {
		this.comment = comment;
	}

	public Integer getLove_diagrams() {
		return love_diagrams;
	}

	public void setLove_diagrams(Integer love_diagrams) {
		this.love_diagrams = love_diagrams;
	}

	public Integer getComment_diagrams() {
		return comment_diagrams;
	}

	public void setComment_diagrams(Integer comment_diagrams) {
		this.comment_diagrams = comment_diagrams;
	}

	/**
	 * Lists every field, _id included, so any column not yet set prints as null.
	 */
	@Override
	public String toString() {
		return "BindProgam [_id=" + _id + ", name=" + name + ", want=" + want
				+ ", love=" + love + ", comment=" + comment
				+ ", love_diagrams=" + love_diagrams + ", comment_diagrams="
				+ comment_diagrams + ", status=" + status + ", userId="
				+ userId + "]";
	}

}
