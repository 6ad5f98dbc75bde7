/*
 * Adds no methods to BaseDao; it is the distinct type that BindProgamDaoImpl implements.
 */
package com.taldenex.app.android.database.dao;

public interface BindProgamDao <T, ID> extends BaseDao<T, ID>{

}
