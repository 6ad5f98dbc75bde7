/*
 * Extends BaseDao with UserSearchRecords operations: lookup by user name, upsert and delete by
 * matching fields, and a delete of every record.
 */
package com.taldenex.app.android.database.dao;

import com.taldenex.app.android.pojo.UserSearchRecords;

public interface UserSearchDao<T, ID> extends BaseDao<T, ID>{

	public UserSearchRecords queryUserByUserName(UserSearchRecords user) throws Exception;

	public boolean insertOrUpdateByUserName(UserSearchRecords user) throws Exception;

	public boolean deleteByUserName(String userId) throws Exception;

	public boolean deleteAll() throws Exception;
	
}
