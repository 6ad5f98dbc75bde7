/*
 * Converts between Smack chat messages whose body is a JSON string and ImMessage objects.
 * parserMessage reads the body's keys into a new ImMessage, and packageMessage builds the JSON
 * body from an ImMessage. Both directions share the key-name fields, so renaming one changes the
 * wire format both ways. Both methods synchronize on the instance and report a failure by logging
 * it and returning null.
 */
package com.nortenia.sns.im.chat;

import android.text.TextUtils;
import android.util.Log;

import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;

/**
 * 消息的包装和解析
 **/
public class MessageParser {
	private final String TAG = "MessageParser";

	/**
	 * JSON key names; they are instance fields, so callers need a MessageParser object to read
	 * them.
	 */
	public final String UC_UID = "uc_uid";
	public final String AID = "aid";
	public final String NOTIFYID = "notify_id";
	public final String CONTENT = "content";
	public final String CONTENT_TYPE = "content_type";
	public final String CTIME = "ctime";
	public final String MSG_TYPE = "msg_type";// 消息类型
	public final String NHEAD = "uhead";
	public final String NUM = "num";
	public final String SEX = "sex";
	public final String UNAME = "uname";
	public final String WEIBO_ID = "weibo_id";
	public final String SOURCE = "source";
	public final String LITPIC = "litpic";
	public final String UID = "uid";
	public final String IMEI = "iphone_id";
	public final String OFFLINE = "offline";

	/**
	 * 解析消息
	 */
	public synchronized ImMessage parserMessage(Message message) {

		if (message == null)
			return null;

		try {
			// A null or empty body yields null before any JSON is parsed.
			if (TextUtils.isEmpty(message.getBody())) {

				return null;
			}
			JSONObject jsonObject = new JSONObject(message.getBody());

			ImMessage imMessage = new ImMessage();
			String from = message.getFrom();
			String uid = null;
			if (jsonObject.has(UID)) {
				uid = jsonObject.getString(UID);
			}
			// 消息体中没有uid时，取发送方地址中@之前的部分
			if (TextUtils.isEmpty(uid)) {
				// Example: a sender of "1001@host/res" gives uid "1001"; a sender without "@"
				// makes substring throw, which the catch turns into a null result.
				uid = from.substring(0, from.indexOf("@"));
			}

			imMessage.setUc_uid(uid);

			// aid, content, content_type, msg_type, uhead, num, sex, uname, source and weibo_id
			// are required. get throws when a key is absent, and the casts throw when the JSON
			// type differs, such as aid sent as a string, so the whole message parses to null.
			Integer aid= (Integer) jsonObject.get(AID);
			if (jsonObject.has(NOTIFYID)) {
				imMessage.setNotifyId((Integer) jsonObject.get(NOTIFYID));
			}
			// When both keys are present comment_id wins, because it is set after notify_id.
			if (jsonObject.has("comment_id")) {
				imMessage.setNotifyId(jsonObject.getInt("comment_id"));
			}
			
			imMessage.setAid(aid + "");

			imMessage.setContent((String) jsonObject.get(CONTENT));
			imMessage.setContent_type((String) jsonObject.get(CONTENT_TYPE));
			if (jsonObject.has(CTIME)) {

				imMessage.setCtime(String.valueOf(jsonObject.get(CTIME)));
			}
			imMessage.setMsg_type((String) jsonObject.get(MSG_TYPE));
			imMessage.setnHead((String) jsonObject.get(NHEAD));
			imMessage.setNum((Integer) jsonObject.get(NUM));
			imMessage.setSex((Integer) jsonObject.get(SEX));
			imMessage.setuName((String) jsonObject.get(UNAME));

			// 来源设备
			imMessage.setSource((String) jsonObject.get(SOURCE));

			if (jsonObject.has(LITPIC)) {

				imMessage.setLitpic((String) jsonObject.get(LITPIC));
			}
			// 微博ID
			imMessage.setWeibo_id(jsonObject.get(WEIBO_ID).toString());

			if (jsonObject.has("detail_type")) {

				imMessage.setDetail_type((jsonObject.getString("detail_type")));
			}
			return imMessage;
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage() + "");
		}
		return null;
	}

	/**
	 * 封装消息
	 */
	public synchronized String packageMessage(ImMessage message) {

		if (message == null)
			return null;

		try {

			JSONObject jsonObject = new JSONObject();
			// A non-numeric aid, ctime or weibo_id throws NumberFormatException here, so the
			// method returns null instead of a partial body; null values become 0.
			jsonObject.put(AID, message.getAid() == null ? 0 : Integer.valueOf(message.getAid()));
			jsonObject.put(CONTENT, message.getContent() == null ? "" : message.getContent());
			jsonObject.put(CONTENT_TYPE, message.getContent_type() == null ? "" : message.getContent_type());
			jsonObject.put(CTIME, message.getCtime() == null ? 0 : Long.valueOf(message.getCtime()));
			jsonObject.put(MSG_TYPE, message.getMsg_type() == null ? "" : message.getMsg_type());
			jsonObject.put(NHEAD, message.getnHead() == null ? "" : message.getnHead());
			jsonObject.put(NUM, message.getNum());
			jsonObject.put(NOTIFYID, message.getNotifyId());
			jsonObject.put(SEX, message.getSex());
			// source and offline are fixed values, whatever the ImMessage holds.
			jsonObject.put(SOURCE, "android");
			jsonObject.put(LITPIC, message.getLitpic());
			jsonObject.put(UNAME, message.getuName() == null ? "" : message.getuName());
			jsonObject.put(WEIBO_ID, message.getWeibo_id() == null ? 0 : Integer.valueOf(message.getWeibo_id()));
			jsonObject.put(UID, message.getUid() == null ? "" : message.getUid());
			jsonObject.put(OFFLINE, "YES");
			String jsonBody = jsonObject.toString();
			System.out.println("封装后的信息是>>>>>>>" + jsonBody);
			return jsonBody;

		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, e.getMessage() + "");
		}
		return null;
	}

}
