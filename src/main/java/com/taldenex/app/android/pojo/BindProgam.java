package com.taldenex.app.android.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** ORMLite table created with the others (BaseDaoImpl); nothing reads or writes its rows. */
@DatabaseTable(tableName = "bindprogam")
public class BindProgam {
	@DatabaseField(generatedId = true)
	private Integer _id;
}
