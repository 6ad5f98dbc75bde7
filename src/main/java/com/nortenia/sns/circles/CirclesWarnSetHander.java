/*
 * Changes one reminder setting for the signed-in user through the JSON service. setValue supplies
 * the request code, the setting name and its new value; runTask then posts them and turns the
 * reply into a code 4 message carrying a text.
 */
package com.nortenia.sns.circles;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class CirclesWarnSetHander extends BaseHander {

	private static CirclesWarnSetHander circlesWarnSetHander;
	private short protocol;
	private String remind;
	private String val;

	public CirclesWarnSetHander(Handler handler) {
		super(handler);
	}

	public static CirclesWarnSetHander getInstance(Handler handler) {
		circlesWarnSetHander = null;
		circlesWarnSetHander = new CirclesWarnSetHander(handler);
		return circlesWarnSetHander;
	}

	/**
	 * 释放内存
	 */
	@Override
	public void release() {
		super.release();
		circlesWarnSetHander = null;
	}

	@Override
	public void runTask() {
		getCirclesWarnList();
	}

	/**
	 * Must be called before the task runs, since the request reads all three fields.
	 */
	public void setValue(short protol, String remind, String val) {
		this.protocol = protol;
		this.remind = remind;
		this.val = val;
	}

	private void getCirclesWarnList() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);
			jObject.put("remind", remind);
			jObject.put("val", val);
			String ps = jObject.toString();
			Log.i("BJW", "上传: " + ps);
			byte[] data = HttpConnector.sendHttpRequestSync(new HttpRequest(
					WholeData.serviceJsonUrl, "POST", null, ps.getBytes()),
					false, this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}
				Log.i("BJW", "修改设置: " + str);
				JSONObject res = new JSONObject(str);
				// Both statuses send code 4 with the server's info text, so the receiver shows the
				// server's words whether the change took effect or not.
				if (res.getString("status").equals("1")) {
					String msg = res.getString("info");
					sendMessage((short) 4, msg);
				} else {
					String msg = res.getString("info");
					sendMessage((short) 4, msg);
				}
			} else {
				// No response, or a JSON parse error below, also ends as code 4 with a fixed text.
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}

}
