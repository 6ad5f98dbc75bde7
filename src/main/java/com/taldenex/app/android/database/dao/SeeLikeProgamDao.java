package com.taldenex.app.android.database.dao;

import com.taldenex.app.android.pojo.SeeLikeProgam;

/**
 * Adds a lookup by the userid and aid pair, which returns null when no row matches.
 */
public interface SeeLikeProgamDao<T, ID> extends BaseDao<T, ID>{

	/**
	 * 通过userid和aid查询
	 * @param userid 用户id
	 * @param aid 节目id
	 */
	public SeeLikeProgam queryByWhere(String userid, int aid);
	
}
