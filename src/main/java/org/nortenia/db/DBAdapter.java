/*
 * Opens and closes one SQLite database through a nested SQLiteOpenHelper, which creates eight
 * tables when the database is first built and again on upgrade. The adapter owns one helper: open
 * makes it create or upgrade the file, close releases it, and isOpen reports only those two calls.
 * addColumn runs an ALTER TABLE on whatever handle the caller passes in.
 */
package org.nortenia.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	
	private final Context 			context;
	private final DatabaseHelper 	databaseHelper;
	private static final String 	THIS_FILE = "DBAdapter";
	
	/**
	 * Set by open and cleared by close, never read back from the helper, so it misses a database
	 * closed another way.
	 */
	private boolean opened = false;
	
	public DBAdapter(Context aContext) {
		context = aContext;
		databaseHelper = new DatabaseHelper(context);
	}
	
	/**
	 * On first use getWritableDatabase runs onCreate or onUpgrade, and the helper keeps the
	 * handle, so the returned value can be dropped; if opening fails the exception propagates
	 * before opened is set.
	 */
	public DBAdapter open() throws SQLException {
		databaseHelper.getWritableDatabase();
		opened = true;
		return this;
    }

    public void close() {
    	databaseHelper.close();
    	opened = false;
    }
    
    public boolean isOpen(){
    	return opened;
    }
	
	public static class DatabaseHelper extends SQLiteOpenHelper {
		private static final String TABLE_CONTACTS_CREATE = "CREATE TABLE IF NOT EXISTS contacts (id INTEGER PRIMARY KEY AUTOINCREMENT,c_name TEXT,c_no TEXT,date TEXT);";
		private static final String TABLE_OFUSER_CREATE = "CREATE TABLE IF NOT EXISTS ofuser (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,uc_uid INTEGER,name TEXT,nickname TEXT,uhead TEXT,latestmsg TEXT,ctime TEXT,mtime TEXT,title TEXT,pinyin TEXT,pinyinHead TEXT,type TEXT,relation INTEGER,mtype INTEGER,sex INTEGER);";
		private static final String TABLE_MESSAGE_CREATE = "CREATE TABLE IF NOT EXISTS message (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,uc_uid INTEGER,type INTEGER,content_type INTEGER,content TEXT,receiver INTEGER,isread INTEGER DEFAULT 0,visiable INTEGER DEFAULT 0,send_state INTEGER DEFAULT 1,ctime TEXT);";
		private static final String TABLE_IMNOTIFY_CREATE = "CREATE TABLE IF NOT EXISTS imnotify (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,uc_uid INTEGER,server_id INTEGER,notifyId INTEGER,msg_type TEXT,uhead TEXT,name TEXT,content TEXT,aid INTEGER,isread INTEGER DEFAULT 0,relation INTEGER DEFAULT 0,sex INTEGER DEFAULT 1,weibo_id INTEGER,isreply INTEGER DEFAULT 0,ctime TEXT, from_type TEXT ,litpic TEXT ,user_source TEXT );";
		private static final String TABLE_LATESTMSG_CREATE = "CREATE TABLE IF NOT EXISTS latestmsg (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER ,uc_uid INTEGER ,msg_type TEXT,content_type TEXT,content TEXT,aid INTEGER,isread INTEGER DEFAULT 0,weibo_id INTEGER,isreply INTEGER DEFAULT 0,ctime TEXT);";
		private static final String TABLE_CLASSDATACACHE_NAME = "CREATE TABLE IF NOT EXISTS classdatacache (_id INTEGER PRIMARY KEY AUTOINCREMENT,content TEXT,type varchar(10),ctime varchar(20));";
		private static final String TABLE_FLOWCATE_NAME = "CREATE TABLE IF NOT EXISTS flowcate (_id INTEGER PRIMARY KEY AUTOINCREMENT,type varchar(20),page INTEGER,totalpage INTEGER,count INTEGER,ctime varchar(20),content text,mtime varchar(20));"; 
		private static final String TABLE_BINDPROGAM_NAME = "CREATE TABLE IF NOT EXISTS bindprogam (_id INTEGER PRIMARY KEY AUTOINCREMENT,want INTEGER,love INTEGER,comment INTEGER,love_diagrams INTEGER,comment_diagrams INTEGER,name text, userId text, status INTEGER );"; 

		private static final int DATABASE_VERSION = 4;
		
		public DatabaseHelper(Context context) {
			// Android compares DATABASE_VERSION with the version stored in this file to choose
			// onCreate or onUpgrade.
			super(context, "com.nortenia.db", null, DATABASE_VERSION);
			Log.d(THIS_FILE,"DatabaseHelper------");
		}

		// Create a new database
		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d(THIS_FILE,"onCreate------");
			
			db.execSQL(TABLE_CONTACTS_CREATE);
			db.execSQL(TABLE_OFUSER_CREATE);
			db.execSQL(TABLE_MESSAGE_CREATE);
			db.execSQL(TABLE_IMNOTIFY_CREATE);
			db.execSQL(TABLE_LATESTMSG_CREATE);
			db.execSQL(TABLE_CLASSDATACACHE_NAME);
			db.execSQL(TABLE_FLOWCATE_NAME);
			db.execSQL(TABLE_BINDPROGAM_NAME);
		}

		/**
		 * Every create statement uses IF NOT EXISTS, so re-running onCreate adds only tables
		 * missing from the old schema; a column added to an existing table's statement is not
		 * applied.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(THIS_FILE,"Upgrading database from version " + oldVersion + " to " + newVersion);
			onCreate(db);
		}
	}
	
	/**
	 * Plain concatenation, e.g. table message, field extra, type TEXT gives ALTER TABLE message
	 * ADD extra TEXT; SQLite throws an SQLException if the column already exists.
	 */
	public void addColumn(SQLiteDatabase db,String table,String field,String type){
		String sql = "ALTER TABLE "+table+" ADD "+field+" "+type;
		db.execSQL(sql);
	}
}
