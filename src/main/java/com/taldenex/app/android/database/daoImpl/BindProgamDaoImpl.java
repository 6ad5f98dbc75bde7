/*
 * Concrete BaseDaoImpl behind BindProgamDao that adds no behaviour; its two constructors forward
 * to the parent, with or without the auto-close flag.
 */
package com.taldenex.app.android.database.daoImpl;

import android.content.Context;

import com.taldenex.app.android.database.dao.BindProgamDao;

public class BindProgamDaoImpl <T, ID> extends BaseDaoImpl<T, ID>
		implements BindProgamDao<T, ID>{

	public BindProgamDaoImpl(Context context, Class<T> clazz, boolean isAutoCloseHelper) {
		super(context, clazz, isAutoCloseHelper);
	}
	
	public BindProgamDaoImpl(Context context, Class<T> clazz) {
		super(context, clazz);
	}

}
