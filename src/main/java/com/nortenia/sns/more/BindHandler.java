/*
 * putValue stores the third-party login details, and runTask sends them with WholeData.userId. The
 * server's answer is saved in bindResult, and the receiver reads it and getType from the instance
 * carried in the message.
 */
package com.nortenia.sns.more;

import android.os.Handler;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.Protocol;
import com.nortenia.sns.WholeData;

import org.nortenia.base.BaseHander;
import org.json.JSONObject;

/**
 * Binds a third-party account (type "sina" or "qq_connect") to the signed-in user, ma 1031. On
 * success it posts message 1031 with itself; failures go out as code 4 with a text.
 */
public class BindHandler extends BaseHander {

	private static BindHandler handler;

	private String type, token, oauth_uid, oauth_info, bindResult;

	public BindHandler(Handler handler) {
		super(handler);
	}

	/**
	 * Each call replaces the shared instance with a new one bound to the given handler.
	 */
	public static BindHandler getIntence(Handler h) {
		handler = new BindHandler(h);
		return handler;
	}

	/**
	 * Must run before the task, because runTask sends only what this method stored.
	 */
	public void putValue(String type, String token, String oauth_uid, String oauth_info) {
		this.type = type;
		this.token = token;
		this.oauth_uid = oauth_uid;
		this.oauth_info = oauth_info;
	}

	/** "1" when the account was bound. */
	public String getBindResult() {
		return bindResult;
	}

	public String getType() {
		return type;
	}

	@Override
	public void runTask() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", Protocol.OAUTHBINDLOGIN);
			jObject.put("userId", WholeData.userId);
			jObject.put("type", type);
			jObject.put("token", token);
			jObject.put("oauth_uid", oauth_uid);
			jObject.put("oauth_info", oauth_info);
			JSONObject res = postForReply(jObject);
			// A null reply ends the task with no message from this class.
			if (res == null)
				return;
			JSONObject d = res.optJSONObject("data");
			// A missing data object or result key counts as bound, since both fall back to "1";
			// data {} gives "1", while data with result "0" gives "0".
			bindResult = d == null ? "1" : d.optString("result", "1");
			sendMessage(Protocol.OAUTHBINDLOGIN, this);
		} catch (Exception e) {
			// Any exception, including one from building the request, sends the retry text with
			// code 4.
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
}
