/*
 * Sends the user's profile or avatar to the JSON service and reports the outcome through the
 * Handler given at creation. Callers set the protocol with passProtocol and the data with
 * passValue or passValueImg before runTask runs. Protocol 1009 posts name, sex and mobile, and
 * 1010 posts the base64 image with its md5. Each posts synchronously, strips a leading byte order
 * mark and treats status "1" as success; a failure, a missing reply or an exception sends message
 * 4 with a text.
 */
package com.nortenia.sns.home;

import android.os.Handler;
import android.util.Log;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONObject;

/**
 * 个人资料与头像上传接口
 *  */
public class WritePerMessageHander extends BaseHander  {
	/**
	 * Holds the instance last made by getInstance; release clears it.
	 */
	private static WritePerMessageHander writePerMessageHander;
	private String sex;
	protected String name;
	protected String mobilePhone;
	protected String school;
	protected String company;
	private short protocol;
	private String base64;
	private String md5;
	protected String email;
	
	
	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}
	public WritePerMessageHander(Handler handler) {
		super(handler);
	}
	/**
	 * Builds a fresh instance on every call, so no settings carry over from an earlier request.
	 */
	public static WritePerMessageHander getInstance(Handler handler){
		writePerMessageHander = null;
		writePerMessageHander = new WritePerMessageHander(handler);
		return writePerMessageHander;
	}
	
	@Override
	public void release() {
		super.release();
		writePerMessageHander = null;
	}
	
	
	public void passProtocol(short protocol) {
		this.protocol = protocol;
	}

	public void passValueImg(String base64,String md5){
		this.base64 = base64;
		this.md5 = md5;
	}
	public void passValue(String name,String mobilePhone,String school,String company,String emial){
		this.name = name;
		// The global nickname changes as soon as the values are passed, before the server has
		// accepted them.
		WholeData.nickname = this.name;
		this.mobilePhone = mobilePhone;
		this.school = school;
		this.company = company;
		this.email = emial;
	}
	@Override
	public void runTask() {
		
		// Any other protocol does nothing and sends no message.
		switch (protocol) {
		case 1009:
			writeUserMessage();
			break;
		case 1010:
			writeUserImg();
			break;
		}
	}
	private void writeUserImg(){
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", 1010);
			jObject.put("userId", WholeData.userId);
			jObject.put("img", base64);
			jObject.put("md5", md5);
			jObject.put("name", WholeData.userId);

			String ps = jObject.toString();
			Log.i("BJW", "上传头像: " + ps);
			byte[] data = HttpConnector.sendHttpRequestSync(new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes()),false, this);
			if (data != null) {
				String str = new String(data);
				// A leading byte order mark is dropped so that JSONObject can parse the reply.
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}
				Log.i("BJW", "上传头像完成: " + str);
				JSONObject res = new JSONObject(str);
				if (res.getString("status").equals("1")) {
					String imageUrl = res.getString("data");
					Log.i("BJW", "头像回传: " + imageUrl);
					// On success, the server's data field, the new image URL, goes back under
					// 1010.
					sendMessage((short) 1010, imageUrl);
				} else {
					String msg = res.getString("info").toString();
					sendMessage((short) 4, msg);
				}
			} else {
				sendMessage((short) 4, "无法连接网络");
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}

	private void writeUserMessage() {
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", 1009);
			jObject.put("userId", WholeData.userId);
			jObject.put("name", name);
			jObject.put("sex",sex);
			jObject.put("mobile", mobilePhone);
			
			String ps = jObject.toString();
			Log.i("BJW", "上传: " + ps);
			byte[] data = HttpConnector.sendHttpRequestSync(new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes()),false, this);
			if (data != null) {
				String str = new String(data);
				if (str != null && str.startsWith("\ufeff")) {
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				if (res.getString("status").equals("1")) {
					// On success, the hander passes itself as the message object.
					sendMessage((short) 1009, this);
				} else {
					String msg = res.getString("info").toString();
					sendMessage((short) 4, msg);
				}
			} else {
				// A null reply means the request returned no data.
				sendMessage((short) 4, "网络链接超时");
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
}
