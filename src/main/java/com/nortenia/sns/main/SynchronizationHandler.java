package com.nortenia.sns.main;

import android.os.Handler;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.entity.BindProgam;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the sync switches of one bound account (name "sina" or "qq_connect"), ma 1075. Each
 * entry of the reply's data array becomes a BindProgam with 0/1 switches. On success it posts
 * message 1075 with itself; failures go out as code 4 with a text.
 */
public class SynchronizationHandler extends BaseHander {

	private static SynchronizationHandler handler;

	private String name;
	private final List<BindProgam> binds = new ArrayList<BindProgam>();

	public SynchronizationHandler(Handler handler) {
		super(handler);
	}

	/**
	 * Each call replaces the shared instance with a new one bound to the given handler.
	 */
	public static SynchronizationHandler getIntance(Handler h) {
		handler = new SynchronizationHandler(h);
		return handler;
	}

	public void putValues(String name) {
		this.name = name;
	}

	public List<BindProgam> getBinds() {
		return binds;
	}

	@Override
	public void runTask() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", 1075);
			jObject.put("userId", WholeData.userId);
			jObject.put("type", name);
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
			if (!res.getString("status").equals("1")) {
				sendMessage((short) 4, res.getString("info"));
				return;
			}
			JSONArray list = res.getJSONArray("data");
			for (int i = 0; i < list.length(); i++) {
				JSONObject b = list.getJSONObject(i);
				binds.add(new BindProgam(b.optString("name", name), b.optInt("want"), b.optInt("love"), b.optInt("comment"),
						b.optInt("love_diagrams"), b.optInt("comment_diagrams"), b.optInt("status"), WholeData.userId));
			}
			if (binds.isEmpty()) {
				sendMessage((short) 4, "请重试");
				return;
			}
			sendMessage((short) 1075, this);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
}
