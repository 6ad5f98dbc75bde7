/*
 * Concrete BaseDaoImpl behind ImnotifyProgamDao that adds no behaviour; its two constructors
 * forward to the parent, with or without the auto-close flag.
 */
package com.taldenex.app.android.database.daoImpl;

import android.content.Context;

import com.taldenex.app.android.database.dao.ImnotifyProgamDao;

public class ImnotifyProgamDaoImpl<T, ID> extends BaseDaoImpl<T, ID>
	implements ImnotifyProgamDao<T, ID>{

	public ImnotifyProgamDaoImpl(Context context, Class<T> clazz,
			boolean isAutoCloseHelper) {
		super(context, clazz, isAutoCloseHelper);
	}


	public ImnotifyProgamDaoImpl(Context context, Class<T> clazz) {
		super(context, clazz);
	}

}
