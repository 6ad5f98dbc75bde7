/*
 * Submits a typed verification code, with the mobile number and the logged-in user's id, to bind
 * that number to the account. It then reports the server's answer to the caller's handler. Callers
 * get a fresh instance from getInstance, set protocol, mobile and code, and run it on a worker
 * thread, where runTask posts the JSON body synchronously.
 */
package com.nortenia.sns.player;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩友绑定玩友手机号码注册
 */
public class PlayerCheckingNumHander extends BaseHander {

	private static PlayerCheckingNumHander ph;
	private short protocol;
	private String code; // 验证码
	private String mobile;
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public short getProtocol() {
		return protocol;
	}

	public void setProtocol(short protocol) {
		this.protocol = protocol;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	/**
	 * Replaces the static instance with a new one on each call, so each request runs on its own
	 * object.
	 */
	public static PlayerCheckingNumHander getInstance(Handler handler) {
		ph = null;
		ph = new PlayerCheckingNumHander(handler);
		return ph;
	}

	@Override
	public void release() {
		super.release();
		ph = null;
	}

	public PlayerCheckingNumHander(Handler handler) {
		super(handler);
	}

	@Override
	public void runTask() {
		getCheckNum();
	}

	// 获取完状态发送
	/**
	 * ma 
	 * userId 
	 * mobile 手机号 
	 * code 验证
	 */
	private void getCheckNum() {
		JSONObject jObject = new MyJSONObject();

		try {
			jObject.put("ma", protocol);
			// A login token must exist at run time, because its user id is read here on the worker
			// thread.
			jObject.put("userId", SnsApp.getInstance().getLoginToken().getUserId()); // 用户id
			jObject.put("mobile", mobile); // 手机号
			jObject.put("code", code); // 验证码
			// The sign is fixed here, while PlayerBindMobileHander takes its sign from the caller.
			jObject.put("sign", "sns_bind_verify");
			String ps = jObject.toString();
			Log.i("BJW", "上传" + ps);
			byte[] data = HttpConnector.sendHttpRequestSync(new HttpRequest(
					WholeData.serviceJsonUrl, "POST", null,
					ps.getBytes()), false, this);
			if (data != null) {
				/* 接收到的数据 */
				String str = new String(data);
				/* 判断是否需要去掉BOM */
				if (str != null && str.startsWith("\uFEFF")) {
					str = str.substring(1);
				}
				Log.i("BJW", "邦定手机" + str);
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				// Only status 1 counts as success and is sent under the protocol code (1055 from
				// PlayerCheckingNumActivity). Any other status, a null reply and a parse failure
				// are all sent under code 4.
				if (result.equals("1")) {
					String msg = res.getString("info");
					sendMessage(protocol, msg);
				} else {
					String msg = res.getString("info");
					sendMessage((short) 4, msg);
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
}
