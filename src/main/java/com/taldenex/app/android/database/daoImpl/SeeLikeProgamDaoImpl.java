/*
 * Adds a lookup of one SeeLikeProgam row matching both a user id and an aid. The query is built
 * with QueryBuilder as userid equal and aid equal, and queryForFirst returns only the first row
 * when several share the pair. No lock is taken and the helper is not closed. Any exception is
 * printed and null is returned, the same result as no match.
 */
package com.taldenex.app.android.database.daoImpl;

import android.content.Context;

import com.taldenex.app.android.database.dao.SeeLikeProgamDao;
import com.taldenex.app.android.pojo.SeeLikeProgam;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

public class SeeLikeProgamDaoImpl<T, ID> extends BaseDaoImpl<T, ID>
	implements SeeLikeProgamDao<T, ID>{

	public SeeLikeProgamDaoImpl(Context context, Class<T> clazz,
			boolean isAutoCloseHelper) {
		super(context, clazz, isAutoCloseHelper);
	}
	
	public SeeLikeProgamDaoImpl(Context context, Class<T> clazz) {
		super(context, clazz);
	}
	
	/**
	 * 通过userid和aid查询
	 * @param userid 用户id
	 * @param aid 节目id
	 */
	@Override
	public SeeLikeProgam queryByWhere(String userid, int aid) {
		try {
			Dao<SeeLikeProgam, Integer> dao = getDao(SeeLikeProgam.class);
			QueryBuilder<SeeLikeProgam, Integer> qb = dao.queryBuilder();
			Where<SeeLikeProgam, Integer> where = qb.where();
			where.eq("userid", userid).and().eq("aid", aid);
			PreparedQuery<SeeLikeProgam> pq = where.prepare();
			return dao.queryForFirst(pq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
