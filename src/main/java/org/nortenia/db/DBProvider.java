/*
 * Routes content URIs under com.nortenia.db to SQLite tables and runs query, insert, update and
 * delete on them. A static UriMatcher turns each URI into an int code. Each table has a collection
 * code and a single-row code for a URI ending in a number. Each data method switches on that code
 * to pick the table and, for single rows, adds a condition on the row id. All four data methods
 * get their database from the one helper built in onCreate, so onCreate must run first. Writes
 * call notifyChange on the resolver, and query registers its cursor on the request URI so
 * observers can reload.
 */
package org.nortenia.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.v4.database.DatabaseUtilsCompat;
import android.util.Log;

import org.nortenia.entity.BindProgam;
import org.nortenia.entity.ClassDataCache;
import org.nortenia.entity.FlowCate;
import org.nortenia.entity.ImNotify;
import org.nortenia.entity.TaldenexContacts;
import org.nortenia.entity.LatestMsg;
import org.nortenia.entity.Message;
import org.nortenia.entity.Ofuser;

/**
 * Content provider for authority "com.nortenia.db". It maps each path to a SQLite table opened
 * through DBAdapter.DatabaseHelper, and notifies observers after every write.
 */
public class DBProvider extends ContentProvider {

    private static final String TAG = "DBProvider";
    /**
     * Prefix for the IllegalArgumentException message thrown when no branch handles a URI.
     */
    private static final String UNKNOWN_URI_LOG = "Unknown URI ";

    /**
     * Built once in onCreate and shared by all data methods; each call asks it for a readable or
     * writable database instead of keeping one in a field.
     */
    private DBAdapter.DatabaseHelper mOpenHelper;
    /**
     * Match codes come in pairs: the odd value stands for the whole table, and the even value one
     * above it for a single row addressed by a numeric last segment.
     */
    private static final int CONTACTS = 1;
    private static final int CONTACTS_ID = 2;
    private static final int OFUSER = 3;
    private static final int OFUSER_ID = 4;
    private static final int MESSAGE = 5;
    private static final int MESSAGE_ID = 6;
    private static final int LATESTMSG = 7;
    private static final int LATESTMSG_ID = 8;
    private static final int IMNOTIFY = 9;
    private static final int IMNOTIFY_ID = 10;
    private static final int CLASSDATACACHE = 11;
    private static final int CLASSDATACACHE_ID = 12;
    private static final int FLOWCATE = 13;
    private static final int FLOWCATE_ID = 14;
    private static final int BINDPROGAM = 15;
    private static final int BINDPROGAM_ID = 16;

    private static final UriMatcher URI_MATCHER;

    static {
	// With NO_MATCH, match() returns -1 for the root and any unregistered path, and that value
	// falls to the default branches.
	URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	URI_MATCHER.addURI("com.nortenia.db", "contacts", CONTACTS);
	// '#' matches only a segment of digits, e.g. contacts/42, which the _ID branches then read as
	// the row id.
	URI_MATCHER.addURI("com.nortenia.db", "contacts/#", CONTACTS_ID);
	URI_MATCHER.addURI("com.nortenia.db", "ofuser", OFUSER);
	URI_MATCHER.addURI("com.nortenia.db", "ofuser/#", OFUSER_ID);
	URI_MATCHER.addURI("com.nortenia.db", "message", MESSAGE);
	URI_MATCHER.addURI("com.nortenia.db", "message/#", MESSAGE_ID);
	URI_MATCHER.addURI("com.nortenia.db", "latestmsg", LATESTMSG);
	URI_MATCHER.addURI("com.nortenia.db", "latestmsg/#", LATESTMSG_ID);
	URI_MATCHER.addURI("com.nortenia.db", "imnotify", IMNOTIFY);
	URI_MATCHER.addURI("com.nortenia.db", "imnotify/#", IMNOTIFY_ID);
	URI_MATCHER.addURI("com.nortenia.db", "classdatacache", CLASSDATACACHE);
	URI_MATCHER.addURI("com.nortenia.db", "classdatacache/#", CLASSDATACACHE_ID);
	URI_MATCHER.addURI("com.nortenia.db", "flowcate", FLOWCATE);
	URI_MATCHER.addURI("com.nortenia.db", "flowcate/#", FLOWCATE_ID);
	URI_MATCHER.addURI("com.nortenia.db", "bindprogam", BINDPROGAM);
	URI_MATCHER.addURI("com.nortenia.db", "bindprogam/#", BINDPROGAM_ID);
    }

    /**
     * Returns a dir MIME type for collection codes and an item type for single-row codes; any code
     * without a case here, including no match, throws IllegalArgumentException.
     */
    @Override
    public String getType(Uri uri) {
	switch (URI_MATCHER.match(uri)) {
	case CONTACTS:
	    return "vnd.android.cursor.dir/vnd.taldenex.contacts";
	case CONTACTS_ID:
	    return "vnd.android.cursor.item/vnd.taldenex.contacts";
	case OFUSER:
	    return "vnd.android.cursor.dir/vnd.taldenex.ofuser";
	case OFUSER_ID:
	    return "vnd.android.cursor.item/vnd.taldenex.ofuser";
	case MESSAGE:
	    return "vnd.android.cursor.dir/vnd.taldenex.message";
	case MESSAGE_ID:
	    return "vnd.android.cursor.item/vnd.taldenex.message";
	case LATESTMSG:
	    return "vnd.android.cursor.dir/vnd.taldenex.latestmsg";
	case LATESTMSG_ID:
	    return "vnd.android.cursor.item/vnd.taldenex.latestmsg";
	case IMNOTIFY:
	    return "vnd.android.cursor.dir/vnd.taldenex.imnotify";
	case IMNOTIFY_ID:
	    return "vnd.android.cursor.item/vnd.taldenex.imnotify";
	case CLASSDATACACHE:
	    return "vnd.android.cursor.dir/vnd.taldenex.imnotify";
	case CLASSDATACACHE_ID:
	    return "vnd.android.cursor.item/vnd.taldenex.imnotify";
	case FLOWCATE:
	    return "vnd.android.cursor.dir/vnd.taldenex.flowcate";
	case FLOWCATE_ID:
	    return "vnd.android.cursor.item/vnd.taldenex.flowcate";
	default:
	    throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
	}
    }

    /**
     * Returning true reports a successful start; the helper is only constructed here, and the data
     * methods ask it for databases later.
     */
    @Override
    public boolean onCreate() {
	Log.d(TAG, "-------------onCreate---------------");
	mOpenHelper = new DBAdapter.DatabaseHelper(getContext());
	return true;
    }

    /**
     * For collection URIs the caller's selection and args go straight to SQLiteDatabase.delete.
     * For single-row URIs the numeric id is written into the where text, so selectionArgs only
     * fill placeholders in the caller's selection. Returns the number of rows removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
	int count;

	SQLiteDatabase db = mOpenHelper.getWritableDatabase();
	switch (URI_MATCHER.match(uri)) {

	case CONTACTS:
	    count = db.delete("contacts", selection, selectionArgs);
	    break;
	case CONTACTS_ID:
	    // Example: contacts/42 with selection "name=?" becomes "(id = 42) AND (name=?)"; with a
	    // null or empty selection, concatenateWhere returns just "id = 42".
	    String comContactsId = "id = " + ContentUris.parseId(uri);
	    String finalContactsWhere = DatabaseUtilsCompat.concatenateWhere(comContactsId, selection);
	    count = db.delete("contacts", finalContactsWhere, selectionArgs);
	    break;
	case OFUSER:
	    count = db.delete("ofuser", selection, selectionArgs);
	    break;
	case OFUSER_ID:
	    // ofuser rows are keyed here by the _id column, whereas contacts uses id.
	    String comOfuserId = "_id = " + ContentUris.parseId(uri);
	    String finalOfuserWhere = DatabaseUtilsCompat.concatenateWhere(comOfuserId, selection);
	    count = db.delete("ofuser", finalOfuserWhere, selectionArgs);
	    break;
	case MESSAGE:
	    count = db.delete("message", selection, selectionArgs);
	    break;
	case MESSAGE_ID:
	    String com_id = "id = " + ContentUris.parseId(uri);
	    String finalWhere = DatabaseUtilsCompat.concatenateWhere(com_id, selection);
	    count = db.delete("message", finalWhere, selectionArgs);
	    break;
	case LATESTMSG:
	    count = db.delete("latestmsg", selection, selectionArgs);
	    break;
	case LATESTMSG_ID:
	    String comlatestmsg = "id = " + ContentUris.parseId(uri);
	    String finalLatestMsgWhere = DatabaseUtilsCompat.concatenateWhere(comlatestmsg, selection);
	    count = db.delete("latestmsg", finalLatestMsgWhere, selectionArgs);
	    break;
	case IMNOTIFY:
	    count = db.delete("imnotify", selection, selectionArgs);
	    break;
	case IMNOTIFY_ID:
	    String comimnotify = "id = " + ContentUris.parseId(uri);
	    String finalIMNotifyWhere = DatabaseUtilsCompat.concatenateWhere(comimnotify, selection);
	    count = db.delete("imnotify", finalIMNotifyWhere, selectionArgs);
	    break;
	case CLASSDATACACHE:
	    count = db.delete("classdatacache", selection, selectionArgs);
	    break;
	case CLASSDATACACHE_ID:
	    String comclassdatacache = "_id = " + ContentUris.parseId(uri);
	    String finalClassDataCacheWhere = DatabaseUtilsCompat.concatenateWhere(comclassdatacache, selection);
	    count = db.delete("classdatacache", finalClassDataCacheWhere, selectionArgs);
	    break;
	case BINDPROGAM:
	    count = db.delete("bindprogam", selection, selectionArgs);
	    break;
	case BINDPROGAM_ID:
	    String comBindProgam = "_id = " + ContentUris.parseId(uri);
	    count = db.delete("bindprogam", DatabaseUtilsCompat.concatenateWhere(comBindProgam, selection), selectionArgs);
	    break;
	case FLOWCATE:
	    count = db.delete("flowcate", selection, selectionArgs);
	    break;
	case FLOWCATE_ID:
	    String comFlowCate = "_id = " + ContentUris.parseId(uri);
	    String finalFlowCateWhere = DatabaseUtilsCompat.concatenateWhere(comFlowCate, selection);
	    count = db.delete("flowcate", finalFlowCateWhere, selectionArgs);
	    break;
	default:
	    throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
	}
	// Runs after the switch, so observers are notified even when count is zero; the notified URI
	// is the one passed in.
	getContext().getContentResolver().notifyChange(uri, null);
	return count;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
	// Stays null when the code matches no case, because this switch has no default; the check
	// below turns that into IllegalArgumentException.
	String table = null;
	Uri contentUri = null;
	switch (URI_MATCHER.match(uri)) {
	case CONTACTS:
	case CONTACTS_ID:
	    table = "contacts";
	    contentUri = TaldenexContacts.CONTACTS_ID_URI_BASE;
	    break;
	case OFUSER:
	case OFUSER_ID:
	    table = "ofuser";
	    contentUri = Ofuser.OFUSER_ID_URI_BASE;
	    break;
	case MESSAGE:
	case MESSAGE_ID:
	    table = "message";
	    contentUri = Message.MESSAGE_ID_URI_BASE;
	    break;
	case LATESTMSG:
	case LATESTMSG_ID:
	    table = "latestmsg";
	    contentUri = LatestMsg.LATESTMSG_ID_URI_BASE;
	    break;
	case IMNOTIFY:
	case IMNOTIFY_ID:
	    table = "imnotify";
	    contentUri = ImNotify.IMNOTIFY_ID_URI_BASE;
	    break;

	case CLASSDATACACHE:
	case CLASSDATACACHE_ID:
	    table = "classdatacache";
	    contentUri = ClassDataCache.CLASSDATACACHE_ID_URI_BASE;
	    break;

	case BINDPROGAM:
	case BINDPROGAM_ID:
	    table = "bindprogam";
	    contentUri = BindProgam.BINDPROGAM_ID_URI_BASE;
	    break;
	case FLOWCATE:
	case FLOWCATE_ID:
	    table = "flowcate";
	    contentUri = FlowCate.FLOWCATE_ID_URI_BASE;
	    break;
	}

	if (table == null) {
	    throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
	}

	ContentValues localValues;
	// Copying turns a null values argument into an empty ContentValues and keeps the insert from
	// working on the caller's object.
	if (values != null) {
	    localValues = new ContentValues(values);
	} else {
	    localValues = new ContentValues();
	}

	SQLiteDatabase db = mOpenHelper.getWritableDatabase();
	long rowId = db.insert(table, null, localValues);
	// SQLiteDatabase.insert reports failure as -1 instead of throwing, so a negative id is turned
	// into SQLException here.
	if (rowId < 0) {
	    throw new SQLException("Failed to insert row into " + uri);
	}

	// Example: a new message row with id 7 yields MESSAGE_ID_URI_BASE with /7 appended; that row
	// URI, not the request URI, is the one notified and returned.
	Uri retUri = ContentUris.withAppendedId(contentUri, rowId);
	getContext().getContentResolver().notifyChange(retUri, null);

	return retUri;
    }

    /**
     * Single-row codes restrict the query with appendWhere, which SQLiteQueryBuilder ANDs with the
     * caller's selection, and add the last path segment to selectionArgs as the value for that
     * placeholder. Collection codes fall back to a default order when sortOrder is null.
     * Single-row codes pass the caller's order through, including null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

	// A fresh builder is made on each call, because appendWhere adds to the builder's where text.
	SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
	String orderBy;

	switch (URI_MATCHER.match(uri)) {
	case CONTACTS:
	    qb.setTables("contacts");
	    // Newest first by date when the caller gives no order.
	    orderBy = sortOrder == null ? "date DESC" : sortOrder;
	    break;
	case CONTACTS_ID:
	    qb.setTables("contacts");
	    // The id is bound as the string from getLastPathSegment rather than parsed, e.g.
	    // contacts/42 binds "42".
	    qb.appendWhere("id=?");
	    selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }); 
	    orderBy = sortOrder;
	    break;
	case OFUSER:
	    qb.setTables("ofuser");
	    orderBy = sortOrder == null ? "mtime DESC" : sortOrder;
	    break;
	case OFUSER_ID:
	    qb.setTables("ofuser");
	    qb.appendWhere("_id=?");
	    selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }); 
	    orderBy = sortOrder;
	    break;
	case MESSAGE:				
	    qb.setTables("message");
	    orderBy = sortOrder == null ? "ctime ASC" : sortOrder;
	    break;
	case MESSAGE_ID:
	    qb.setTables("message");
	    qb.appendWhere("id=?");
	    selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
	    orderBy = sortOrder;
	    break;
	case LATESTMSG:
	    qb.setTables("latestmsg");
	    orderBy = sortOrder == null ? "ctime ASC" : sortOrder;
	    break;
	case LATESTMSG_ID:
	    qb.setTables("latestmsg");
	    qb.appendWhere("id=?");
	    selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
	    orderBy = sortOrder;
	    break;
	case IMNOTIFY:
	    qb.setTables("imnotify");
	    orderBy = sortOrder == null ? "ctime DESC" : sortOrder;
	    break;

	case IMNOTIFY_ID:
	    qb.setTables("imnotify");
	    // Single imnotify rows are looked up by uid rather than id.
	    qb.appendWhere("uid=?");
	    selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() }); 
	    orderBy = sortOrder;
	    break;
	case BINDPROGAM:
	    qb.setTables("bindprogam");
	    orderBy = sortOrder == null ? "_id DESC" : sortOrder;
	    break;
	case BINDPROGAM_ID:
	    qb.setTables("bindprogam");
	    qb.appendWhere("_id=?");
	    selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
	    orderBy = sortOrder;
	    break;
	case FLOWCATE:
	    qb.setTables("flowcate");
	    orderBy = sortOrder == null ? "ctime ASC" : sortOrder;
	    break;

	case FLOWCATE_ID:
	    qb.setTables("flowcate");
	    qb.appendWhere("_id=?");
	    selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
	    orderBy = sortOrder;
	    break;
	case CLASSDATACACHE:
	    qb.setTables("classdatacache");
	    // classdatacache has no default order, so a null sortOrder leaves rows in SQLite's own
	    // order.
	    orderBy = sortOrder;
	    break;
	case CLASSDATACACHE_ID:
	    qb.setTables("classdatacache");
	    qb.appendWhere("_id=?");
	    selectionArgs = DatabaseUtilsCompat.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
	    orderBy = sortOrder;
	    break;
	default:
	    throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);

	}

	// A readable database is enough here; groupBy and having are passed as null below.
	SQLiteDatabase db = mOpenHelper.getReadableDatabase();

	Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
	// Registering the cursor on the request URI lets notifyChange calls from the write methods
	// reach observers of this cursor.
	c.setNotificationUri(getContext().getContentResolver(), uri);
	return c;
    }

    /**
     * Works like delete: collection URIs pass the selection through, and single-row URIs prepend
     * the numeric id as literal text via concatenateWhere. Returns the number of rows changed.
     * Codes without a case throw IllegalArgumentException before anything is written or notified.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
	int count;
	SQLiteDatabase db = mOpenHelper.getWritableDatabase();

	switch (URI_MATCHER.match(uri)) {

	case CONTACTS:
	    count = db.update("contacts", values, selection, selectionArgs);
	    break;
	case CONTACTS_ID:
	    String comContactsId = "id = " + ContentUris.parseId(uri);
	    String finalContactsWhere = DatabaseUtilsCompat.concatenateWhere(comContactsId, selection);

	    count = db.update("contacts", values, finalContactsWhere, selectionArgs);
	    break;
	case OFUSER:
	    count = db.update("ofuser", values, selection, selectionArgs);
	    break;
	case OFUSER_ID:
	    // For ofuser, update matches the URI number against uid, while query and delete match the
	    // same URI on _id.
	    String comOfuserId = "uid = " + ContentUris.parseId(uri);
	    String finalOfuserWhere = DatabaseUtilsCompat.concatenateWhere(comOfuserId, selection);

	    count = db.update("ofuser", values, finalOfuserWhere, selectionArgs);
	    break;
	case MESSAGE:
	    count = db.update("message", values, selection, selectionArgs);
	    break;
	case MESSAGE_ID:
	    // message and latestmsg updates also key on uid. For example, message/15 updates every row
	    // whose uid is 15, so one call can change many rows.
	    String comMessageUserId = "uid = " + ContentUris.parseId(uri);
	    String finalMessageWhere = DatabaseUtilsCompat.concatenateWhere(comMessageUserId, selection);

	    count = db.update("message", values, finalMessageWhere, selectionArgs);
	    // Logs the combined where clause and the row count for debugging.
	    Log.d(TAG, "---update--->finalWhere=" + finalMessageWhere + " count=" + count + " MESSAGE_ID=" + MESSAGE_ID);
	    break;
	case LATESTMSG:
	    count = db.update("latestmsg", values, selection, selectionArgs);
	    break;
	case LATESTMSG_ID:
	    String comlatestMessageUserId = "uid = " + ContentUris.parseId(uri);
	    String finalLatestMessageWhere = DatabaseUtilsCompat.concatenateWhere(comlatestMessageUserId, selection);

	    count = db.update("latestmsg", values, finalLatestMessageWhere, selectionArgs);
	    Log.d(TAG, "---update--->finalWhere=" + finalLatestMessageWhere + " count=" + count + " LATESTMSG_ID=" + LATESTMSG_ID);
	    break;
	case IMNOTIFY:
	    count = db.update("imnotify", values, selection, selectionArgs);
	    break;

	case IMNOTIFY_ID:
	    String comimnotify = "id = " + ContentUris.parseId(uri);
	    String finalIMNotify = DatabaseUtilsCompat.concatenateWhere(comimnotify, selection);

	    count = db.update("imnotify", values, finalIMNotify, selectionArgs);
	    Log.d(TAG, "---update--->finalWhere=" + finalIMNotify + " count=" + count + " IMNOTIFY_ID=" + IMNOTIFY_ID);
	    break;
	case FLOWCATE:
	    count = db.update("flowcate", values, selection, selectionArgs);
	    break;
	case FLOWCATE_ID:
	    String comFlowCate = "_id = " + ContentUris.parseId(uri);
	    String finalFlowCateWhere = DatabaseUtilsCompat.concatenateWhere(comFlowCate, selection);
	    count = db.update("flowcate", values, finalFlowCateWhere, selectionArgs);
	    break;
	default:
	    throw new IllegalArgumentException(UNKNOWN_URI_LOG + uri);
	}

	// Observers are notified even when no row changed.
	getContext().getContentResolver().notifyChange(uri, null);
	return count;
    }

}
