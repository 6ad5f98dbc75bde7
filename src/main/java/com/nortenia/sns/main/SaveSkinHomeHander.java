/*
 * Sends the chosen skin id to WholeData.serviceJsonUrl as a JSON POST, together with "ma" and the
 * current userId. Callers get a fresh instance from getInstance, set the code and skin with
 * pullValue, and then call runTask, which always runs getData.
 */
package com.nortenia.sns.main;

import android.os.Handler;

import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.structure.User;
import com.nortenia.sns.util.LogUtil;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONObject;

/**
 * Saves the chosen skin, sent with "ma" pro. Success posts pro with this handler; failures post
 * code 4 with a text.
 */
public class SaveSkinHomeHander extends BaseHander {
	
	private static SaveSkinHomeHander pHander;
	private short pro;
	private String skinId;
	private User user;
	
	public SaveSkinHomeHander(Handler handler) {
		super(handler);
	}
	
	/**
	 * 获取SaveSkinhandler实例
	 */
	public static SaveSkinHomeHander getInstance(Handler hander){
		// Replaces the static reference with a new instance on every call.
		pHander = null;
		pHander = new SaveSkinHomeHander(hander);
		return pHander;
	}

	@Override
	public void release() {
		super.release();
		pHander = null;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
	/**
	 * pro is sent as "ma" with the chosen skin's id.
	 */
	public void pullValue(short pro,String skinId){
		this.pro = pro;
		this.skinId = skinId;
	}
	
	public void getData(){
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", this.pro);
			jObject.put("userId", WholeData.userId);
			jObject.put("skin_id", skinId);
			LogUtil.logd("userId>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", WholeData.userId);
			String ps = jObject.toString();
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if(data!=null){
				String str = new String(data);
				// Removes a leading byte-order mark before parsing; without this step JSONObject
				// would reject the text.
				if (str != null && str.startsWith("\uFEFF")) {
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				// Only status "1" counts as success. Any other value posts the server's info text.
				// A missing info key throws into the catch, which posts the retry text.
				if(result.equals("1")){
					sendMessage(this.pro, this);
				}else{
					String msg = res.getString("info").toString();
					sendMessage((short) 4, msg);
				}
			}else
				sendMessage((short) 4, "网络链接超时");
		} catch (Exception e) {
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}
	}
	
	
	@Override
	public void runTask() {
		getData();
	}
}
