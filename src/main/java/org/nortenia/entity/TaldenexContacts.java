/*
 * A single constant, parsed once when the class loads and shared by every caller.
 */
package org.nortenia.entity;

import android.net.Uri;

/** Addresses of the "contacts" table in DBProvider; an _ID_URI_BASE takes a row id appended. */
public class TaldenexContacts {
	public static final Uri CONTACTS_ID_URI_BASE = Uri.parse("content://com.nortenia.db/contacts/");
}
