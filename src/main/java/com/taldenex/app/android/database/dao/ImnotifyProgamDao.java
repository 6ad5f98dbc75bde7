/*
 * Adds no methods to BaseDao; it is the distinct type that ImnotifyProgamDaoImpl implements.
 */
package com.taldenex.app.android.database.dao;

public interface ImnotifyProgamDao<T, ID> extends BaseDao<T, ID>{

}
