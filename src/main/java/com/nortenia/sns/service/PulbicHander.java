/*
 * Fetches the notification-bar counters for the current user. runTask posts a JSON body carrying
 * protocol and WholeData.userId to WholeData.serviceJsonUrl and waits for the reply on the calling
 * thread. On status "1" it copies seven counts into WholeData's static fields, then reports
 * through sendMessage. Call setProtocol before runTask, because protocol is both the "ma" request
 * field and the code each result is reported under.
 */
package com.nortenia.sns.service;

import android.os.Handler;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取通知栏计数等公共数据的任务
 *
 */
public class PulbicHander extends BaseHander {
	/**
	 * Overwritten on every getInstance call, so it refers only to the most recently built handler.
	 */
	private static PulbicHander pHander;
	private short protocol;

	public short getProtocol() {
		return protocol;
	}

	public void setProtocol(short protocol) {
		this.protocol = protocol;
	}

	public PulbicHander(Handler handler) {
		super(handler);
	}

	public static PulbicHander getInstance(Handler handler) {
		pHander = null;
		pHander = new PulbicHander(handler);
		return pHander;
	}

	@Override
	public void runTask() {
		getShowInfo();
	}

	/**
	 * 获取通知栏数据
	 * 
	 */
	private void getShowInfo() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);
			String ps = jObject.toString();

			// Blocks until the reply arrives; a null result skips every branch below, so no
			// message of either kind is sent.
			byte[] data = HttpConnector.sendHttpRequestSync(new HttpRequest(
					WholeData.serviceJsonUrl, "POST", null, ps.getBytes()),
					false, this);
			// 拿到数据了、
			if (data != null) {
				// Decodes with the platform default charset.
				String str = new String(data);
				//去掉请求回来的数据字符串首的BOM字符
				if (null != str && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				if (res.getString("status").equals("1")) {
					JSONObject jo = res.getJSONObject("data");
					// A missing key throws JSONException partway through; e.g. without "group",
					// message, notify and friend are already updated when the catch reports false.
					WholeData.message = jo.getInt("message");
					WholeData.notify = jo.getInt("notify");
					WholeData.friend = jo.getInt("friend");
					WholeData.group = jo.getInt("group");
					WholeData.total = jo.getInt("total");
					WholeData.rec_count = jo.getInt("rec_count");
					WholeData.active_count = jo.getInt("active_count");
					sendMessage(protocol, true);

				} else {
					sendMessage(protocol, false);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage(protocol, false);
		}
	}
}
