/*
 * Maps a row of a user table to a Java object and back for a content provider. A Cursor row
 * becomes ContentValues, createFromContentValue copies each present non-null value onto the
 * fields, and getContentValues builds the values for an insert or update. Public pinyin, pinyin
 * head, title, type, relation and mtype fields travel through the same two methods.
 * getContentValues skips an unset or zero mtime and substitutes a default for an empty type, so a
 * round trip can change what is read back.
 */
package org.nortenia.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.text.TextUtils;

import com.nortenia.sns.util.LogUtil;

public class Ofuser {
	public static final Uri OFUSER_URI = Uri
			.parse("content://com.nortenia.db/ofuser");
	public static final Uri OFUSER_ID_URI_BASE = Uri
			.parse("content://com.nortenia.db/ofuser/");
	public static final String OFUSER_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.taldenex.ofuser";
	public static final String OFUSER_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.taldenex.ofuser";
	public static final String OFUSER_TABLE_NAME = "ofuser";

	/**
	 * The key is _id. Like the id key in Message, it is read by createFromContentValue but never
	 * written by getContentValues.
	 */
	public static final String FIELD_ID = "_id";
	public static final String FIELD_UID = "uid";
	public static final String FIELD_UC_UID = "uc_uid";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_NICKNAME = "nickname";
	public static final String FIELD_UHEAD = "uhead";
	public static final String FIELD_CTIME = "ctime";
	public static final String FIELD_MTIME = "mtime";
	public static final String FIELD_SEX = "sex";
	public static final String FIELD_LATESTMSG = "latestmsg";

	public static final String PIN_YIN = "pinyin"; // 联系人姓名的汉语拼音
	public static final String PIN_YIN_HEAD = "pinyinHead"; // 联系人姓名汉语拼音的首字母
	public static final String TITLE = "title";
	/**
	 * The column named type holds the String field type; getContentValues writes friend here when
	 * that field is empty.
	 */
	public static final String FIELD_ISFRIEND = "type";
	public static final String FIELD_RELATION="relation";
	public static final String FIELD_MTYPE="mtype";
	
	private long id;
	private long uid;
	private long uc_uid;
	private String name;
	private String nickname;
	private String uhead;
	private String latestmsg;
	/**
	 * These are boxed so that null can mark an unset value. getContentValues still puts a null
	 * ctime or sex, but leaves mtime out when it is null.
	 */
	private Long ctime;
	private Long mtime;
	private Integer sex;

	public String pinyin;
	public String pinyinHead;
	public String title;
	public String type;
	public Integer relation;
	public Integer mtype;

	public long getUc_uid() {
		return uc_uid;
	}

	public void setUc_uid(long uc_uid) {
		this.uc_uid = uc_uid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUhead() {
		return uhead;
	}

	public void setUhead(String uhead) {
		this.uhead = uhead;
	}

	public String getLatestmsg() {
		return latestmsg;
	}

	public void setLatestmsg(String latestmsg) {
		this.latestmsg = latestmsg;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}

	public Long getMtime() {
		return mtime;
	}

	public void setMtime(Long mtime) {
		this.mtime = mtime;
	}

	public Integer getSex() {
		return sex;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPinyinHead() {
		return pinyinHead;
	}

	public void setPinyinHead(String pinyinHead) {
		this.pinyinHead = pinyinHead;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getRelation() {
		return relation;
	}

	public void setRelation(Integer relation) {
		this.relation = relation;
	}

	public Integer getMtype() {
		return mtype;
	}

	public void setMtype(Integer mtype) {
		this.mtype = mtype;
	}

	public Ofuser() {
	}

	public Ofuser(long id, long uid, long uc_uid, String name, String nickname,
			String uhead, String latestmsg, Long ctime, Long mtime, Integer sex) {
		this.id = id;
		this.uid = uid;
		this.uc_uid = uc_uid;
		this.name = name;
		this.nickname = nickname;
		this.uhead = uhead;
		this.latestmsg = latestmsg;
		this.ctime = ctime;
		this.mtime = mtime;
		this.sex = sex;
	}

	/**
	 * Builds a user that is not yet stored; id stays 0 and the public fields stay null, so
	 * getContentValues will write type as friend.
	 */
	public Ofuser(long uid, long uc_uid, String name, String nickname,
			String uhead, String latestmsg, Long ctime, Long mtime, Integer sex) {

		this.uid = uid;
		this.uc_uid = uc_uid;
		this.name = name;
		this.nickname = nickname;
		this.uhead = uhead;
		this.latestmsg = latestmsg;
		this.ctime = ctime;
		this.mtime = mtime;
		this.sex = sex;
	}

	@Override
	public String toString() {
		return "Ofuser [id=" + id + ", name=" + name + ", nickname=" + nickname
				+ "]";
	}

	/**
	 * Reads the cursor's current row, which the caller must already have positioned. Non-blob
	 * columns arrive as strings that getAsLong and getAsInteger parse, and NULL columns leave the
	 * field unchanged.
	 */
	public Ofuser(Cursor c) {
		ContentValues args = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(c, args);
		createFromContentValue(args);
	}

	public ContentValues getContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(FIELD_UID, uid);
		cv.put(FIELD_UC_UID, uc_uid);
		cv.put(FIELD_NAME, name);
		cv.put(FIELD_NICKNAME, nickname);
		cv.put(FIELD_UHEAD, uhead);
		cv.put(FIELD_LATESTMSG, latestmsg);
		cv.put(FIELD_CTIME, ctime);
		// With mtime null or 0L the key is absent, so an update leaves the stored column as it was
		// and an insert does not supply it.
		if (mtime != null && mtime != 0l)
			cv.put(FIELD_MTIME, mtime);
		cv.put(FIELD_SEX, sex);
		cv.put(PIN_YIN, pinyin);
		cv.put(PIN_YIN_HEAD, pinyinHead);
		cv.put(TITLE, title);
		// TextUtils.isEmpty is true for both null and an empty string. For example, a null type is
		// stored as friend, and a later read gives type friend, not null.
		if (TextUtils.isEmpty(type)) {
			cv.put(FIELD_ISFRIEND, "friend");
		} else {
			cv.put(FIELD_ISFRIEND, type);
		}

		// Logs the field itself, so a null or empty type shows as such even though friend was
		// stored.
		LogUtil.loge("isFriend的值是" + type);
		cv.put(FIELD_RELATION, relation);

		cv.put(FIELD_MTYPE, mtype);
		return cv;
	}

	/**
	 * Only keys present with non-null values overwrite a field. The method is final because the
	 * Cursor constructor calls it.
	 */
	public final void createFromContentValue(ContentValues args) {
		Long tmp_l = args.getAsLong(FIELD_ID);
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

		String tmp_s = args.getAsString(FIELD_NAME);
		if (tmp_s != null) {
			this.name = tmp_s;
		}

		tmp_s = args.getAsString(FIELD_NICKNAME);
		if (tmp_s != null) {
			this.nickname = tmp_s;
		}

		tmp_s = args.getAsString(FIELD_UHEAD);
		if (tmp_s != null) {
			this.uhead = tmp_s;
		}

		tmp_s = args.getAsString(FIELD_LATESTMSG);
		if (tmp_s != null) {
			this.latestmsg = tmp_s;
		}

		tmp_s = args.getAsString(PIN_YIN);
		if (tmp_s != null) {
			this.pinyin = tmp_s;
		}

		tmp_s = args.getAsString(PIN_YIN_HEAD);
		if (tmp_s != null) {
			this.pinyinHead = tmp_s;
		}

		tmp_s = args.getAsString(TITLE);
		if (tmp_s != null) {
			this.title = tmp_s;
		}

		tmp_s = args.getAsString(FIELD_ISFRIEND);
		if (tmp_s != null) {
			this.type = tmp_s;
		}

		// A stored NULL ctime or mtime leaves the boxed field as it was, which for a new object is
		// null.
		tmp_l = args.getAsLong(FIELD_CTIME);
		if (tmp_l != null) {
			this.ctime = tmp_l;
		}

		tmp_l = args.getAsLong(FIELD_MTIME);
		if (tmp_l != null) {
			this.mtime = tmp_l;
		}

		Integer tmp_i = args.getAsInteger(FIELD_SEX);
		if (tmp_i != null) {
			this.sex = tmp_i;
		}

		tmp_i = args.getAsInteger(FIELD_RELATION);
		if (tmp_i != null) {
			this.relation = tmp_i;
		}
		tmp_i = args.getAsInteger(FIELD_MTYPE);
		if (tmp_i != null) {
			this.mtype = tmp_i;
		}
	}

}
