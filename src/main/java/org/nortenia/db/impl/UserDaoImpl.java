/*
 * Reads and writes chat data for one signed-in user through a ContentResolver: contact rows at
 * Ofuser.OFUSER_URI, chat messages, latest-message rows and notifications. The userId given to the
 * constructor is pasted into most where clauses as uc_uid, so the queries here return only that
 * user's rows. It is also parsed with Long.valueOf when rows are built, so it must hold a number.
 * Most methods catch every exception, print it and return, so a failing step leaves the earlier
 * steps done and the later ones skipped. The insertMessage methods store a message and a
 * latest-message row, then bump the mtime of the sender's Ofuser row.
 */
package org.nortenia.db.impl;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.taldenex.app.android.utils.PinyinUtil;
import com.nortenia.sns.im.chat.ImMessage;
import com.nortenia.sns.structure.FriendsObj;
import com.nortenia.sns.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.entity.ImNotify;
import org.nortenia.entity.LatestMsg;
import org.nortenia.entity.Message;
import org.nortenia.entity.Ofuser;

public class UserDaoImpl {
	private ContentResolver cr;
	private String userId; // 当前用户的id

	public UserDaoImpl(ContentResolver cr, String userId) {
		this.cr = cr;
		this.userId = userId;
	}

	public synchronized void insertOfuser(ImMessage message) {
		Cursor cursor = null;
		Long time = System.currentTimeMillis();
		// Looks for this user's contact row for the sender's uid; when one exists nothing is
		// written, so a changed name or head in a later message is not stored.
		String tmp = "uc_uid = " + userId + " and uid = ?";// 根据这个id查询
		try {
			cursor = cr.query(Ofuser.OFUSER_URI, null, tmp,
					new String[] { message.getUid() }, null);
			if (!cursor.moveToFirst()) {
				Ofuser ofuser = new Ofuser();
				ofuser.setUc_uid(Long.valueOf(userId)); // 当前用户的id
				ofuser.setUid(Long.valueOf(message.getUid())); // 这个uid字段是聊天用户的id
				ofuser.setName(message.getuName());
				ofuser.setNickname(message.getuName());
				ofuser.setUhead(message.getnHead());
				ofuser.setMtime(time);
				// Only mtime is set here; ctime stays unset, unlike in the FriendsObj version.
				cr.insert(Ofuser.OFUSER_URI, ofuser.getContentValues());
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void insertOfuser(FriendsObj friend) {
		Long time = System.currentTimeMillis();
		try {

			// Removes every row with this uid, whatever its uc_uid, then inserts a fresh one, so
			// this replaces rather than merges; if a later step throws, the old row is already
			// gone.
			cr.delete(Ofuser.OFUSER_URI, "uid = ?",
					new String[] { friend.getListId() });
				Ofuser ofuser = new Ofuser();
				ofuser.setUc_uid(Long.valueOf(userId));
				ofuser.setUid(Long.valueOf(friend.getListId()));
				ofuser.setName(friend.getListTitle());
				ofuser.setNickname(friend.getListTitle());
				ofuser.setUhead(friend.getImgUrl());
				// An empty sex leaves the field unset; a non-numeric one throws, the catch prints
				// it, and no row is inserted.
				if (!TextUtils.isEmpty(friend.getSex())) {
					ofuser.setSex(Integer.valueOf(friend.getSex()));
				}
				ofuser.setCtime(time);
				ofuser.setMtime(time);
				cr.insert(Ofuser.OFUSER_URI, ofuser.getContentValues());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void insertOfuser(FriendsObj friendsObj, String relation) {
		// A contact without a title is skipped, since the title is half of the lookup key.
		if (TextUtils.isEmpty(friendsObj.getListTitle())) {
			return;
		}
		Cursor cursor = null;
		Long time = System.currentTimeMillis();
		// 根据类型和名字查询
		String tmp = "uc_uid = " + userId + " and type = ? and name = ?";
		String[] tmpArgs = new String[] { relation, friendsObj.getListTitle() };
		try {
			cursor = cr.query(Ofuser.OFUSER_URI, null, tmp, tmpArgs, null);
			// A match on type and name only refreshes mtype and nickname, with nickname taken from
			// the phone number; uid, head and pinyin stay as first stored.
			if (cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("mtype", Integer.valueOf(friendsObj.getType()));
				values.put("nickname", friendsObj.getTelPhone());
				cr.update(Ofuser.OFUSER_URI, values, tmp, tmpArgs);
				return;
			}
			Ofuser ofuser = new Ofuser();
			ofuser.setUc_uid(Long.valueOf(userId)); // 当前用户的id
			LogUtil.loge("朋友id是"+friendsObj.getListId());
			ofuser.setUid(Long.valueOf(friendsObj.getListId())); // 这个uid字段是聊天用户的id
			LogUtil.loge("好友名字是"+friendsObj.getListTitle());
			ofuser.setName(friendsObj.getListTitle());
			ofuser.setNickname(friendsObj.getTelPhone());
			ofuser.setUhead(friendsObj.getImgUrl());
			ofuser.setPinyin(PinyinUtil.getPinYin(friendsObj.getListTitle()));
			ofuser.setPinyinHead(PinyinUtil
					.getPinYinHead(friendsObj.getListTitle()));
			// getIsAttention must parse as an int; null or text makes parseInt throw, which ends
			// in no insert.
			ofuser.setRelation(Integer.parseInt(friendsObj.getIsAttention()));
			ofuser.setType(relation);
			ofuser.setMtime(time);
			ofuser.setMtype(friendsObj.getType());

			cr.insert(Ofuser.OFUSER_URI, ofuser.getContentValues());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Uses the same lookup as the two-argument insertOfuser but writes only relation, and has no
	 * try, so provider errors reach the caller.
	 */
	public void upadataUser(FriendsObj friendsObj, String relation) {
		if (TextUtils.isEmpty(friendsObj.getListTitle())) {
			return;
		}
		// 根据类型和名字查询
		String tmp = "uc_uid = " + userId + " and type = ? and name = ?";
		ContentValues values = new ContentValues();
		values.put("relation", friendsObj.getIsAttention());
		cr.update(Ofuser.OFUSER_URI, values, tmp,
				new String[] { relation, friendsObj.getListTitle() });
	}

	public void insertMessage(ImMessage message, String msg) {

		Cursor cursor = null;
		String uid = message.getUid();
		try {
			Message reMsg = new Message(Long.valueOf(uid), Long
					.valueOf(userId), 1, 1, msg, 1L, 0, 1, 1, System
					.currentTimeMillis());
			// Deletes the Message rows for this uid under any uc_uid before the new message is
			// inserted.
			cr.delete(Message.MESSAGE_URI, "uid = ? ",
					new String[] { uid });
			cr.insert(Message.MESSAGE_URI, reMsg.getContentValues());

			String where = "uid = ? and uc_uid = " + userId;
			String[] whereArgs = new String[] { uid };
			cursor = cr.query(LatestMsg.LATESTMSG_URI, null, where, whereArgs, null);// 再把最新消息的数据保存在最新信息的表中
			Uri ofuser_uri = ContentUris.withAppendedId(Ofuser.OFUSER_URI,
					Long.valueOf(uid));
			// One timestamp serves both the latest row's ctime and the contact's mtime.
			Long time = System.currentTimeMillis();
			// The query result serves only as a null check; with a cursor, the latest row for this
			// uid and user is deleted and a new one inserted in its place.
			if (cursor != null) {
				cr.delete(LatestMsg.LATESTMSG_URI, where, whereArgs);
				LatestMsg latestMsg = new LatestMsg();
				latestMsg.setUid(Long.valueOf(uid));
				latestMsg.setUc_uid(Long.valueOf(userId));
				latestMsg.setMsg_type("msg");
				latestMsg.setContent_type("text");
				latestMsg.setContent(msg);
				latestMsg.setCtime(time);
				cr.insert(LatestMsg.LATESTMSG_URI, latestMsg.getContentValues());
			}
			ContentValues user = new ContentValues();
			user.put("mtime", time);
			// The uri carries the sender uid as its id segment, and the where clause narrows the
			// update to this user's row.
			cr.update(ofuser_uri, user, "uc_uid = " + userId, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Same steps as the ImMessage version, but the uid comes from getuId and calls are
	 * synchronized.
	 */
	public synchronized void insertMessage(FriendsObj message, String msg) {

		Cursor cursor = null;
		String uid = message.getuId();
		try {
			Message reMsg = new Message(Long.valueOf(uid), Long
					.valueOf(userId), 1, 1, msg, 1L, 0, 1, 1, System
					.currentTimeMillis());
			cr.delete(Message.MESSAGE_URI, "uid = ? ",
					new String[] { uid });
			cr.insert(Message.MESSAGE_URI, reMsg.getContentValues());

			String where = "uid = ? and uc_uid = " + userId;
			String[] whereArgs = new String[] { uid };
			cursor = cr.query(LatestMsg.LATESTMSG_URI, null, where, whereArgs, null);// 再把最新消息的数据保存在最新信息的表中
			Uri ofuser_uri = ContentUris.withAppendedId(Ofuser.OFUSER_URI,
					Long.valueOf(uid));
			Long time = System.currentTimeMillis();
			if (cursor != null) {
				cr.delete(LatestMsg.LATESTMSG_URI, where, whereArgs);
				LatestMsg latestMsg = new LatestMsg();
				latestMsg.setUid(Long.valueOf(uid));
				latestMsg.setUc_uid(Long.valueOf(userId));
				latestMsg.setMsg_type("msg");
				latestMsg.setContent_type("text");
				latestMsg.setContent(msg);
				latestMsg.setCtime(time);
				cr.insert(LatestMsg.LATESTMSG_URI, latestMsg.getContentValues());
			}
			ContentValues user = new ContentValues();
			user.put("mtime", time);
			cr.update(ofuser_uri, user, "uc_uid = " + userId, null);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 将所有邀请类型通知设为已读
	 */
	public void updateImNotify() {

		try {
			// Only the accept, invite and friend notification types are marked read; other types
			// keep their isread value.
			String where = "uc_uid = " + userId
					+ " and (msg_type = 'accept' or msg_type = 'invite' or msg_type = 'friend')";
			ContentValues valuse = new ContentValues();
			valuse.put("isread", Integer.valueOf(1));
			cr.update(ImNotify.IMNOTIFY_URI, valuse, where, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改邀请的状态;
	 * 
	 * @param friend
	 */
	public synchronized void deleteInvites(FriendsObj friend) {
		try {
			// Nothing is removed: the notification whose id is the friend's list id is marked read
			// and replied.
			Uri uri = ContentUris.withAppendedId(ImNotify.IMNOTIFY_URI,
					Long.valueOf(friend.getListId()));// 根据id;
			ContentValues values = new ContentValues();
			values.put("isread", Integer.valueOf(1));
			values.put("isreply", Integer.valueOf(1));
			cr.update(uri, values, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<FriendsObj> getList(String relation) {
		List<FriendsObj> allData = new ArrayList<FriendsObj>();
		String tmp = "uc_uid = " + userId + " and type = ?";
		Cursor cursor = null;
		try {
			cursor = cr.query(Ofuser.OFUSER_URI, null, tmp,
					new String[] { relation }, null);
			if (cursor != null) {
				// index only numbers the log lines.
				int index=1;
				// On an empty cursor moveToFirst leaves it after the last row, so the loop is
				// skipped and an empty list is returned.
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					LogUtil.loge("循环输出"+index);
					index++;
					FriendsObj friendsObj = new FriendsObj();
					int columnIndex = cursor.getColumnIndex("name");
					friendsObj.setLitTitle(cursor.getString(columnIndex));
					columnIndex = cursor.getColumnIndex("uhead");
					friendsObj.setImgUrl(cursor.getString(columnIndex));
					columnIndex = cursor.getColumnIndex("sex");
					// sex and relation are read as integers and handed to FriendsObj as strings.
					friendsObj.setSex(cursor.getInt(columnIndex) + "");
					columnIndex = cursor.getColumnIndex("mtype");
					friendsObj.setType(cursor.getInt(columnIndex));
					columnIndex = cursor.getColumnIndex("relation");
					friendsObj.setIsAttention(cursor.getInt(columnIndex) + "");
					columnIndex = cursor.getColumnIndex("uid");
					long uid = cursor.getLong(columnIndex);
					friendsObj.setLitId(String.valueOf(uid));
					allData.add(friendsObj);
					cursor.moveToNext();
				}
			}
		} catch (Exception e) {
			// On error the rows read so far are still returned; the list is never null.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return allData;
	}

	/**
	 * 处理邀请and推荐好友状态的修改
	 * 
	 * @param friend
	 */
	public synchronized void upadataInvites(FriendsObj friend) {
		// Same update as deleteInvites plus relation set to 1; with no catch here, a non-numeric
		// list id throws NumberFormatException to the caller.
		Uri uri = ContentUris.withAppendedId(ImNotify.IMNOTIFY_URI,
				Long.valueOf(friend.getListId()));// 根据id;

		ContentValues valuse = new ContentValues();
		valuse.put("isread", Integer.valueOf(1));
		valuse.put("isreply", Integer.valueOf(1));
		valuse.put("relation", Integer.valueOf(1));
		cr.update(uri, valuse, null, null);

	}

	/**
	 * 设置未读消息已读;
	 * @param uid
	 */
	public void setIsRead(String uid) {
		// Only unread messages from this sender to this user are changed.
		String where = "uc_uid = " + userId + " and isread = 0 and uid = ?";
		ContentValues values = new ContentValues();
		values.put("isread", Integer.valueOf(1));
		cr.update(Message.MESSAGE_URI, values, where, new String[] { uid });
	}
}
