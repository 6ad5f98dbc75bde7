/*
 * Two constants parsed once at class load; they differ only by the trailing slash, and the one
 * without it names the table itself.
 */
package org.nortenia.entity;

import android.net.Uri;

/** Addresses of the "flowcate" table in DBProvider; an _ID_URI_BASE takes a row id appended. */
public class FlowCate {
	public static final Uri FLOWCATE_URI = Uri.parse("content://com.nortenia.db/flowcate");
	public static final Uri FLOWCATE_ID_URI_BASE = Uri.parse("content://com.nortenia.db/flowcate/");
}
