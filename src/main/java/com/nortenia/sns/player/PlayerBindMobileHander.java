/*
 * Asks the server to text a verification code to a mobile number and reports the outcome to the
 * caller's handler. Callers get a fresh instance from getInstance, set protocol, mobile and sign,
 * then run it on a worker thread. There runTask posts the JSON body synchronously and maps the
 * reply's status to a message code.
 */
package com.nortenia.sns.player;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 玩友绑定手机号码获取验证码
 */
public class PlayerBindMobileHander extends BaseHander {
	public final short BINDED = 0x00;
	private static PlayerBindMobileHander ph;
	private short protocol;
	private String mobile;
	/* 签名 */
	private String sign;

	public PlayerBindMobileHander(Handler handler) {
		super(handler);
	}

	/**
	 * Builds a new instance on every call and stores it in the static field, replacing any earlier
	 * one; release clears that field.
	 */
	public static PlayerBindMobileHander getInstance(Handler handler) {
		ph = null;
		ph = new PlayerBindMobileHander(handler);
		return ph;
	}

	@Override
	public void release() {
		super.release();
		ph = null;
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

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	@Override
	public void runTask() {
		getCheckNum();
	}

	// 解析获取验证码的数据
	private void getCheckNum() {
		JSONObject jObject = new MyJSONObject();
		try {
			// The ma field carries the protocol code, which is also the message code sent back on
			// success.
			jObject.put("ma", protocol);
			jObject.put("mobile", mobile);
			jObject.put("sign", sign);
			String ps = jObject.toString();
			Log.i("Lin", "验证码参数上传" + ps);
			byte[] data = HttpConnector.sendHttpRequestSync(new HttpRequest(
					WholeData.serviceJsonUrl, "POST", null,
					ps.getBytes()), false, this);
			// A null reply means the connection failed and is reported as code 4.
			if (data != null) {
				/* 接收到的数据 */
				String str = new String(data);
				/* 判断是否需要去掉BOM */
				if (str != null && str.startsWith("\uFEFF")) {
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				// Status 1 sends the server's info under the protocol code (1054 from both
				// callers), status 0 under code 0, and any other status under 4.
				if (result.equals("1")) {
					Log.i("LIN", "获取验证码" + str);
					String msg = res.getString("info");
					sendMessage(protocol, msg);
				} else if (result.equals("0")) {
					sendMessage((short) 0, res.getString("info"));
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
