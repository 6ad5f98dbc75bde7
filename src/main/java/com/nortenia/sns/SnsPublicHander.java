/*
 * Runs one server call of the social module per task. A caller builds a handler around an Android
 * Handler, sets fields such as protocol, type, mobile, email or code, and then runTask uses type
 * to pick one method. Each method posts a JSON body to WholeData.serviceJsonUrl, where the "ma"
 * key names the server action, and parses the "status" field of the reply. Results go back through
 * sendMessage, and network or parse failures go back with code 4 and a text. The login methods
 * copy the returned user data into WholeData's static fields, into the shared LoginToken and into
 * the "userData" preferences.
 */
package com.nortenia.sns;

import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.taldenex.app.android.bean.LoginToken;
import com.taldenex.app.android.utils.BaseUtil;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

public class SnsPublicHander extends BaseHander {
	private int status;
	private String content;
	private short protocol;
	private int type;
	private String email;
	private String mobile;
	/**
	 * Holds the instance most recently made by getInstance; release clears it, and the next
	 * getInstance call replaces it.
	 */
	private static SnsPublicHander sph;
	private String oauth_uid;
	private String token;
	/**
	 * Opened once, when the class loads, so SnsApp's instance must already exist by then. The
	 * login methods write the same five keys here: userId, userEmail, userAuth, loginCode and
	 * nickname.
	 */
	private static SharedPreferences settings = SnsApp.getInstance().getApplicationContext()
			.getSharedPreferences(WholeData.USERDATA, 0);
	private String regid;
	String code;
	/**
	 * Set only by loginOrRegister from the server's data object, and null before that call
	 * succeeds.
	 */
	private String reg_step;
	/**
	 * Filled by mobileLogin through optString, which gives empty text when the key is absent, and
	 * by loginOrRegister through getString, which throws when the key is absent and so ends in the
	 * retry message.
	 */
	public String Success;

	public String getReg_step() {
		return reg_step;
	}

	public String getSuccess() {
		return Success;
	}

	public void setSuccess(String success) {
		Success = success;
	}

	/**
	 * Always builds a fresh handler around the given Handler and never reuses an earlier one.
	 */
	public static SnsPublicHander getInstance(Handler handler) {
		sph = null;
		sph = new SnsPublicHander(handler);
		return sph;
	}

	public SnsPublicHander(Handler handler) {
		super(handler);

	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public void release() {
		super.release();
		sph = null;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public short getProtocol() {
		return protocol;
	}

	public void setProtocol(short protocol) {
		this.protocol = protocol;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public final static int STATUS_1 = 1;
	public final static int STATUS_2 = 2;
	public final static int STATUS_3 = 3;

	/**
	 * These values select the branch in runTask; for example, TYPE_5 runs isEmailBind and TYPE_8
	 * runs loginOrRegister.
	 */
	public final static int TYPE_0 = 0;// 注册绑定
	public final static int TYPE_1 = 1;// 微@、好友/注册
	public final static int TYPE_2 = 2;// 添加push
	public final static int TYPE_3 = 3;// 其他自己方便用
	public final static int TYPE_4 = 4;// 其他自己方便用
	public final static int TYPE_5 = 5;// 其他自己方便用
	public final static int TYPE_6 = 6;// 其他自己方便用
	public final static int TYPE_7 = 7;// 其他自己方便用
	public final static int TYPE_8 = 8;// 手机登录+新用户注册

	@Override
	public void runTask() {
		switch (type) {
		case TYPE_0:
			hasBindMobile();
			break;
		case TYPE_1:
			weiboPush();
			break;
		case TYPE_2:
			addPush();
			break;
		case TYPE_3:
			addAppAccessLog();
			break;
		case TYPE_4:
			hasMobileUsed();
			break;
		case TYPE_5:
			isEmailBind();
			break;
		case TYPE_6:
			oauthLoginOneStep();
			break;
		case TYPE_7:
			mobileLogin();
			break;
		case TYPE_8:
			loginOrRegister();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the stored user id with the device IMEI. The reply is only logged: no message is sent
	 * on success, and a null reply is ignored without notice.
	 */
	public void addPush() {
		JSONObject jObject = new MyJSONObject();

		try {
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);
			// The "token" key carries the IMEI here, not the token field.
			jObject.put("token", SnsApp.getInstance().getWholeParamInfo().getIMEI());
			String ps = jObject.toString();
			Log.i("BJW", "上传: " + ps);
			String address = WholeData.serviceJsonUrl;
			HttpRequest hr = new HttpRequest(address, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				// A reply that starts with the byte order mark U+FEFF would make the JSON parse
				// fail, so that one character is dropped first; every method below does the same.
				if (str != null && str.startsWith("\ufeff"))
					str = str.substring(1);
				Log.i("BJW", "添加push: " + str);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 记录应用访问日志 (ma 1065); nothing is sent back */
	public void addAppAccessLog() {
		try {
			JSONObject jObject = new MyJSONObject();
			jObject.put("ma", protocol);
			// The uid comes from the LoginToken, not from WholeData.userId as in addPush and
			// weiboPush. The status sent is whatever setStatus left, 0 if it was never set.
			jObject.put("uid", SnsApp.getInstance().getLoginToken().getUserId());
			jObject.put("imei", SnsApp.getInstance().getWholeParamInfo().getIMEI());
			jObject.put("model", SnsApp.getInstance().getMode());
			jObject.put("status", status);
			HttpConnector.sendHttpRequestSync(new HttpRequest(WholeData.serviceJsonUrl, "POST", null, jObject.toString().getBytes()), false, this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reduces the reply to an int under protocol: status "1" gives 1 and any other status gives 0.
	 * A null reply gives code 4 with the network text; a reply that is not JSON or lacks "status"
	 * throws, which gives code 4 with the retry text.
	 */
	public void hasBindMobile() {
		JSONObject jObject = new MyJSONObject();

		try {
			jObject.put("ma", protocol);
			jObject.put("userId", SnsApp.getInstance().getLoginToken().getUserId());
			String ps = jObject.toString();
			Log.i("BJW", "上传: " + ps);
			String address = WholeData.serviceJsonUrl;
			HttpRequest hr = new HttpRequest(address, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff"))
					str = str.substring(1);
				Log.i("BJW", "用户是否邦定手机: " + str);
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				if (result.equals("1")) {
					sendMessage(protocol, 1);
				} else {
					sendMessage(protocol, 0);
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}

	/**
	 * Posts the stored content with an empty imgUrl. The server's "info" text is passed back under
	 * protocol whatever the status, so the receiver sees only that text.
	 */
	public void weiboPush() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("userId", WholeData.userId);
			jObject.put("content", content);
			jObject.put("imgUrl", "");
			String ps = jObject.toString();
			Log.i("BJW", "上传: " + ps);
			String address = WholeData.serviceJsonUrl;
			HttpRequest hr = new HttpRequest(address, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff"))
					str = str.substring(1);
				Log.i("BJW", "微博@好友: " + str);
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				String msg = res.getString("info");
				if (result.equals("1")) {
					sendMessage(protocol, msg);
				} else {
					sendMessage(protocol, msg);
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}

	/**
	 * Unlike the other checks, the message code is the status itself rather than protocol; for
	 * example, status "1" with info "x" gives sendMessage(1, "x"). A reply with no "info" throws
	 * and gives code 4.
	 */
	public void hasMobileUsed() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("mobile", mobile);
			String ps = jObject.toString();
			Log.i("BJW", "上传: " + ps);
			String address = WholeData.serviceJsonUrl;
			HttpRequest hr = new HttpRequest(address, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff"))
					str = str.substring(1);
				Log.i("BJW", "手机是否被使用: " + str);
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				if (result.equals("1")) {
					String msg = res.getString("info");
					sendMessage((short) 1, msg);
				} else {
					String msg = res.getString("info");
					sendMessage((short) 0, msg);
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}

	/**
	 * The type comes from OtherLogin.loginType. The reply is reduced to 1 or 0 under protocol, as
	 * in hasBindMobile.
	 */
	public void isEmailBind() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("email", email);
			jObject.put("type", OtherLogin.loginType);
			String ps = jObject.toString();
			Log.i("BJW", "上传: " + ps);
			String address = WholeData.serviceJsonUrl;
			HttpRequest hr = new HttpRequest(address, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff"))
					str = str.substring(1);
				Log.i("BJW", "邮箱是否被使用: " + str);
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				if (result.equals("1")) {
					sendMessage(protocol, 1);
				} else {
					sendMessage(protocol, 0);
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}

	public String getRegid() {
		return regid;
	}

	public void setRegid(String regid) {
		this.regid = regid;
	}

	public String getOauth_uid() {
		return oauth_uid;
	}

	public void setOauth_uid(String oauth_uid) {
		this.oauth_uid = oauth_uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Sends the email, login type, oauth uid, token and regid. On success it stores the user data
	 * and passes this handler back, so the receiver can read its fields.
	 */
	public void oauthLoginOneStep() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("email", email);
			jObject.put("type", OtherLogin.loginType);
			jObject.put("oauth_uid", oauth_uid);
			jObject.put("token", token);
			jObject.put("regid", regid);
			String ps = jObject.toString();
			// the request body carries the oauth token, so only the protocol is logged
			Log.i("BJW", "上传: ma=" + protocol);
			String address = WholeData.serviceJsonUrl;
			HttpRequest hr = new HttpRequest(address, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff"))
					str = str.substring(1);
				BaseUtil.LogI("一健登录: " + str);
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				if (result.equals("1")) {
					// The data object must carry uid, email, auth, loginCode and name. If a later
					// key is missing, getString throws midway: the WholeData fields already
					// assigned keep their new values, the preferences and LoginToken stay
					// unchanged, and the caller gets the retry message.
					JSONObject jo = res.getJSONObject("data");
					WholeData.userId = jo.getString("uid");
					WholeData.userEmail = jo.getString("email");
					WholeData.userAuth = jo.getString("auth");
					WholeData.loginCode = jo.getString("loginCode");
					WholeData.nickname = jo.getString("name");

					SharedPreferences.Editor editor = settings.edit();
					editor.putString("userId", WholeData.userId);
					editor.putString("userEmail", WholeData.userEmail);
					editor.putString("userAuth", WholeData.userAuth);
					editor.putString("loginCode", WholeData.loginCode);
					editor.putString("nickname", WholeData.nickname);
					// commit writes to disk synchronously on this task's thread before the
					// LoginToken is updated.
					editor.commit();
					LoginToken loginToken = SnsApp.getInstance().getLoginToken();
					loginToken.setLoginCode(jo.getString("loginCode"));
					loginToken.setUserAuth(jo.getString("auth"));
					loginToken.setUserId(jo.getString("uid"));
					loginToken.setNickName(jo.getString("name"));
					loginToken.setLoginType(OtherLogin.loginType);
					loginToken.setUserEmail(jo.getString("email"));
					SnsApp.getInstance().setLoginToken(loginToken);
					sendMessage(protocol, this);
				} else {
					// A failure reply whose data.code is "-5" goes out as message code -5 with
					// this handler; any other code goes out as 4 with the info text. If the
					// failure reply has no data object, getJSONObject throws and the retry text is
					// sent instead of info.
					String msg = res.getString("info");
					JSONObject jo = res.getJSONObject("data");
					String code = jo.getString("code");
					if (code.equalsIgnoreCase("-5"))
						sendMessage((short) -5, this);
					else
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

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Sends the mobile, with the code field under both "code" and "password". The success path
	 * stores user data as oauthLoginOneStep does but sets the login type to "mobile". It changes
	 * the object returned by getLoginToken in place without calling setLoginToken.
	 */
	public void mobileLogin() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", protocol);
			jObject.put("mobile", mobile);
			jObject.put("code", code);
			jObject.put("password", code);
			String ps = jObject.toString();
			// the request body carries the password, so only the protocol is logged
			Log.i("BJW", "上传: ma=" + protocol);
			String address = WholeData.serviceJsonUrl;
			HttpRequest hr = new HttpRequest(address, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff"))
					str = str.substring(1);
				Log.i("BJW", "手机登录-----: ma=" + protocol);
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				if (result.equals("1")) {
					JSONObject jo = res.getJSONObject("data");
					WholeData.userId = jo.getString("uid");
					WholeData.userEmail = jo.getString("email");
					WholeData.userAuth = jo.getString("auth");
					WholeData.loginCode = jo.getString("loginCode");
					WholeData.nickname = jo.getString("name");

					SharedPreferences.Editor editor = settings.edit();
					editor.putString("userId", WholeData.userId);
					editor.putString("userEmail", WholeData.userEmail);
					editor.putString("userAuth", WholeData.userAuth);
					editor.putString("loginCode", WholeData.loginCode);
					editor.putString("nickname", WholeData.nickname);
					editor.commit();
					// With optString, Success holds at least empty text after every successful
					// reply here.
					setSuccess(jo.optString("success"));
					LoginToken loginToken = SnsApp.getInstance().getLoginToken();
					loginToken.setLoginCode(WholeData.loginCode);
					loginToken.setUserAuth(WholeData.userAuth);
					loginToken.setUserId(WholeData.userId);
					loginToken.setNickName(WholeData.nickname);
					loginToken.setLoginType("mobile");
					loginToken.setUserEmail(WholeData.userEmail);
					sendMessage(protocol, this);
				} else {
					String msg = res.getString("info");
					JSONObject jo = res.getJSONObject("data");
					String code = jo.getString("code");
					if (code.equalsIgnoreCase("-5"))
						sendMessage((short) -5, this);
					else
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

	/**
	 * The ma value is fixed at 1059 and sign is a constant; the protocol field is used only as the
	 * code of the reply message.
	 */
	public void loginOrRegister() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", 1059);
			jObject.put("mobile", mobile);
			jObject.put("code", code);
			jObject.put("sign", "sns_reg_verify");
			String ps = jObject.toString();
			// the request body carries the code, so only the protocol is logged
			Log.i("BJW", "上传: ma=1059");
			String address = WholeData.serviceJsonUrl;
			HttpRequest hr = new HttpRequest(address, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff"))
					str = str.substring(1);
				Log.i("BJW", "手机登录+新手机用户注册-----: ma=1059");
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				if (result.equals("1")) {
					JSONObject jsonObject = res.getJSONObject("data");
					// Success is read first, so a reply without it throws before any WholeData
					// field changes.
					setSuccess(jsonObject.getString("success"));
					WholeData.userId = jsonObject.getString("uid");
					WholeData.userEmail = jsonObject.getString("email");
					WholeData.userAuth = jsonObject.getString("auth");
					WholeData.loginCode = jsonObject.getString("loginCode");
					WholeData.nickname = jsonObject.getString("name");
					// Kept so the receiver can call getReg_step after the message arrives.
					reg_step = jsonObject.getString("reg_step");
					LoginToken loginToken = SnsApp.getInstance().getLoginToken();
					loginToken.setLoginCode(jsonObject.getString("loginCode"));
					loginToken.setUserAuth(jsonObject.getString("auth"));
					loginToken.setUserId(jsonObject.getString("uid"));
					loginToken.setNickName(jsonObject.getString("name"));
					loginToken.setLoginType("mobile");
					loginToken.setUserEmail(jsonObject.getString("email"));
					SnsApp.getInstance().setLoginToken(loginToken);
					// saved like the other logins, so the next start is logged in
					settings.edit().putString("userId", WholeData.userId).putString("userEmail", WholeData.userEmail)
							.putString("userAuth", WholeData.userAuth).putString("loginCode", WholeData.loginCode)
							.putString("nickname", WholeData.nickname).commit();
					sendMessage(protocol, this);
				} else {
					// Unlike the other logins there is no -5 branch: every failure goes out as
					// code 4 with the info text, and a reply without info throws into the retry
					// message.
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
