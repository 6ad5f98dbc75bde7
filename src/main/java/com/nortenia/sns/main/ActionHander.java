/*
 * Sends one request per runTask call to the JSON service at WholeData.serviceJsonUrl and reports
 * the outcome through the BaseHander sendMessage calls. Callers first store inputs with passOper
 * and the other pass* setters, then call runTask, which picks a request builder from the oper
 * code. Every builder posts a JSON body with "ma" and "userId", waits for the reply bytes, strips
 * a leading byte order mark and reads "status", where "1" means success. The stored fields stay
 * set between runs, so a reused instance sends the previous values unless they are passed again.
 */
package com.nortenia.sns.main;

import android.os.Handler;
import android.util.Log;

import com.taldenex.app.android.utils.BaseUtil;
import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONObject;

public class ActionHander extends BaseHander {
	/**
	 * Operation code: sent as "ma" in most requests, used by runTask to choose the branch, and
	 * used as the code of most success messages.
	 */
	private short oper;
	/**
	 * 想看一个Title，id
	 */
	private String title;
	private int id;
	private String friendId;
	private String notifyType;
	private String notifyid;
	private String imgType;
	/**
	 * 评论对象标记 2：群组
	 */
	private int flag;
	private int type;
	/**
	 * 是否为选择想看
	 */
	private boolean isChooseWant =false;
	/**
	 * Latest instance built by getInstance; cleared by release.
	 */
	private static ActionHander aHander;

	public String getNotifyType() {
		return notifyType;
	}

	public void setNotifyType(String notifyType) {
		this.notifyType = notifyType;
	}

	public ActionHander(Handler handler) {
		super(handler);
	}

	/**
	 * Each call discards the previous instance and builds a new one around the given handler, so
	 * every field starts at its default.
	 */
	public static ActionHander getInstance(Handler handler) {
		aHander = null;
		aHander = new ActionHander(handler);
		return aHander;
	}

	public void release() {
		super.release();
		aHander = null;
	}

	public void passOper(short oper) {
		this.oper = oper;
	}

	public void passValue(String title, int id) {
		this.title = title;
		this.id = id;
	}

	public void passflag(int flag) {
		this.flag = flag;
	}

	public void passFriendsId(String id) {
		this.friendId = id;
	}

	public void passNotifyId(String notifyid) {
		this.notifyid = notifyid;
	}

	public void passType(int type) {
		this.type = type;
	}

	public void passType(String type) {
		this.imgType = type;
	}
	public void passIsWant(boolean is) {
		isChooseWant =  is;
	}

	/**
	 * Any code not listed below falls to getData, including 0 when passOper was never called.
	 * Example: oper 6004 with flag 2 posts id under "group_id"; any other flag posts it under
	 * "aid".
	 */
	public void runTask() {
		switch (oper) {
		case 5004:// 同意好友请求
			AddFriends("friend_uid", "notifyId");
			break;
		case 1034:
			RefuseFriends("friend_uid", "cp", "notifyId");
			break;
		case 6004:
			if (flag == 2) {
				sendComments("group_id");
			} else {
				sendComments("aid");
			}
			break;
		case 1050:
		case 1073:
			synchronousNotify("uid", "notifyType");
			break;
		case 3009:
			AddFriends("aid", "");
			break;
		default:
			getData();
			break;
		}
	}

	/**
	 * 同步小通知
	 */
	private void synchronousNotify(String values, String types) {
		JSONObject jObject = new MyJSONObject();
		try {
			// Posts friendId under the key given by the caller ("uid" from runTask) and the value
			// set through setNotifyType. A status of "1" is passed on as the message object with
			// the oper code; anything else sends the server's "info" text under code 4.
			jObject.put("ma", oper);
			jObject.put("userId", WholeData.userId);
			jObject.put(values, friendId);
			jObject.put("type", notifyType);
			
			String ps = jObject.toString();
			Log.i("BJW", "上传: " + ps);
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				// Drops a leading byte order mark; otherwise the first character is not the
				// opening brace and parsing fails.
				if ((str != null) && (str.startsWith("\ufeff"))) {
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				if (result.equals("1")) {
					sendMessage(oper, result);
				} else {
					String msg = res.getString("info").toString();
					Log.e("同步通知>>>>>", msg);
					sendMessage((short)4, msg);
				}
			} else {
				sendMessage((short)4, "网络链接超时");
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short)4, "请重试");
		}
	}

	/**
	 * Sends the numeric id as "aid" and imgType (set through passType(String)) as "type". When
	 * passIsWant(true) was called, success is reported with this handler as the object whatever
	 * the status says.
	 */
	private void getData() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", oper);
			jObject.put("userId", WholeData.userId);
			jObject.put("aid", id);
			jObject.put("type", imgType);
			String ps = jObject.toString();
			Log.i("BJW", "上传: " + ps);
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if ((str != null) && (str.startsWith("\ufeff"))) {
					str = str.substring(1);
				}
				BaseUtil.LogI("str:"+str);
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				if (isChooseWant) {
					sendMessage(oper, this);
				} else if (result.equals("1")) {
					sendMessage(oper, this);
				} else {
					String msg = res.getString("info").toString();
					sendMessage((short)4, msg);
				}
			} else {
				sendMessage((short)4, "网络链接超时");
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short)4, "请重试");
		}
	}

	// 发表评论
	private void sendComments(String value) {
		// Reset before the request, so the next 6004 run goes to "aid" unless passflag(2) is
		// called again.
		flag = 0;
		JSONObject jObject = new MyJSONObject();
		try {
			// The code is fixed at 6004 here rather than taken from oper, and the comment text
			// comes from title as set by passValue.
			jObject.put("ma", 6004);
			jObject.put("userId", WholeData.userId); // 用户UID
			jObject.put(value, id); // 标识
			jObject.put("content", title); // 评论 内容
			String ps = jObject.toString();
			BaseUtil.LogI("发表评论上传:" + ps);
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if ((str != null) && (str.startsWith("\ufeff"))) {
					str = str.substring(1);
				}
				BaseUtil.LogI("发表评论结果:" + str);
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				if (result.equals("1")) {
					sendMessage((short)6004, this);
				} else {
					// The error text is read from data.msg, not from "info" as in the other
					// requests; if that field is missing, the catch sends the retry message.
					String msg = res.getJSONObject("data").getString("msg")
							.toString();
					sendMessage((short)4, msg);
				}
			} else {
				sendMessage((short)4, "网络链接超时");
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short)4, "请重试");
		}
	}

	/**
	 * 添加 和 请求处理
	 */
	private void AddFriends(String value, String notifyValue) {
		JSONObject jObject = new MyJSONObject();
		try {
			// Both status outcomes send oper with the "info" text and the integer data.code, so
			// the receiver tells acceptance from refusal by that code. Only a missing reply or an
			// exception uses code 4. For 3009, runTask passes "aid" as the friend key.
			jObject.put("ma", oper);
			jObject.put("userId", WholeData.userId);
			jObject.put(value, friendId);
			jObject.put(notifyValue, notifyid);
			String ps = jObject.toString();
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if ((str != null) && (str.startsWith("\ufeff"))) {
					str = str.substring(1);
				}
				Log.i("BJW", "接受：" + str);
				JSONObject res = new JSONObject(str);
				int code;
				String msg;
				if (res.getString("status").equals("1")) {
					 msg = res.getString("info").toString();
					 code = res.getJSONObject("data").getInt("code");
				     Log.d("BJW","-----code="+code);
					sendMessage(oper, msg,code);
				} else {
					 msg = res.getString("info").toString();
					 code = res.getJSONObject("data").getInt("code");
				     Log.d("BJW","-----code="+code);
					sendMessage(oper, msg,code);
				}
			} else {
				sendMessage((short)4, "无法连接网络");
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short)4, "请重试");
		}
	}

	/**
	 * 拒绝添加好友
	 */
	private void RefuseFriends(String value, String type, String notifyId) {
		JSONObject jObject = new MyJSONObject();
		try {
			// Adds the value set by passType(int) under "cp", next to friendId and notifyid.
			// Success sends this handler with oper; failure sends the "info" text under code 4.
			jObject.put("ma", oper);
			jObject.put("userId", WholeData.userId);
			jObject.put(value, friendId); // 拒绝 好友id
			jObject.put(notifyId, notifyid);
			jObject.put(type, this.type);
			String ps = jObject.toString();
			Log.i("BJW", "拒绝好友请求ps:" + ps);
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if ((str != null) && (str.startsWith("\ufeff"))) {
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				Log.i("BJW", "拒绝好友返回数据:" + res);
				if (res.getString("status").equals("1")) {
					sendMessage(oper, this);
				} else {
					String msg = res.getString("info").toString();
					sendMessage((short)4, msg);
				}
			} else {
				sendMessage((short)4, "无法连接网络");
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short)4, "请重试");
		}
	}

}
