/*
 * Declares the generic data-access contract for one entity type T with id type ID, built on an
 * ORMLite Dao. Each operation may throw, and writes report success as a boolean; getDao exposes
 * the underlying Dao, and forceClose with isAutoCloseHelper let callers manage closing.
 */
package com.taldenex.app.android.database.dao;

import com.j256.ormlite.dao.Dao;

import java.util.List;

public interface BaseDao<T, ID> {

	/** 插入对象，如果已经存在则更新 */
	public boolean insertOrUpdateById(T data) throws Exception;

	/** 插入对象 */
	public boolean insert(T data) throws Exception;

	/** 根据ID删除 */
	public boolean delete(ID id) throws Exception;

	/** 根据ID更新 */
	public boolean updateById(T data) throws Exception;

	/** 根据ID查找 */
	public T findById(ID id) throws Exception;

	/** 全部查找 */
	public List<T> list() throws Exception;

	/** 判断是否存在 */
	public boolean isExsit(ID id) throws Exception;

	/** 获取dao */
	public <D extends Dao<T, ID>> D getDao() throws Exception;

	/** 强制关闭帮助类 */
	public void forceClose();

	/** 是否是自动关闭帮助类 */
	public boolean isAutoCloseHelper();

}
