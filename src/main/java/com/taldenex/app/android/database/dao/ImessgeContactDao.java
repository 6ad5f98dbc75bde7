/*
 * Adds no methods to BaseDao; it is the distinct type that ImessgeContactDaoImpl implements.
 */
package com.taldenex.app.android.database.dao;

public interface ImessgeContactDao<T, ID>  extends BaseDao<T, ID>{

}
