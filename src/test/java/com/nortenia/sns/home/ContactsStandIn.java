/*
 * Serves a small in-memory address book through the platform contacts authority, so app code that
 * queries contacts gets real cursors. install registers it and runs onCreate, which builds two
 * SQLite tables. add then writes a contact and its phone row through the static instance. query
 * sends each URI to one of the two tables, and the write methods do nothing.
 */
package com.nortenia.sns.home;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone's contacts for a test: a provider at ContactsContract's authority answering the two
 * queries the app makes (contacts with a name and a number; a contact's phone rows).
 */
public class ContactsStandIn extends ContentProvider {
	/**
	 * Set by install. add dereferences it, so install must run first in each test.
	 */
	private static ContactsStandIn instance;
	private SQLiteDatabase db;

	/** Registers the provider with an empty address book. */
	public static void install() {
		instance = Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
	}

	public static void add(String name, String number) {
		ContentValues c = new ContentValues();
		c.put("display_name", name);
		c.put("has_phone_number", 1);
		// The new row id becomes the phone row's contact_id, which links the phone to its contact
		// the way ContactsContract's phone rows do.
		long id = instance.db.insert("contacts", null, c);
		ContentValues p = new ContentValues();
		p.put("contact_id", id);
		p.put("display_name", name);
		p.put("data1", number);
		p.put("data2", 2);
		instance.db.insert("phones", null, p);
	}

	@Override
	public boolean onCreate() {
		// A null path gives an in-memory database, so every install starts empty.
		db = SQLiteDatabase.create(null);
		db.execSQL("create table contacts (_id integer primary key, display_name text, has_phone_number integer)");
		db.execSQL("create table phones (contact_id integer, display_name text, data1 text, data2 integer)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		// URIs whose path ends in phones read the phone rows, and every other URI reads the
		// contacts table.
		String table = uri.getPath().endsWith("phones") ? "phones" : "contacts";
		// The collation clause is cut out of the sort order and the rest is passed on unchanged:
		// "display_name COLLATE LOCALIZED ASC" becomes "display_name  ASC".
		return db.query(table, projection, selection, args, null, null, order == null ? null : order.replace("COLLATE LOCALIZED", ""));
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
