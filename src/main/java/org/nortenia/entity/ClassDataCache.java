/*
 * One shared constant, built with Uri.parse once when the class loads; nothing else lives here.
 */
package org.nortenia.entity;

import android.net.Uri;

/** Addresses of the "classdatacache" table in DBProvider; an _ID_URI_BASE takes a row id appended. */
public class ClassDataCache {
	public static final Uri CLASSDATACACHE_ID_URI_BASE = Uri.parse("content://com.nortenia.db/classdatacache/");
}
