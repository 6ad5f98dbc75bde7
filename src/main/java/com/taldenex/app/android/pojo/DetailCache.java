package com.taldenex.app.android.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A cached detail page, found by aid (DetailCacheDaoImpl). */
@DatabaseTable(tableName = "detailcache")
public class DetailCache {
	@DatabaseField(generatedId = true)
	private Integer _id;
	@DatabaseField
	private int aid;
}
