/*
 * The table seelikeprogam with a generated _id and two columns; userid is a string, while aid is
 * an int like DetailCache's aid.
 */
package com.taldenex.app.android.pojo;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/** A programme a user has liked or seen, found by userid and aid (SeeLikeProgamDaoImpl). */
@DatabaseTable(tableName = "seelikeprogam")
public class SeeLikeProgam {
	@DatabaseField(generatedId = true)
	private Integer _id;
	@DatabaseField
	private String userid;
	@DatabaseField
	private int aid;
}
