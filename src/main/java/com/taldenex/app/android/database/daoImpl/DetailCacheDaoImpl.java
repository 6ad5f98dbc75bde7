/*
 * Adds to the generic helper a lookup of the first DetailCache whose aid column equals the given
 * value. Unlike the inherited CRUD methods, findByAid takes no lock and does not close the helper.
 * It returns null both when nothing matches and when the query fails, after printing the error.
 */
package com.taldenex.app.android.database.daoImpl;

import android.content.Context;

import com.taldenex.app.android.database.dao.DetailCacheDao;
import com.taldenex.app.android.pojo.DetailCache;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

public class DetailCacheDaoImpl<T, ID> extends BaseDaoImpl<T, ID>
	implements DetailCacheDao<T, ID>{

	public DetailCacheDaoImpl(Context context, Class<T> clazz,
			boolean isAutoCloseHelper) {
		super(context, clazz, isAutoCloseHelper);
	}

	public DetailCacheDaoImpl(Context context, Class<T> clazz) {
		super(context, clazz);
	}

	/**
	 * 通过aid查详情
	 * @param aid
	 */
	@Override
	public DetailCache findByAid(int aid) {
		DetailCache cache = null;
		try {
			// Uses the DetailCache Dao whatever T this instance was built with.
			Dao<DetailCache, Integer> dao = getDao(DetailCache.class);
			QueryBuilder<DetailCache, Integer> qb = dao.queryBuilder();
			Where<DetailCache, Integer> where = qb.where();
			where.eq("aid", aid);
			PreparedQuery<DetailCache> pq = where.prepare();
			cache =  dao.queryForFirst(pq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cache;
	}

}
