/*
 * Models one row of the latestmsg table and converts it between a Cursor row, ContentValues and a
 * Java object; unlike ImNotify it is not Parcelable. A Cursor row is first copied into
 * ContentValues and then read by createFromContentValue, which overwrites only the fields whose
 * values are present and convertible. getContentValues writes every column except id, so one
 * object can feed inserts and updates without touching the row id.
 */
package org.nortenia.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

public class LatestMsg {

	public Long getUc_uid() {
		return uc_uid;
	}

	public void setUc_uid(Long uc_uid) {
		this.uc_uid = uc_uid;
	}

	/**
	 * Column names serve as keys both for writing and for reading, so a Cursor column under
	 * another name is ignored.
	 */
	public static final String LATESTMSG_TABLE_NAME = "latestmsg";
	/**
	 * The row-id column is "id", not "_id".
	 */
	public static final String FIELD_ID = "id";
	public static final String FIELD_UID = "uid";
	public static final String FIELD_UC_UID = "uc_uid";
	public static final String FIELD_MSG_TYPE = "msg_type";
	/**
	 * The content_type column, which is separate from the LATESTMSG_CONTENT_TYPE MIME string
	 * below.
	 */
	public static final String FIELD_CONTENT_TYPE = "content_type";
	public static final String FIELD_CONTENT = "content";
	public static final String FIELD_AID = "aid";
	public static final String FIELD_WEIBO_ID = "weibo_id";
	public static final String FIELD_ISREAD = "isread";
	public static final String FIELD_ISREPLY = "isreply";
	public static final String FIELD_CTIME = "ctime";

	/**
	 * Collection URI. The slash-terminated base below takes an appended row id: base plus "5"
	 * addresses one row.
	 */
	public static final Uri LATESTMSG_URI = Uri.parse("content://" + "com.nortenia.db"
			+ "/" + LATESTMSG_TABLE_NAME);
	public static final Uri LATESTMSG_ID_URI_BASE = Uri.parse("content://"
			+ "com.nortenia.db" + "/" + LATESTMSG_TABLE_NAME + "/");
	/**
	 * Android cursor MIME types: dir is for many rows and item is for one.
	 */
	public static final String LATESTMSG_CONTENT_TYPE = "vnd.android.cursor.dir/vnd.taldenex.latestmsg";
	public static final String LATESTMSG_CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.taldenex.latestmsg";

	private Long id;
	private Long uid;
	private Long uc_uid;
	private String content_type;
	private String msg_type;
	private String content;
	private Long aid;
	private Long weibo_id;
	private Integer isread;
	private Integer isreply;
	private Long ctime;

	public Long getUid() {
		return uid;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getContent_type() {
		return content_type;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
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

	public LatestMsg() {

	}

	/**
	 * Full constructor for a row whose id is already known.
	 */
	public LatestMsg(Long id, Long uid, Long uc_uid, String msg_type,
			String content_type, String content, Long aid, Long weibo_id,
			Integer isread, Integer isreply, Long ctime) {
		this.id = id;
		this.uid = uid;
		this.uc_uid=uc_uid;
		this.msg_type = msg_type;
		this.content_type = content_type;
		this.content = content;
		this.aid = aid;
		this.weibo_id = weibo_id;
		this.isread = isread;
		this.isreply = isreply;
		this.ctime = ctime;
	}

	/**
	 * Same as the constructor above but without id, which stays null until setId is called or a
	 * Cursor supplies it.
	 */
	public LatestMsg(Long uid, Long uc_uid, String msg_type,
			String content_type, String content, Long aid, Long weibo_id,
			Integer isread, Integer isreply, Long ctime) {
		this.uid = uid;
		this.uc_uid=uc_uid;
		this.msg_type = msg_type;
		this.content_type = content_type;
		this.content = content;
		this.aid = aid;
		this.weibo_id = weibo_id;
		this.isread = isread;
		this.isreply = isreply;
		this.ctime = ctime;
	}

	@Override
	public String toString() {
		return "LATESTMSG [id=" + id + ", msg_type=" + msg_type + ", content="
				+ content + "]";
	}

	/**
	 * Copies the cursor's current row, so the cursor must already sit on one. Non-blob values
	 * arrive as strings and the getAs calls parse them: an isread of "1" becomes 1.
	 */
	public LatestMsg(Cursor c) {
		ContentValues value = new ContentValues();
		DatabaseUtils.cursorRowToContentValues(c,value);
		createFromContentValue(value);
	}

	/**
	 * Leaves out id, so this object never writes the id column. Null fields are put as explicit
	 * nulls, not omitted.
	 */
	public ContentValues getContentValues()
	{
	    ContentValues cv= new ContentValues();
	    cv.put(FIELD_UID, uid);
	    cv.put(FIELD_UC_UID, uc_uid);
	    cv.put(FIELD_MSG_TYPE, msg_type);
	    cv.put(FIELD_CONTENT_TYPE, content_type);
	    cv.put(FIELD_CONTENT, content);
	    cv.put(FIELD_AID, aid);
	    cv.put(FIELD_WEIBO_ID, weibo_id);
	    cv.put(FIELD_ISREAD, isread);
	    cv.put(FIELD_ISREPLY, isreply);
	    cv.put(FIELD_CTIME, ctime);
	    return cv;
	}

	/**
	 * A missing key, or a value that cannot be converted, makes the ContentValues getter return
	 * null and leaves the field as it was: an aid of "abc" keeps the old aid. The method is final,
	 * so the call from the Cursor constructor cannot reach a subclass override.
	 */
	public final void createFromContentValue(ContentValues args)
	{
	     Long tmp_l=args.getAsLong(FIELD_ID);
	     if (tmp_l!=null){
	    	 id = tmp_l;
	     }
	     tmp_l=args.getAsLong(FIELD_UID);
	     if (tmp_l!=null){
	    	 uid = tmp_l;
	     }
	     tmp_l=args.getAsLong(FIELD_UC_UID);
	     if (tmp_l!=null){
	    	 uc_uid = tmp_l;
	     }
	     String tmp_s=args.getAsString(FIELD_MSG_TYPE);
	     if (tmp_s!=null){
	    	 msg_type = tmp_s;
	     }
	     tmp_s=args.getAsString(FIELD_CONTENT_TYPE);
	     if (tmp_s!=null){
	    	 content_type =tmp_s;
	     }
	     tmp_s=args.getAsString(FIELD_CONTENT);
	     if (tmp_s!=null){
	    	 content =tmp_s;
	     }
	     tmp_l=args.getAsLong(FIELD_AID);
	     if (tmp_l!=null){
	    	 aid =tmp_l;
	     }
	     tmp_l=args.getAsLong(FIELD_WEIBO_ID);
	     if (tmp_l!=null){
	    	 weibo_id =tmp_l;
	     }
	     Integer tmp_i=args.getAsInteger(FIELD_ISREAD);
	     if (tmp_i!=null){
	    	 isread =tmp_i;
	     }
	     tmp_i=args.getAsInteger(FIELD_ISREPLY);
	     if (tmp_i!=null){
	    	 isreply =tmp_i;
	     }
	     tmp_l=args.getAsLong(FIELD_CTIME);
	     if (tmp_l!=null){
	    	 ctime =tmp_l;
	     }
	}

}
