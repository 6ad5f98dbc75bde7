/*
 * Stores BindProgam records in the SQLite table bindprogam through one shared DatabaseHelper. The
 * pair of name and userId is the key for every lookup, update and delete here. add calls find with
 * that pair and goes to upDate when a row comes back, otherwise it inserts. Both write paths build
 * their values with bindProamtocontentValues, and find turns the first matching row back into an
 * object with cursor2BindProgam.
 */
package org.nortenia.db.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import org.nortenia.db.DBAdapter;
import org.nortenia.db.IBindProgamDao;
import org.nortenia.entity.BindProgam;

public class IBindProgamDaoImpl implements IBindProgamDao {
	public static IBindProgamDaoImpl _IBindProgamDaoImpl;
	/**
	 * Static, so every caller shares the helper built from the Context given to the first
	 * getHelper call.
	 */
	public static DBAdapter.DatabaseHelper databaseHelper;

	private IBindProgamDaoImpl(Context cxt) {
		databaseHelper = new DBAdapter.DatabaseHelper(cxt);
	}

	/**
	 * Synchronized so two threads cannot both see null and build two instances; a Context passed
	 * after the first call is not used.
	 */
	public static synchronized IBindProgamDaoImpl getHelper(Context cxt) {
		if (_IBindProgamDaoImpl == null) {
			_IBindProgamDaoImpl = new IBindProgamDaoImpl(cxt);
		}
		return _IBindProgamDaoImpl;
	}

	@Override
	public void add(BindProgam b) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues cvs = bindProamtocontentValues(b);
		// An existing row with the same name and userId is overwritten by upDate, and b keeps
		// whatever id it already had.
		if (find(b.getName(), b.getUserId()) != null) {
			upDate(b);
		} else {
			// insert returns the new row id, or -1 when SQLite rejects the row, and that value is
			// stored on b.
			Long id = db.insert("bindprogam", " userId ", cvs);
			b.set_id(id);
		}
	}

	private ContentValues bindProamtocontentValues(BindProgam b) {

		ContentValues cvs = new ContentValues();
		cvs.put("name", b.getName());
		cvs.put("want", b.getWant());
		cvs.put("love", b.getLove());
		cvs.put("comment", b.getComment());
		cvs.put("love_diagrams", b.getLove_diagrams());
		cvs.put("comment_diagrams", b.getComment_diagrams());
		cvs.put("status", b.getStatus());
		cvs.put("userId", b.getUserId());
		return cvs;
	}

	@Override
	public void delete(String name, String userId) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		db.delete("bindprogam", "name= ? and userId=? ", new String[] { name, userId });

	}

	@Override
	public void upDate(BindProgam b) {
		SQLiteDatabase db = databaseHelper.getWritableDatabase();
		ContentValues cvs = bindProamtocontentValues(b);
		db.update("bindprogam", cvs, "name=? and userId=? ", new String[] { b.getName(), b.getUserId() });

	}

	@Override
	public BindProgam find(String name, String userId) {
		BindProgam b = null;
		Cursor cursor = null;
		try {
			SQLiteDatabase db = databaseHelper.getReadableDatabase();
			cursor = db.query("bindprogam", null, "name=? and userId=? ", new String[] { name ,userId},
					null, null, null);
			// Only the first match is read; any further rows with the same name and userId are
			// ignored.
			if (cursor.moveToNext()) {
				b = cursor2BindProgam(cursor);

			}
		} catch (Exception e) {
			// The error is printed and swallowed, so callers get null just as when no row matches.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return b;
	}

	private BindProgam cursor2BindProgam(Cursor cursor) {

		// Columns are looked up by name, so their order in the table does not matter; the row id
		// is not copied onto the object.
		BindProgam b = new BindProgam();
		b.setComment(cursor.getInt(cursor.getColumnIndex("comment")));
		b.setWant(cursor.getInt(cursor.getColumnIndex("want")));
		b.setLove(cursor.getInt(cursor.getColumnIndex("love")));
		b.setLove_diagrams(cursor.getInt(cursor
				.getColumnIndex("love_diagrams")));
		b.setComment_diagrams(cursor.getInt(cursor
				.getColumnIndex("comment_diagrams")));
		b.setName(cursor.getString(cursor.getColumnIndex("name")));
		b.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		b.setUserId(cursor.getString(cursor.getColumnIndex("userId")));

		return b;
	}

	@Override
	public List<BindProgam> findAll() {

		return null;
	}

}
