/*
 * One row per keyword: ORMLite generates _id on insert, and userName, userId, searchRecords and
 * createDate map to columns of the same names. createDate has only a setter, so rows are written
 * with a time that is not read back through this class.
 */
package com.taldenex.app.android.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/** A star search keyword a user entered (UserSearchDaoImpl). */
@DatabaseTable(tableName = "usersearchrecords")
public class UserSearchRecords {
	/**
	 * Null until the row has been created, when ORMLite sets it.
	 */
	@DatabaseField(generatedId = true)
	private Integer _id;
	@DatabaseField
	private String userName;
	@DatabaseField
	private String userId;
	@DatabaseField
	private String searchRecords;
	@DatabaseField
	private Date createDate;

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSearchRecords() {
		return searchRecords;
	}

	public void setSearchRecords(String searchRecords) {
		this.searchRecords = searchRecords;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
}
