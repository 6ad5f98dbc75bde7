package com.nortenia.sns.more;

import android.os.Handler;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.structure.BindStatus;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONObject;

/**
 * Fetches which accounts (phone, Sina, QQ) the user has bound, ma 1069. The reply's data holds
 * mobile, sina and qq_connect objects, each with status "0"/"1" and a name. On success it posts
 * message 1069 with itself; failures go out as code 4 with a text.
 */
public class BindStatusHandler extends BaseHander {

	private static BindStatusHandler handler;

	private BindStatus bindStatus;

	public BindStatusHandler(Handler handler) {
		super(handler);
	}

	/**
	 * Each call replaces the shared instance with a new one bound to the given handler.
	 */
	public static BindStatusHandler getIntance(Handler h) {
		handler = new BindStatusHandler(h);
		return handler;
	}

	public BindStatus getBindStatus() {
		return bindStatus;
	}

	@Override
	public void runTask() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", 1069);
			jObject.put("userId", WholeData.userId);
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
			JSONObject d = res.getJSONObject("data");
			// Statuses default to "0" so the caller's equals checks never meet null.
			BindStatus status = new BindStatus();
			JSONObject mobile = d.optJSONObject("mobile"), sina = d.optJSONObject("sina"), qq = d.optJSONObject("qq_connect");
			status.setMobile(mobile == null ? "0" : mobile.optString("status", "0"));
			status.setMobileName(mobile == null ? "" : mobile.optString("name", mobile.optString("mobile")));
			status.setSina(sina == null ? "0" : sina.optString("status", "0"));
			status.setSinName(sina == null ? "" : sina.optString("name"));
			status.setQq_connect(qq == null ? "0" : qq.optString("status", "0"));
			status.setQq_connectName(qq == null ? "" : qq.optString("name"));
			bindStatus = status;
			sendMessage((short) 1069, this);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
}
