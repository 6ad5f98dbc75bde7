/*
 * runTask asks for the bind state of WholeData.userId and turns the data object into a BindStatus,
 * with defaults for missing parts. It stores the status before posting, and the receiver reads it
 * through getBindStatus on the instance carried in the message.
 */
package com.nortenia.sns.more;

import android.os.Handler;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.Protocol;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.structure.BindStatus;

import org.nortenia.base.BaseHander;
import org.json.JSONObject;

/**
 * Fetches which accounts (phone, Sina, QQ) the user has bound, ma 1069. The reply's data holds
 * mobile, sina and qq_connect objects, each with status "0"/"1" and a name. On success it posts
 * message 1069 with itself; failures go out as code 4 with a text.
 */
public class BindStatusHandler extends BaseHander {

	private static BindStatusHandler handler;

	/**
	 * Null until a run succeeds; a failed run or a null reply leaves it unchanged.
	 */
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
			jObject.put("ma", Protocol.GETBINDSTATUS);
			jObject.put("userId", WholeData.userId);
			JSONObject res = postForReply(jObject);
			if (res == null)
				return;
			// getJSONObject throws when data is missing, which ends in the retry message rather
			// than an all-unbound status.
			JSONObject d = res.getJSONObject("data");
			// Statuses default to "0" so the caller's equals checks never meet null.
			BindStatus status = new BindStatus();
			JSONObject mobile = d.optJSONObject("mobile"), sina = d.optJSONObject("sina"), qq = d.optJSONObject("qq_connect");
			status.setMobile(mobile == null ? "0" : mobile.optString("status", "0"));
			// The phone's display name falls back to its mobile value and then to empty; an object
			// with status and mobile but no name shows the mobile value.
			status.setMobileName(mobile == null ? "" : mobile.optString("name", mobile.optString("mobile")));
			status.setSina(sina == null ? "0" : sina.optString("status", "0"));
			// Missing Sina or QQ names read as empty strings, never null.
			status.setSinName(sina == null ? "" : sina.optString("name"));
			status.setQq_connect(qq == null ? "0" : qq.optString("status", "0"));
			status.setQq_connectName(qq == null ? "" : qq.optString("name"));
			// Assigned only after all six fields are set, so a receiver never sees a half-filled
			// status from this run.
			bindStatus = status;
			sendMessage(Protocol.GETBINDSTATUS, this);
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
}
