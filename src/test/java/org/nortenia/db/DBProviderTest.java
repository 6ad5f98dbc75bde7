/*
 * Exercises the app's content provider through the application ContentResolver. It inserts into
 * the flow-cache, message, contacts and bound-program tables, reads rows back by selection or
 * through the returned item URI, and checks that an unknown path is refused with
 * IllegalArgumentException.
 */
package org.nortenia.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.nortenia.entity.FlowCate;
import org.nortenia.entity.Message;
import org.nortenia.entity.TaldenexContacts;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBProviderTest {
	private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

	@Test
	public void storesAndReturnsRowsThroughItsUris() {
		ContentValues flow = new ContentValues();
		flow.put("type", "8001");
		flow.put("page", 1);
		flow.put("content", "{\"status\":1}");
		flow.put("ctime", 100);
		// An insert is expected to return an item URI under FLOWCATE_ID_URI_BASE, that is, the
		// base followed by the new row ID.
		Uri row = resolver.insert(FlowCate.FLOWCATE_URI, flow);
		assertTrue(row.toString().startsWith(FlowCate.FLOWCATE_ID_URI_BASE.toString()));
		// Try-with-resources closes each cursor even when an assertion fails.
		try (Cursor c = resolver.query(FlowCate.FLOWCATE_URI, null, "type=? and page=?", new String[] { "8001", "1" }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("{\"status\":1}", c.getString(c.getColumnIndex("content")));
		}

		ContentValues msg = new ContentValues();
		msg.put("uid", "7");
		msg.put("content", "hi");
		resolver.insert(Message.MESSAGE_URI, msg);
		ContentValues read = new ContentValues();
		read.put("isread", 1);
		// an item URI updates by partner uid, as the callers use it
		assertEquals(1, resolver.update(Uri.withAppendedPath(Message.MESSAGE_URI, "7"), read, null, null));
		try (Cursor c = resolver.query(Message.MESSAGE_URI, null, "uid=?", new String[] { "7" }, null)) {
			assertTrue(c.moveToFirst());
			assertEquals(1, c.getInt(c.getColumnIndex("isread")));
		}

		ContentValues contact = new ContentValues();
		contact.put("c_name", "Li");
		contact.put("c_no", "13800000000");
		// The contacts URI is built from its authority and path, and the returned URI must fall
		// under the contacts item base.
		assertTrue(resolver.insert(Uri.parse("content://com.nortenia.db/contacts"), contact).toString()
				.startsWith(TaldenexContacts.CONTACTS_ID_URI_BASE.toString()));

		ContentValues sync = new ContentValues();
		sync.put("name", "sina");
		sync.put("love", 1);
		Uri bind = resolver.insert(Uri.parse("content://com.nortenia.db/bindprogam"), sync);
		// Querying the item URI returned by the insert is expected to give back that same row.
		try (Cursor c = resolver.query(bind, null, null, null, null)) {
			assertTrue(c.moveToFirst());
			assertEquals("sina", c.getString(c.getColumnIndex("name")));
		}
	}

	@Test(expected = IllegalArgumentException.class)
	public void unknownUriIsRefused() {
		// Any path the provider does not match is expected to throw rather than return an empty
		// cursor.
		resolver.query(Uri.parse("content://com.nortenia.db/nothing"), null, null, null, null);
	}
}
