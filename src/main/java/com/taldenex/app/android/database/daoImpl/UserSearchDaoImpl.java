/*
 * Stores search records through the UserSearchRecords Dao whatever T is. Query and upsert follow
 * the base-class pattern of holding _WRITELOCK and closing the helper in finally. The two delete
 * methods run without the lock and without closing the helper.
 */
package com.taldenex.app.android.database.daoImpl;

import android.content.Context;

import com.taldenex.app.android.database.dao.UserSearchDao;
import com.taldenex.app.android.pojo.UserSearchRecords;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.List;

public class UserSearchDaoImpl<T, ID> extends BaseDaoImpl<T, ID>
	implements UserSearchDao<T, ID>{

	public UserSearchDaoImpl(Context context, Class<T> clazz) {
		super(context, clazz);
	}

	public UserSearchDaoImpl(Context context, Class<T> clazz,
			boolean isAutoCloseHelper) {
		super(context, clazz, isAutoCloseHelper);
	}

	/**
	 * Matches on userName only and returns the first row or null; only the name field of the
	 * argument is read.
	 */
	@Override
	public UserSearchRecords queryUserByUserName(UserSearchRecords user)
			throws Exception {
		synchronized (BaseDaoImpl._WRITELOCK) {
			try {
				Dao<UserSearchRecords, Integer> dao = getDao(UserSearchRecords.class);
				QueryBuilder<UserSearchRecords, Integer> qb = dao.queryBuilder();
				Where<UserSearchRecords, Integer> where = qb.where();
				where.eq("userName", user.getUserName());
				List<UserSearchRecords> list = dao.query(qb.prepare());
				if(null == list || list.isEmpty()) {
					return null;
				}
				return list.get(0);
			} catch (Exception e) {
				throw e;
			} finally {
				super.closeHelper();
			}
		}
	}

	/**
	 * Looks for a row with the same userId and searchRecords text. If there is none, user is
	 * inserted; otherwise that row's _id is copied onto user before the update, so repeating a
	 * search rewrites the existing row instead of adding a duplicate. Always returns true, and
	 * failures surface as exceptions.
	 */
	@Override
	public boolean insertOrUpdateByUserName(UserSearchRecords user)
			throws Exception {
		synchronized (BaseDaoImpl._WRITELOCK) {
			try {
				Dao<UserSearchRecords, Integer> dao = getDao(UserSearchRecords.class);
				QueryBuilder<UserSearchRecords, Integer> qb = dao.queryBuilder();
				Where<UserSearchRecords, Integer> where = qb.where();
				where.eq("userId", user.getUserId())
					.and().eq("searchRecords", user.getSearchRecords());
				List<UserSearchRecords> list = dao.query(qb.prepare());
				if(null == list || list.isEmpty()) {
					dao.create(user);
				} else {
					UserSearchRecords tmp = list.get(0);
					user.set_id(tmp.get_id());
					dao.update(user);
				}
			} catch (Exception e) {
				throw e;
			} finally {
				closeHelper();
			}
		}
		return true;
	}

	/**
	 * Deletes every row whose userId column equals the argument, and returns true whatever number
	 * of rows was removed.
	 */
	@Override
	public boolean deleteByUserName(String userId) throws Exception {

		Dao<UserSearchRecords, Integer> dao = getDao(UserSearchRecords.class);
		DeleteBuilder<UserSearchRecords, Integer> qb =  dao.deleteBuilder();
		Where<UserSearchRecords, Integer> where = qb.where();
		where.eq("userId", userId);
		dao.delete(qb.prepare());
		return true;
	}

	@Override
	public boolean deleteAll() throws Exception {
		Dao<UserSearchRecords, Integer> dao = getDao(UserSearchRecords.class);
		DeleteBuilder<UserSearchRecords, Integer> qb =  dao.deleteBuilder();
		// reset clears any where clause on the builder, so the prepared delete has no filter and
		// removes every row.
		qb.reset();
		dao.delete(qb.prepare());
		return true;
	}

}
