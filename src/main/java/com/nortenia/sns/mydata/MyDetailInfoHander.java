/*
 * Fetches a user's detail profile from the JSON service. passValue sets the protocol code and an
 * optional uid, and runTask sends the request and parses the reply. A success fills obj, then
 * message 1023 is sent with this handler as payload; any failure sends message 4 with a text.
 */
package com.nortenia.sns.mydata;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.structure.FriendsObj;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的详细信息处理类
 */
public class MyDetailInfoHander extends BaseHander {
	/**
	 * getInstance replaces this with a new object on every call, and release clears it.
	 */
	private static MyDetailInfoHander detailInfoHander;
	private short protol; // 协议
	private FriendsObj obj = new FriendsObj();
	private String uid; // 选填

	public MyDetailInfoHander(Handler handler) {
		super(handler);
	}

	public static MyDetailInfoHander getInstance(Handler handler) {
		detailInfoHander = null;
		// Each call gives a fresh handler, so obj starts empty for each request.
		detailInfoHander = new MyDetailInfoHander(handler);
		return detailInfoHander;
	}

	@Override
	public void release() {
		super.release();
		detailInfoHander = null;
	}

	/**
	 * 设置请求的协议
	 * 
	 * @param ma
	 * @param uid
	 */
	public void passValue(short ma, String uid) {
		this.protol = ma;
		this.uid = uid;
	}

	/** 获取详细信息结果 */
	public FriendsObj getObj() {
		return obj;
	}

	@Override
	public void runTask() {
		getJsonData();
	};

	private void getJsonData() {
		String urlPath = WholeData.serviceJsonUrl;
		try {
			JSONObject jObject = new MyJSONObject();
			jObject.put("ma", protol); // //协议指令
			jObject.put("userId", WholeData.userId);
			// uid is sent only when non-empty, so a null or empty uid leaves it out of the
			// request.
			if (uid != null && uid.length() > 0) {
				jObject.put("uid", uid); // 用户id 访问其他人页面需要 可选填
			}

			String ps = jObject.toString();
			Log.i("BJW", "我的详细信息请求参数：" + ps);
			HttpRequest hr = new HttpRequest(urlPath, "POST", null,
					ps.getBytes());
			// A synchronous POST of the JSON text; a null reply is reported as no network.
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, null);
			if (null != data) {
				String str = new String(data);
				// Drops a leading byte-order mark, which would otherwise make the JSON parse fail.
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				Log.i("BJW", "收到详细信息数据： " + res);
				String result = res.getString("status");
				// Only status "1" counts as success; any other value shows the reply's info text.
				if (result.equals("1")) { // status 0,请求失败 1 为成功
					String name, phone, email, sex;
					JSONObject jo = res.getJSONObject("data"); // data 里面包含很多data
				
					JSONObject userinfo = jo.getJSONObject("userinfo"); // 用户信息

					name = userinfo.getString("name"); // 用户名
					phone = userinfo.getString("mobile"); // 手机
					email = userinfo.getString("email"); // 邮箱
					sex = userinfo.getString("sex");
					String company = "";
					String school = "";
					// Read as strings first: an empty string means none, leaving company or school
					// as "", and a non-empty one is parsed again as an object.
					String workinfoStr = jo.getString("workinfo"); // 工作学习信息
					String eduinfoStr = jo.getString("eduinfo");

					if (workinfoStr.length() > 0) {
						JSONObject workinfo = jo.getJSONObject("workinfo"); // 工作学习信息
						company = workinfo.getString("company"); // 公司
					}

					if (eduinfoStr.length() > 0) {
						JSONObject eduinfo = jo.getJSONObject("eduinfo");
						school = eduinfo.getString("school"); // 学校
					}

					obj.setSex(sex);
					// The name is stored as litTitle and the email as litDesc.
					obj.setLitTitle(name);
					obj.setLitDesc(email);
					obj.setTelPhone(phone);
					obj.setSchool(school);
					obj.setComPany(company);
					sendMessage((short) 1023, this);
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
