/*
 * Concrete BaseDaoImpl behind ImessgeContactDao that adds no behaviour; its two constructors
 * forward to the parent, with or without the auto-close flag.
 */
package com.taldenex.app.android.database.daoImpl;

import android.content.Context;

import com.taldenex.app.android.database.dao.ImessgeContactDao;

public class ImessgeContactDaoImpl<T, ID> extends BaseDaoImpl<T, ID>
implements ImessgeContactDao<T, ID>{

	public ImessgeContactDaoImpl(Context context, Class<T> clazz) {
		super(context, clazz);
	}
	
	public ImessgeContactDaoImpl(Context context, Class<T> clazz,
			boolean isAutoCloseHelper) {
		super(context, clazz, isAutoCloseHelper);
	}

}
