package org.nortenia.db;

import android.database.DatabaseUtils;

/**
 * The two helpers DBProvider takes from support-v4's DatabaseUtilsCompat, which the served
 * support-v4 (r7) lacks; the framework's DatabaseUtils has both.
 */
class DatabaseUtilsCompat {

	static String concatenateWhere(String a, String b) {
		return DatabaseUtils.concatenateWhere(a, b);
	}

	static String[] appendSelectionArgs(String[] originalValues, String[] newValues) {
		return DatabaseUtils.appendSelectionArgs(originalValues, newValues);
	}
}
