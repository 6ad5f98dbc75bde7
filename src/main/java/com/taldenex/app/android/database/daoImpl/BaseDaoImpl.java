/*
 * Generic ORMLite SQLite helper that also implements BaseDao for one entity class. Every instance
 * opens the same database file at the same version, so onCreate builds the four known tables and
 * onUpgrade adds DetailCache to older files. Each CRUD method takes the class-wide _WRITELOCK,
 * resolves the Dao for clazz through getDao, runs one ORMLite call, and in finally calls
 * closeHelper. closeHelper closes the helper unless auto-close was turned off, in which case the
 * caller must call forceClose when done. Row counts become booleans, so one or more affected rows
 * means true.
 */
package com.taldenex.app.android.database.daoImpl;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;

import com.taldenex.app.android.database.dao.BaseDao;
import com.taldenex.app.android.pojo.BindProgam;
import com.taldenex.app.android.pojo.DetailCache;
import com.taldenex.app.android.pojo.SeeLikeProgam;
import com.taldenex.app.android.pojo.UserSearchRecords;
import com.nortenia.sns.R;
import com.nortenia.sns.util.LogUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseDaoImpl<T, ID> extends OrmLiteSqliteOpenHelper implements BaseDao<T, ID> {

	/**
	 * Shared by every subclass, so all of them read and write one database file.
	 */
	public static final String DATABASE_NAME = "taldenex_recreation.db";
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade the next time the database is
	 * opened.
	 */
	public static final int DATABASE_VERSION = 11;
	
	/** 程序资源 */
	protected Resources resouces;
	
	/** 数据库锁 */
	protected static final byte[] _WRITELOCK= new byte[0];
	
	protected Context context;
	/** 泛型类 */
	protected Class<T> clazz;
	protected Map<String,String> mapTables = new HashMap<String,String>();
    
	/** 是否关闭帮助类 **/
	private boolean isAutoCloseHelper = true;
	
	/**
	 * Leaves auto-close on, so every CRUD call closes the helper when it finishes.
	 */
	public BaseDaoImpl (Context context, Class<T> clazz) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context=context;
		resouces = context.getResources();
		this.clazz = clazz;
	}
	
	/**
	 * Passing false keeps the helper open across calls, and the caller then owns closing it
	 * through forceClose.
	 */
	public BaseDaoImpl (Context context, Class<T> clazz, boolean isAutoCloseHelper) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context=context;
		resouces = context.getResources();
		this.clazz = clazz;
		this.isAutoCloseHelper = isAutoCloseHelper;
	}
	
	/**
	 * Runs only when the database file is first created; a failure is logged and rethrown
	 * unchecked, so opening the database fails.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connection) {
		try {
			TableUtils.createTable(connection, BindProgam.class);
			TableUtils.createTable(connection, SeeLikeProgam.class);
			TableUtils.createTable(connection, UserSearchRecords.class);
			TableUtils.createTable(connection, DetailCache.class);
			
		} catch (Exception e) {
			LogUtil.loge(resouces.getString(R.string.err_init_config));
			throw new RuntimeException(e);
		}
	}

	/**
	 * 判断BindProgam表是否存在
	 */
	public boolean tabbleIsExist(SQLiteDatabase db, String tableName) throws Exception {
		// Neither argument is used; the result comes from the BindProgam Dao's own table-exists
		// check.
		synchronized (BaseDaoImpl._WRITELOCK) {
			Dao<BindProgam, Integer> cityDAO = getDao(BindProgam.class);
			return cityDAO.isTableExists();
		}
	}
	
	/**
	 * Any database older than version 11 gains the DetailCache table, so upgrading from 10 to 11
	 * creates it while a later step from 11 adds nothing. Errors are printed and not rethrown.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connection, int oldVersion, int newVersion) {
		try {
			LogUtil.loge("---------------更新了哦oldVersion:  " + oldVersion + ", newVersion: " + newVersion);
			if (oldVersion < 11) {
				TableUtils.createTable(connection, DetailCache.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns true when create reports at least one inserted row; exceptions propagate after the
	 * helper has been closed.
	 */
	@Override
	public boolean insert(T data) throws Exception {
		boolean success = true;
		synchronized (BaseDaoImpl._WRITELOCK) {
			int count = 0;
			try {
				count = getDao().create(data);
			} catch (Exception e) {
				throw e;
			} finally {
				closeHelper();
			}
			if (count >= 1)
				success = true;
			else
				success = false;
		}
		return success;
	}
	
	/**
	 * update matches on the entity's id field, so an id with no row changes zero rows and gives
	 * false.
	 */
	@Override
	public boolean updateById(T data) throws Exception {
		boolean success = true;
		synchronized (BaseDaoImpl._WRITELOCK) {
			int count = 0;
			try {
				count = getDao().update(data);
			} catch (Exception e) {
				throw e;
			} finally {
				closeHelper();
			}
			if (count >= 1)
				success = true;
			else
				success = false;
		}
		return success;
	}

	/**
	 * createOrUpdate inserts when the id is absent and updates otherwise; either status yields
	 * true, and false is reached only if neither flag is set.
	 */
	@Override
	public boolean insertOrUpdateById(T data) throws Exception {
		synchronized (BaseDaoImpl._WRITELOCK) {
			try {
				 Dao.CreateOrUpdateStatus status = getDao().createOrUpdate(data);
				 if(status.isCreated()) {
					 return true;
				 } else if(status.isUpdated()) {
					 return true;
				 }
			} catch (Exception e) {
				throw e;
			} finally {
				closeHelper();
			}
		}
		return false;
	}

	/**
	 * Yields null when no row has that id.
	 */
	@Override
	public T findById(ID id) throws Exception {
		synchronized (BaseDaoImpl._WRITELOCK) {
			try {
				return getDao().queryForId(id);
			} catch (Exception e) {
				throw e;
			} finally {
				closeHelper();
			}
		}
	}

	/**
	 * Loads every row of the table into memory in one call.
	 */
	@Override
	public List<T> list() throws Exception {
		synchronized (BaseDaoImpl._WRITELOCK) {
			try {
				return getDao().queryForAll();
			} catch (Exception e) {
				throw e;
			} finally {
				closeHelper();
			}
		}
	}

	/**
	 * False when no row had that id.
	 */
	@Override
	public boolean delete(ID id) throws Exception {
		boolean success = true;
		synchronized (BaseDaoImpl._WRITELOCK) {
			int count = 0;
			try {
				count = getDao().deleteById(id);
			} catch (Exception e) {
				throw e;
			} finally {
				closeHelper();
			}
			if (count >= 1)
				success = true;
			else
				success = false;
		}
		return success;
	}

	@Override
	public boolean isExsit(ID id) throws Exception {
		synchronized (BaseDaoImpl._WRITELOCK) {
			try {
				return getDao().idExists(id);
			} catch (Exception e) {
				throw e;
			} finally {
				closeHelper();
			}
		}
	}

	/**
	 * Unchecked cast of the helper's Dao for clazz to whatever Dao subtype the caller expects, so
	 * a wrong D only fails with a ClassCastException at the caller's assignment.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public <D extends Dao<T, ID>> D getDao() throws Exception {
		return (D) getDao(clazz);
	}
	
	/**
	 * 关闭帮助类
	 * <br>注：若不自动关闭，需要在使用完后自行用forceClose()方法来关闭
	 */
	protected void closeHelper() {
		// Closes only when auto-close is on, so a helper built with false stays open for reuse
		// between calls.
		if(isAutoCloseHelper) {
			close();
		}
	}
	
	/** 强制关闭 */
	@Override
	public void forceClose() {
		close();
	}
	
	/** 是否是自动关闭 */
	@Override
	public boolean isAutoCloseHelper() {
		return isAutoCloseHelper;
	}

}
