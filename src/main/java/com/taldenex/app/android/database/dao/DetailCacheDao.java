/*
 * Extends BaseDao with a lookup of a DetailCache row by its aid value.
 */
package com.taldenex.app.android.database.dao;

import com.taldenex.app.android.pojo.DetailCache;

public interface DetailCacheDao<T, ID> extends BaseDao<T, ID>{

	public DetailCache findByAid(int aid);
	
}
