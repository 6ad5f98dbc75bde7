/*
 * Push-notification settings call that posts the user id to endpoint 10002 through the inherited
 * post.
 */
package com.taldenex.app.android.api;

import com.taldenex.app.android.http.RequestParams;

public class PushAPI extends TaldenexAPI {
	
	private static PushAPI instance;
	
	/**
	 * Returns one lazily created instance.
	 */
	public static PushAPI getInstance(){
		
		if(instance == null){
			instance = new PushAPI();
			
		}
		
		return instance;
	}
	
	/**
	 * 设置通知列表
	 */
	public void setNotifyList(String userId,RequestListener listener){
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		
		post(10002,params, listener);
	}
	
}
