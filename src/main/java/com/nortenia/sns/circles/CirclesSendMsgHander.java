/*
 * Posts a message from the signed-in user to another player, optionally as a reply, and reports
 * the outcome to the caller's Handler. The caller sets recipient, reply id and text with
 * passValue, then runs the object on a worker thread. Status "1" sends code 1027 with this object;
 * a failed status, no response or a JSON error sends code 4 with a text.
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

public class CirclesSendMsgHander extends BaseHander {
	private String playerId;
	private String content;
	private String replyid;
	private static CirclesSendMsgHander circlesDiscussHander;
	private List<MsgEx> msgObj = new ArrayList<MsgEx>();

	public CirclesSendMsgHander(Handler handler) {
		super(handler);
	}

	public static CirclesSendMsgHander getInstance(Handler handler) {
		circlesDiscussHander = null;
		circlesDiscussHander = new CirclesSendMsgHander(handler);
		return circlesDiscussHander;
	}

	/**
	 * 释放内存
	 */
	@Override
	public void release() {
		super.release();
		circlesDiscussHander = null;
	}

	/**
	 * Call before the task runs; replyid and content go into the request as given.
	 */
	public void passValue(String playerid,String replyid,String content) {
		this.playerId=playerid;
		this.replyid=replyid;
		this.content=content;
	}

	@Override
	public void runTask() {
		getChatData();
	}

	private void getChatData() {
		String urlPath = WholeData.serviceJsonUrl;
		try {
			JSONObject jObject = new MyJSONObject();
			// The request code is fixed at 1027 here rather than taken from the caller.
			jObject.put("ma", 1027);
			jObject.put("userId", WholeData.userId);
			jObject.put("to_uid", playerId);
			jObject.put("content", content);
			jObject.put("replyId", replyid);
			String ps = jObject.toString();
			byte[] data = HttpConnector.sendHttpRequestSync(new HttpRequest(urlPath, "POST", null, ps.getBytes()), false, null);
			if (data != null) {
				String str = new String(data);
				Log.i("BJW","发送返回信息： " +str);
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				if (res.getString("status").equals("1")) {
					String datavalue = res.getString("data");
					if (!datavalue.equalsIgnoreCase("null")) {
						datavalue.length();
					}

					// The code sent back matches the request code, so the receiver can tell this
					// reply from others.
					sendMessage((short) 1027, this);
				} else {
					String msg = res.getString("info").toString();
					sendMessage((short) 4, msg);
				}
			} else {
				// A null response from the connector is reported as code 4 with a fixed timeout
				// text.
				sendMessage((short) 4, "网络链接超时");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
	
	public List<MsgEx> msgData() {
		return msgObj;
	}
	
}
