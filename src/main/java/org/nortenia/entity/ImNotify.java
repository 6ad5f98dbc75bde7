/*
 * Maps one row of the imnotify table to and from a Java object, so the same record can be read
 * from a database cursor, written back as ContentValues and passed between Android components in a
 * Parcel. A cursor row is first copied into ContentValues and then unpacked field by field by
 * createFromContentValue, while getContentValues goes the other way using the same column-name
 * constants. The Parcelable half carries only a subset of the fields, in a fixed order that
 * writeToParcel and CREATOR must both keep. Every field is a boxed type, so null means the value
 * was never set or was not present in the source.
 */
package org.nortenia.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ImNotify implements Parcelable {

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public Integer getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(Integer notifyId) {
		this.notifyId = notifyId;
	}

	public Integer getSex() {
		return sex;
	}

	public void setSex(Integer sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUhead() {
		return uhead;
	}

	public void setUhead(String uhead) {
		this.uhead = uhead;
	}

	public Long getServer_id() {
		return server_id;
	}

	public void setServer_id(Long server_id) {
		this.server_id = server_id;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getUc_uid() {
		return uc_uid;
	}

	public void setUc_uid(Long uc_uid) {
		this.uc_uid = uc_uid;
	}

	public String getMsg_type() {
		return msg_type;
	}

	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Long getAid() {
		return aid;
	}

	public void setAid(Long aid) {
		this.aid = aid;
	}

	public Long getWeibo_id() {
		return weibo_id;
	}

	public void setWeibo_id(Long weibo_id) {
		this.weibo_id = weibo_id;
	}

	public Integer getIsread() {
		return isread;
	}

	public void setIsread(Integer isread) {
		this.isread = isread;
	}

	public Integer getIsreply() {
		return isreply;
	}

	public void setIsreply(Integer isreply) {
		this.isreply = isreply;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}

	public Integer getRelation() {
		return relation;
	}

	public void setRelation(Integer relation) {
		this.relation = relation;
	}

	public String getLitpic() {
		return litpic;
	}

	public void setLitpic(String litpic) {
		this.litpic = litpic;
	}

	public String getFrom_type() {
		return from_type;
	}

	public void setFrom_type(String from_type) {
		this.from_type = from_type;
	}

	/**
	 * Column names shared by getContentValues, createFromContentValue and any query that builds a
	 * projection or selection for this table; renaming one changes the database column it reads or
	 * writes.
	 */
	public static final String IMNOTIFY_TABLE_NAME = "imnotify";
	public static final String FIELD_UID = "uid";
	public static final String FIELD_UC_UID = "uc_uid";
	public static final String FIELD_MSG_TYPE = "msg_type";
	public static final String FIELD_FROM_TYPE = "from_type";
	public static final String FIELD_LITPIC = "litpic";
	public static final String FIELD_CONTENT = "content";
	public static final String FIELD_AID = "aid";
	public static final String FIELD_WEIBO_ID = "weibo_id";
	public static final String FIELD_ISREAD = "isread";
	public static final String FIELD_ISREPLY = "isreply";
	public static final String FIELD_CTIME = "ctime";
	public static final String FIELD_ID = "id";
	public static final String FIELD_RELATION = "relation";
	public static final String FIELD_SERVER_ID = "server_id";
	public static final String FIELD_NOTIFYID = "notifyId";
	public static final String FIELD_SEX = "sex";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_UHEAD = "uhead";
	public static final String FIELD_USER_SOURCE = "user_source";

	public String getUser_source() {
		return user_source;
	}

	public void setUser_source(String user_source) {
		this.user_source = user_source;
	}

	/**
	 * Content URI for the whole table, built from the authority and the table name, so a query on
	 * it matches the directory type IMNOTIFY_CONTENT_TYPE below.
	 */
	public static final Uri IMNOTIFY_URI = Uri.parse("content://"
			+ "com.nortenia.db" + "/" + IMNOTIFY_TABLE_NAME);
	/**
	 * Same URI with a trailing slash, so a row id can be appended directly to address one item,
	 * which pairs with IMNOTIFY_CONTENT_ITEM_TYPE.
	 */
	public static final Uri IMNOTIFY_ID_URI_BASE = Uri.parse("content://"
			+ "com.nortenia.db" + "/" + IMNOTIFY_TABLE_NAME + "/");
	public static final String IMNOTIFY_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.taldenex.imnotify";
	public static final String IMNOTIFY_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.taldenex.imnotify";

	private Integer notifyId;
	private Long uid;
	private Long uc_uid;
	private String name;
	private Integer sex;
	private String uhead;
	private Long server_id;
	private String msg_type;
	private String from_type;
	private String litpic;
	private String content;
	private Long aid;
	private Long weibo_id;
	private Integer isread;
	private Integer isreply;
	private Integer relation;
	private Long ctime;
	private Long id;
	private String user_source;

	public ImNotify() {

	}

	/**
	 * Sets id but not litpic; relation, from_type and user_source stay null.
	 */
	public ImNotify(Long id, Integer notifyId, Long uid, Long uc_uid,
			String name, String uhead, Integer sex, Long server_id,
			String msg_type, String content, Long aid, Long weibo_id,
			Integer isread, Integer isreply, Long ctime) {
		this.id = id;
		this.notifyId = notifyId;
		this.uid = uid;
		this.uc_uid = uc_uid;
		this.name = name;
		this.uhead = uhead;
		this.sex = sex;
		this.server_id = server_id;
		this.msg_type = msg_type;
		this.content = content;
		this.aid = aid;
		this.weibo_id = weibo_id;
		this.isread = isread;
		this.isreply = isreply;
		this.ctime = ctime;
	}

	/**
	 * Sets litpic but not id, which stays null; relation, from_type and user_source also stay
	 * null.
	 */
	public ImNotify(Integer notifyId, Long uid, Long uc_uid, String name,
			String uhead, Integer sex, Long server_id, String msg_type,
			String content, Long aid, Long weibo_id, Integer isread,
			Integer isreply, Long ctime, String litpic) {
		this.notifyId = notifyId;
		this.uid = uid;
		this.uc_uid = uc_uid;
		this.name = name;
		this.uhead = uhead;
		this.sex = sex;
		this.server_id = server_id;
		this.msg_type = msg_type;
		this.content = content;
		this.aid = aid;
		this.weibo_id = weibo_id;
		this.isread = isread;
		this.isreply = isreply;
		this.ctime = ctime;
		this.litpic = litpic;
	}

	@Override
	public String toString() {
		return "ImNotify [id=" + id + ", msg_type=" + msg_type + ", content="
				+ content + "]";
	}

	/**
	 * Reads whichever row the cursor is currently positioned on, so the caller must have moved it
	 * onto a valid row first; only columns present in the cursor's projection are filled, the rest
	 * stay null.
	 */
	public ImNotify(Cursor c) {
		ContentValues value = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(c, value);
		createFromContentValue(value);
	}

	/**
	 * The id field is not written, so a row built from these values carries no id column; id only
	 * comes back through createFromContentValue when the source has an id column. Null fields are
	 * still put as explicit nulls, so an update with this object overwrites those columns with
	 * NULL rather than skipping them.
	 */
	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_NOTIFYID, notifyId);
		cv.put(FIELD_UID, uid);
		cv.put(FIELD_UC_UID, uc_uid);
		cv.put(FIELD_NAME, name);
		cv.put(FIELD_SEX, sex);
		cv.put(FIELD_UHEAD, uhead);
		cv.put(FIELD_SERVER_ID, server_id);
		cv.put(FIELD_MSG_TYPE, msg_type);
		cv.put(FIELD_CONTENT, content);
		cv.put(FIELD_AID, aid);
		cv.put(FIELD_WEIBO_ID, weibo_id);
		cv.put(FIELD_ISREAD, isread);
		cv.put(FIELD_ISREPLY, isreply);
		cv.put(FIELD_RELATION, relation);
		cv.put(FIELD_CTIME, ctime);
		cv.put(FIELD_LITPIC, litpic);
		cv.put(FIELD_FROM_TYPE, from_type);
		cv.put(FIELD_USER_SOURCE, user_source);
		return cv;
	}

	/**
	 * Each field is overwritten only when its key is present and ContentValues returns a non-null
	 * value for it, so a missing column or a null value leaves the field's previous value
	 * untouched. This lets the method merge partial values into an existing object. Being final,
	 * subclasses cannot change what the Cursor constructor runs while the object is still being
	 * built.
	 */
	public final void createFromContentValue(ContentValues args) {
		// getAsLong also converts numeric values stored under other types, e.g. an Integer 42
		// becomes 42L, and yields null if the value cannot be converted, which then leaves id as
		// it was.
		Long tmp_l = args.getAsLong(FIELD_ID);
		if (tmp_l != null) {
			id = tmp_l;
		}
		tmp_l = args.getAsLong(FIELD_UID);
		if (tmp_l != null) {
			uid = tmp_l;
		}
		tmp_l = args.getAsLong(FIELD_UC_UID);
		if (tmp_l != null) {
			uc_uid = tmp_l;
		}
		tmp_l = args.getAsLong(FIELD_SERVER_ID);
		if (tmp_l != null) {
			server_id = tmp_l;
		}

		String tmp_s = args.getAsString(FIELD_MSG_TYPE);
		if (tmp_s != null) {
			msg_type = tmp_s;
		}
		tmp_s = args.getAsString(FIELD_NAME);
		if (tmp_s != null) {
			name = tmp_s;
		}

		tmp_s = args.getAsString(FIELD_UHEAD);
		if (tmp_s != null) {
			uhead = tmp_s;
		}
		tmp_s = args.getAsString(FIELD_CONTENT);
		if (tmp_s != null) {
			content = tmp_s;
		}

		tmp_s = args.getAsString(FIELD_LITPIC);
		if (tmp_s != null) {
			litpic = tmp_s;
		}

		tmp_l = args.getAsLong(FIELD_AID);
		if (tmp_l != null) {
			aid = tmp_l;
		}
		tmp_l = args.getAsLong(FIELD_WEIBO_ID);
		if (tmp_l != null) {
			weibo_id = tmp_l;
		}
		// getAsInteger narrows the stored number, so a value read from a long column that exceeds
		// the int range is truncated rather than rejected.
		Integer tmp_i = args.getAsInteger(FIELD_SEX);
		if (tmp_i != null) {
			sex = tmp_i;
		}
		tmp_i = args.getAsInteger(FIELD_NOTIFYID);
		if (tmp_i != null) {
			notifyId = tmp_i;
		}

		tmp_i = args.getAsInteger(FIELD_ISREAD);
		if (tmp_i != null) {
			isread = tmp_i;
		}
		tmp_i = args.getAsInteger(FIELD_RELATION);
		if (tmp_i != null) {
			relation = tmp_i;
		}
		tmp_i = args.getAsInteger(FIELD_ISREPLY);
		if (tmp_i != null) {
			isreply = tmp_i;
		}
		tmp_l = args.getAsLong(FIELD_CTIME);
		if (tmp_l != null) {
			ctime = tmp_l;
		}
		tmp_s = args.getAsString(FIELD_FROM_TYPE);
		if (tmp_s != null) {
			from_type = tmp_s;
		}
		tmp_s = args.getAsString(FIELD_USER_SOURCE);
		if (tmp_s != null) {
			user_source = tmp_s;
		}

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Exactly eleven fields cross the parcel, in this order; server_id, id, content, aid,
		// weibo_id, sex, litpic and from_type are not written and arrive as null on the other
		// side. writeValue is used for the boxed numbers because it records a type tag and so
		// preserves null, which writeInt or writeLong could not.
		out.writeValue(notifyId);
		out.writeValue(uid);
		out.writeValue(uc_uid);
		out.writeString(name);
		out.writeString(uhead);
		out.writeString(msg_type);
		out.writeValue(isread);
		out.writeValue(isreply);
		out.writeValue(relation);
		out.writeValue(ctime);
		out.writeString(user_source);
	}

	/**
	 * Reads the same eleven values in the same order writeToParcel wrote them; adding, removing or
	 * reordering one call on either side shifts every later read and yields wrong values or a
	 * ClassCastException.
	 */
	public static final Parcelable.Creator<ImNotify> CREATOR = new Parcelable.Creator<ImNotify>() {
		@Override
		public ImNotify createFromParcel(Parcel in) {
			// Uses the no-argument constructor, so every field not read below starts as null.
			ImNotify mImNotify = new ImNotify();
			// readValue returns Object, and the cast matches the boxed type written; a null
			// written earlier comes back as null and casts without error.
			mImNotify.notifyId = (Integer) in.readValue(Integer.class.getClassLoader());
			mImNotify.uid = (Long) in.readValue(Long.class.getClassLoader());
			mImNotify.uc_uid = (Long) in.readValue(Long.class.getClassLoader());
			mImNotify.name = in.readString();
			mImNotify.uhead = in.readString();
			mImNotify.msg_type = in.readString();
			mImNotify.isread = (Integer) in.readValue(Integer.class.getClassLoader());
			mImNotify.isreply = (Integer) in.readValue(Integer.class.getClassLoader());
			mImNotify.relation = (Integer) in.readValue(Integer.class.getClassLoader());
			mImNotify.ctime = (Long) in.readValue(Long.class.getClassLoader());
			mImNotify.user_source = in.readString();
			return mImNotify;
		}

		@Override
		public ImNotify[] newArray(int size) {
			return new ImNotify[size];
		}
	};

}
