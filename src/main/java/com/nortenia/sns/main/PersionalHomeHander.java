/*
 * Sends profile and relation requests to WholeData.serviceJsonUrl as JSON POSTs carrying "ma" (the
 * pro code) and the current userId. A caller gets an instance from getInstance, sets pro and the
 * target uid with pullValue, and then triggers runTask, which chooses the request. The profile
 * result is kept in user, and the handler itself is sent as the message object, so the receiver
 * reads it through getUser. The static pHander holds only the latest instance.
 */
package com.nortenia.sns.main;

import android.os.Handler;

import com.taldenex.app.android.utils.KeyboardUtil;
import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.structure.User;
import com.nortenia.sns.util.LogUtil;

import org.nortenia.base.BaseHander;
import org.nortenia.net.HttpConnector;
import org.nortenia.net.HttpRequest;
import org.json.JSONObject;

/**
 * A background task chosen by pro. 1017 loads the profile (other_uid's when set) and 1051 loads
 * the relation to other_uid. Results are posted with pro as the message code; failures post code 4 with a text.
 */
public class PersionalHomeHander extends BaseHander {
	
	private static PersionalHomeHander pHander;
	private short pro;
	private User user;
	public String other_uid;
	
	public PersionalHomeHander(Handler handler) {
		super(handler);
	}
	
	/**
	 * 获取PersionalHomeHandler实例
	 */
	public static PersionalHomeHander getInstance(Handler hander){
		// Each call builds a new instance and replaces the static reference; earlier instances are
		// never handed out again.
		pHander = null;
		pHander = new PersionalHomeHander(hander);
		return pHander;
	}
	
	/**
	 * 清除pHander
	 */
	public static void clear(){
		// Only the latest instance loses its handler; older instances keep theirs.
		if(pHander != null)
			pHander.handler = null;
		pHander = null;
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
	 * Must be called before runTask. pro chooses the request there, and it is also sent as "ma"
	 * and posted as the success code.
	 */
	public void pullValue(short pro,String uid){
		this.pro = pro;
		other_uid = uid;
	}
	
	public void getData(){
		JSONObject jObject = new MyJSONObject();
		try {
			jObject.put("ma", this.pro);
			jObject.put("userId", WholeData.userId);
			// Another user's profile when other_uid is set, otherwise one's own.
			if (other_uid != null)
				jObject.put("uid", other_uid);
			LogUtil.logd("userId>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>", WholeData.userId);
			String ps = jObject.toString();
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			// A null response posts code 4 with a timeout text.
			if(data!=null){
				String str = new String(data);
				KeyboardUtil.LogI("请求个人资料:"+str);
				// Drops a leading byte-order mark, which would otherwise make the JSON parse fail.
				if (str != null && str.startsWith("\uFEFF")) {
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				String result = res.getString("status");
				if(result.equals("1")){
					JSONObject jo = res.getJSONObject("data");
					user = new User();
					String userName;
					// Falls back to "username" when "name" is absent. If uhead, sex or
					// checkin_status is missing, the read throws and the request ends in code 4
					// with the retry text.
					if (jo.has("name")) {
						userName = jo.getString("name");
					} else {
						userName = jo.getString("username");
					}
					String uheadUrl = jo.getString("uhead");
					String sex = jo.getString("sex");
					user.setUserName(userName);
					user.setNickname(userName);
					user.setSex(sex);
					user.setUheadUrl(uheadUrl);
					user.setCheckin_status(jo.getString("checkin_status"));
					setUser(user);
					sendMessage((short) this.pro, this);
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
	
	/**
	 * 获取关注信息
	 */
	private void getRelationInfo(String uid) {
		JSONObject jObject = new MyJSONObject();
		try{
			jObject.put("ma", this.pro);
			jObject.put("userId", WholeData.userId);
			jObject.put("uid", uid);
			String ps = jObject.toString();
			HttpRequest hr = new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes());
			byte[] data = HttpConnector.sendHttpRequestSync(hr, false, this);
			if(data!=null){
				String str = new String(data);
				if (str != null && str.startsWith("\uFEFF")) {
					str = str.substring(1);
				}
				JSONObject res = new JSONObject(str);
				// The friend flag is set to true only when data is 3, and it is left unchanged
				// unless status is "1". pro is posted in either case.
				if("1".equals(res.getString("status"))){
					SnsApp.getInstance().getWholeParamInfo().setFriend(res.getInt("data")==3);
				}
				sendMessage((short) this.pro, this);
			}else
				sendMessage((short) 4, "网络链接超时");
		}catch(Exception e){
			e.printStackTrace();
			sendMessage((short) 4, "请重试");
		}		
	}
	@Override
	public void runTask() {
		// Codes other than 1017 and 1051 do nothing and post no message.
		switch (pro) {
		case 1017:
			getData();
			break;
		case 1051:
			getRelationInfo(other_uid);
			break;
		default:
			break;
		}
	}
}
