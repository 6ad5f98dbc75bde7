/*
 * runTask builds a request from WholeData.userId and the name given to putValues, then posts it.
 * Each entry of the reply becomes a BindProgam in binds, and the receiver reads that list through
 * getBinds on the instance carried in the message.
 */
package com.nortenia.sns.main;

import android.os.Handler;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.Protocol;
import com.nortenia.sns.WholeData;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.entity.BindProgam;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the sync switches of one bound account (name "sina" or "qq_connect"), ma 1075. Each
 * entry of the reply's data array becomes a BindProgam with 0/1 switches. On success it posts
 * message 1075 with itself; failures go out as code 4 with a text.
 */
public class SynchronizationHandler extends BaseHander {

	private static SynchronizationHandler handler;

	/**
	 * Set by putValues before runTask; it is also the fallback name for entries whose reply has
	 * none.
	 */
	private String name;
	/**
	 * Never cleared, so a second run on the same instance appends to the first; getIntance always
	 * hands out a new, empty instance.
	 */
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
			jObject.put("ma", Protocol.GETSYNCINFO);
			jObject.put("userId", WholeData.userId);
			jObject.put("type", name);
			JSONObject res = postForReply(jObject);
			// A null reply ends the task with no message from this class.
			if (res == null)
				return;
			JSONArray list = res.getJSONArray("data");
			for (int i = 0; i < list.length(); i++) {
				JSONObject b = list.getJSONObject(i);
				// Missing switch keys read as 0 through optInt; an entry holding only "love":1
				// gives want 0, love 1 and comment 0.
				binds.add(new BindProgam(b.optString("name", name), b.optInt("want"), b.optInt("love"), b.optInt("comment"),
						b.optInt("love_diagrams"), b.optInt("comment_diagrams"), b.optInt("status"), WholeData.userId));
			}
			// An empty data array counts as a failure, so the success message never carries an
			// empty list.
			if (binds.isEmpty()) {
				sendMessage((short) 4, "请重试");
				return;
			}
			sendMessage(Protocol.GETSYNCINFO, this);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
}
