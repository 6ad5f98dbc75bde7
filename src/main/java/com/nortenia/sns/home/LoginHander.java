/*
 * Logs a user in with email and password over a blocking HTTP POST and reports the outcome through
 * the base handler's messages. passValue must run before runTask, which builds a JSON body with ma
 * 1006, posts it to WholeData.serviceJsonUrl and parses the reply. Status "1" copies uid, email
 * and auth into the static WholeData fields and sends message 1006 with this object. Every other
 * outcome sends message 4 with a text.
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

public class LoginHander extends BaseHander{
	private String email;
	private	String emailPWD;
	private static LoginHander loginHander = null;
	public LoginHander(Handler handler) {
		super(handler);
	}
	/**
	 * Each call replaces the static instance with a new one bound to the given Handler, so an
	 * earlier instance is never reused.
	 */
	public static LoginHander getInstance(Handler handler){
		loginHander=null;
		loginHander=new LoginHander(handler);
		return loginHander;
	}
	public void release(){
		super.release();
		loginHander=null;
	}
	public void passValue(String email, String pwd) {
		this.email=email;
		emailPWD=pwd;
	}
	public String getUserEmail(){
		return email;
	}
	public String getUserPassWord(){
		return emailPWD;
	}
	@Override
	public void runTask(){
		loginData();
	}
	private void loginData() {
		JSONObject jObject=new MyJSONObject();
		try{
			jObject.put("ma", 1006);
			jObject.put("email", email);
			jObject.put("password", emailPWD);
			String ps=jObject.toString();
			
			byte[] data = HttpConnector.sendHttpRequestSync(new HttpRequest(WholeData.serviceJsonUrl, "POST", null, ps.getBytes()), false,this);
            
            if(data!=null){
            	String str=new String(data);
            	// A leading byte order mark would make the JSONObject parse fail, so it is dropped
            	// first.
            	if(str!=null&&str.startsWith("\ufeff")){
				    str=str.substring(1);
				  }
				JSONObject res=new JSONObject(str);
				Log.i("BJW","loginResule:"+res.optString("status"));
				String status = res.getString("status");
				if(status.equals("1")){
					JSONObject jo=res.getJSONObject("data");
		            WholeData.userId=jo.getString("uid");
		      	    WholeData.userEmail=jo.getString("email");
		      	    WholeData.userAuth=jo.getString("auth");
		      	    Log.i("mine","用户编号："+WholeData.userId);
					this.sendMessage((short)1006, this);
				}else{
					String msg = res.getString("info").toString();
					this.sendMessage((short)4, msg);
				}
            }else{
            	this.sendMessage((short)4,"网络链接超时");
            }
		}catch(Exception e){
			e.printStackTrace();
			this.sendMessage((short)4,"请重试");
		}
	}
}
