/*
 * Asks the JSON service for a message count for a player and read state and reports the count to
 * the caller's Handler. The caller fills the query with passValue and then runs the object on a
 * worker thread. On status "1", runTask stores data.count in count and sends it with code 1114; a
 * failed status sends code 4 with the server's info text.
 */
package com.nortenia.sns.circles;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.bean.MsgEx;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclesRecDiscussHander extends BaseHander {
	private String playerId;
	private int isRead;
	private int limit;
	private int curPage;
	private short protol;
	private int count;
	List<MsgEx> msgObj = new ArrayList<MsgEx>();
	private static CirclesRecDiscussHander circlesRecDiscussHander;

	public CirclesRecDiscussHander(Handler handler) {
		super(handler);
	}

	public static CirclesRecDiscussHander getInstance(Handler handler) {
		circlesRecDiscussHander = null;
		circlesRecDiscussHander = new CirclesRecDiscussHander(handler);
		return circlesRecDiscussHander;
	}

	/**
	 * 释放内存
	 */
	@Override
	public void release() {
		super.release();
		circlesRecDiscussHander = null;
	}

	public int getCount() {
		return count;
	}

	/**
	 * Must be called before runTask, since the request reads every field set here.
	 */
	public void passValue(short protol, String playerid, int isread,
			int limit, int page) {
		this.protol = protol;
		this.playerId = playerid;
		this.isRead = isread;
		this.limit = limit;
		this.curPage = page;
	}

	@Override
	public void runTask() {
		getChatData();
	}

	private void getChatData() {
		String urlPath = WholeData.serviceJsonUrl;
		try {
			JSONObject jObject = new MyJSONObject();
			jObject.put("ma", protol);
			// playerId goes out as "userId" and the signed-in user's id as "uid", the reverse of
			// the other requests in this package.
			jObject.put("userId", playerId);
			jObject.put("uid", WholeData.userId);
			jObject.put("isread", isRead);
			jObject.put("limit", limit);
			jObject.put("p", curPage);
			String ps = jObject.toString();
			byte[] data = HttpConnector.sendHttpRequestSync(new HttpRequest(
					urlPath, "POST", null, ps.getBytes()), false, null);
			if (data != null) {
				String str = new String(data);
				Log.i("BJW", "获取未读消息： " + str);
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				if (res.getString("status").equals("1")) {
					JSONObject dataobj = res.getJSONObject("data");
					count = dataobj.getInt("count");
					// The count is sent only while a handler is attached; count stays readable
					// through getCount either way.
					if (handler!=null) {
						sendMessage((short) 1114, count);
					}
				} else {
					String msg = res.getString("info");
					sendMessage((short) 4, msg);
				}
			}
		} catch (JSONException e) {
			// A parse error only prints the stack trace, and a null response skips every branch;
			// neither path sends a message.
			e.printStackTrace();
		}
	}
	
	public List<MsgEx> msgData() {
		return msgObj;
	}

}
