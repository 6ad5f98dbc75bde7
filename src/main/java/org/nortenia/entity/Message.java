/*
 * Maps one row of a message table to a Java object and back, for a content provider whose URIs and
 * MIME types are declared here. A Cursor row is copied into ContentValues, and
 * createFromContentValue lays each present non-null value onto the fields. getContentValues goes
 * the other way, building values for an insert or update. The column-name constants are the keys
 * both directions share, so renaming one changes the column that is both read and written. The id
 * column is read but never written back.
 */
package org.nortenia.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

public class Message {
	/**
	 * The collection URI. MESSAGE_ID_URI_BASE ends in a slash so that a row id can be appended
	 * directly to address one message.
	 */
	public static final Uri MESSAGE_URI = Uri
			.parse("content://com.nortenia.db/message");
	public static final Uri MESSAGE_ID_URI_BASE = Uri
			.parse("content://com.nortenia.db/message/");
	/**
	 * These follow Android's MIME convention: vnd.android.cursor.dir for a set of rows and
	 * vnd.android.cursor.item for a single row.
	 */
	public static final String MESSAGE_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.taldenex.message";
	public static final String MESSAGE_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.taldenex.message";
	public static final String MESSAGE_TABLE_NAME = "message";

	/**
	 * Unlike the other column keys, this one is only read, in createFromContentValue;
	 * getContentValues never puts it.
	 */
	public static final String FIELD_ID = "id";
	public static final String FIELD_UID = "uid";
	public static final String FIELD_UC_UID = "uc_uid";
	public static final String FIELD_TYPE = "type";
	public static final String FIELD_CONTENT_TYPE = "content_type";
	public static final String FIELD_CONTENT = "content";
	public static final String FIELD_RECEIVER = "receiver";
	public static final String FIELD_ISREAD = "isread";
	public static final String FIELD_VISIABLE = "visiable";
	public static final String FIELD_SEND_STATE = "send_state";
	public static final String FIELD_CTIME = "ctime";

	/**
	 * Primitive fields start at zero, so a message built without an id, or from a row lacking a
	 * column, holds 0 there rather than null.
	 */
	private long id;
	private long uid;
	private long uc_uid;
	private int type;
	private int content_type;// 消息类型
	private String content;// 内容
	private long receiver;// 接收者
	private int isread;// 是否已读
	private int visiable;// 是否可见
	private int send_state;// 发送状态
	private long ctime;// 创建时间

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUc_uid() {
		return uc_uid;
	}

	public void setUc_uid(long uc_uid) {
		this.uc_uid = uc_uid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getContent_type() {
		return content_type;
	}

	public void setContent_type(int content_type) {
		this.content_type = content_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getReceiver() {
		return receiver;
	}

	public void setReceiver(long receiver) {
		this.receiver = receiver;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public int getVisiable() {
		return visiable;
	}

	public void setVisiable(int visiable) {
		this.visiable = visiable;
	}

	public int getSend_state() {
		return send_state;
	}

	public void setSend_state(int send_state) {
		this.send_state = send_state;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public Message() {
	}

	public Message(long id, long uid, long uc_uid, int type, int content_type,
			String content, long receiver, int isread, int visiable,
			int send_state, long ctime) {
		this.id = id;
		this.uid = uid;
		this.uc_uid = uc_uid;
		this.type = type;
		this.content_type = content_type;
		this.content = content;
		this.receiver = receiver;
		this.isread = isread;
		this.visiable = visiable;
		this.send_state = send_state;
		this.ctime = ctime;
	}

	/**
	 * Builds a message that is not yet stored; id stays 0, which getContentValues does not write
	 * anyway.
	 */
	public Message(long uid, long uc_uid, int type, int content_type,
			String content, long receiver, int isread, int visiable,
			int send_state, long ctime) {
		this.uid = uid;
		this.uc_uid = uc_uid;
		this.type = type;
		this.content_type = content_type;
		this.content = content;
		this.receiver = receiver;
		this.isread = isread;
		this.visiable = visiable;
		this.send_state = send_state;
		this.ctime = ctime;
	}

	@Override
	public String toString() {
		return "Message [id=" + id + ", content=" + content + ", content_type="
				+ content_type + "]";
	}

	/**
	 * Reads the cursor's current row, so the caller must first move the cursor onto a row. The
	 * copy stores non-blob columns as strings, which getAsLong and getAsInteger then parse. A NULL
	 * column gives null and leaves that field at its zero default.
	 */
	public Message(Cursor c) {
		ContentValues args = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(c, args);
		createFromContentValue(args);
	}

	/**
	 * All ten non-id fields are always put, zeros included, so an update with these values
	 * overwrites every such column; content may be put as null.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();

		cv.put(FIELD_UID, uid);
		cv.put(FIELD_UC_UID, uc_uid);
		cv.put(FIELD_TYPE, type);
		cv.put(FIELD_CONTENT_TYPE, content_type);
		cv.put(FIELD_CONTENT, content);
		cv.put(FIELD_RECEIVER, receiver);
		cv.put(FIELD_ISREAD, isread);
		cv.put(FIELD_VISIABLE, visiable);
		cv.put(FIELD_SEND_STATE, send_state);
		cv.put(FIELD_CTIME, ctime);

		return cv;
	}

	/**
	 * A field is overwritten only when its key is present with a non-null value. Any other field
	 * keeps its current value, so partial values can be laid over an existing object. The id key
	 * is read like the others. The method is final because the Cursor constructor calls it, and an
	 * override would run before a subclass is fully built.
	 */
	public final void createFromContentValue(ContentValues args) {
		Long tmp_l;
		tmp_l = args.getAsLong(FIELD_ID);
		if (tmp_l != null) {
			this.id = tmp_l;
		}

		tmp_l = args.getAsLong(FIELD_UID);
		if (tmp_l != null) {
			this.uid = tmp_l;
		}

		tmp_l = args.getAsLong(FIELD_UC_UID);
		if (tmp_l != null) {
			this.uc_uid = tmp_l;
		}

		Integer tmp_i;
		tmp_i = args.getAsInteger(FIELD_TYPE);
		if (tmp_i != null) {
			this.type = tmp_i;
		}

		tmp_i = args.getAsInteger(FIELD_CONTENT_TYPE);
		if (tmp_i != null) {
			this.content_type = tmp_i;
		}

		String tmp_s = args.getAsString(FIELD_CONTENT);
		if (tmp_s != null) {
			this.content = tmp_s;
		}

		tmp_l = args.getAsLong(FIELD_RECEIVER);
		if (tmp_l != null)
			this.receiver = tmp_l;

		tmp_i = args.getAsInteger(FIELD_ISREAD);
		if (tmp_i != null) {
			this.isread = tmp_i;
		}

		tmp_i = args.getAsInteger(FIELD_VISIABLE);
		if (tmp_i != null) {
			this.visiable = tmp_i;
		}

		tmp_i = args.getAsInteger(FIELD_SEND_STATE);
		if (tmp_i != null) {
			this.send_state = tmp_i;
		}

		tmp_l = args.getAsLong(FIELD_CTIME);
		if (tmp_l != null) {
			this.ctime = tmp_l;
		}
	}
}
