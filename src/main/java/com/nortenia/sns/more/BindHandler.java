package com.nortenia.sns.more;

import android.os.Handler;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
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
			jObject.put("ma", 1031);
			jObject.put("userId", WholeData.userId);
			jObject.put("type", type);
			jObject.put("token", token);
			jObject.put("oauth_uid", oauth_uid);
			jObject.put("oauth_info", oauth_info);
			byte[] data = HttpConnector.sendHttpRequestSync(new HttpRequest(WholeData.serviceJsonUrl, "POST", null,
					jObject.toString().getBytes()), false, this);
			if (data == null) {
				sendMessage((short) 4, "网络链接超时");
				return;
			}
			String str = new String(data);
			if (str.startsWith("\ufeff"))
				str = str.substring(1);
			JSONObject res = new JSONObject(str);
			if (res.getString("status").equals("1")) {
				JSONObject d = res.optJSONObject("data");
				bindResult = d == null ? "1" : d.optString("result", "1");
				sendMessage((short) 1031, this);
			} else {
				sendMessage((short) 4, res.getString("info"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
}
