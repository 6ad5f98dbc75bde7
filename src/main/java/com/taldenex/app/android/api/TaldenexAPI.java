/*
 * Base of the endpoint classes: every call goes to one server URL as a POST whose "ma" field picks
 * the endpoint. post fills the params with defaults copied from MyJSONObject, the endpoint code
 * and, when logged in, userId and loginCode. It then logs a copy with the login code masked and
 * hands the request to an AsyncHttpClient, whose callbacks are forwarded to the optional
 * RequestListener. Each instance owns its own client, so cancelRequests only affects requests made
 * through that instance.
 */
package com.taldenex.app.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.taldenex.app.android.http.AsyncHttpClient;
import com.taldenex.app.android.http.AsyncHttpResponseHandler;
import com.taldenex.app.android.http.RequestParams;
import com.taldenex.app.android.utils.BaseUtil;
import com.nortenia.sns.MyJSONObject;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class TaldenexAPI {
	
	/**
	 * Constant names double as wire values: callers send them with toString or concatenation, so
	 * film becomes "film".
	 */
	public enum SOURCETYPE {
		film,
		show,
		ent,
		tv,
		sina,
		qq,
		qzone
	}
	
	private AsyncHttpClient asyncHttpClient;
	
	protected static final String API_SERVER = WholeData.serviceJsonUrl_IOS;
	
	/**
	 * The field is always null on entry here, so each API object builds its own client.
	 */
	public TaldenexAPI(){
		if(asyncHttpClient == null){
			asyncHttpClient = new AsyncHttpClient();
		}
	}
	

	

	/**
	 * Passes true to the client's cancelRequests for every request tied to the given context.
	 */
	protected void cancelRequests(Context context) {
		if (asyncHttpClient != null) {
			asyncHttpClient.cancelRequests(context, true);
		}
	}

	/**
	 * get
	 * 
	 * @param url
	 * @param listener
	 */
	public void get(String url, final RequestListener listener) {
		// Sends a plain GET to the given URL without any of the fields post adds.
		asyncHttpClient.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				if (listener != null) {
					listener.onStart();
				}
			}

			@Override
			public void onFinish() {

			}

			@Override
			public void onSuccess(String content) {
				BaseUtil.LogI("onSuccess :" + content);
				if (listener != null) {
					listener.onComplete(content);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				BaseUtil.LogI("onFailure " + content);
				if (listener != null) {
					listener.onFailure(content);
				}
			}

		});

	}

	/**
	 * post
	 * 
	 * @param api
	 * @param params
	 * @param listener
	 */
	public void post(final int api, RequestParams params,
			final RequestListener listener) {
		try{
			// A null params object is replaced so the defaults and token fields can still be
			// added.
			if(params==null){
				params = new RequestParams();
			}
			
			JSONObject json = new MyJSONObject();
			
			// Every key of a fresh MyJSONObject is copied into params as a string. The same object
			// is reused below to build the log line.
			Iterator<?> it = json.keys();
		
			while(it.hasNext()){
				
				String key = it.next().toString();
				
				String value = json.getString(key);
				
				params.put(key,value);
				
			}
			
			// The endpoint code is sent as "ma", so 12002 goes out as "12002".
			params.put("ma",String.valueOf(api));
			
			//add or modify token
			if(SnsApp.getInstance().getLoginToken()!=null){
				
				// names the caller already put; its own userId and loginCode are kept
				List<String> paramsList = new ArrayList<String>();
				for (BasicNameValuePair pair : params.getParamsList()) {
					paramsList.add(pair.getName());
				}
				
	 			// For example, a call that already put userId keeps it, while one that did not
	 			// gets the token's user id, but only when that id is non-empty.
	 			if(!paramsList.contains("userId")){
					String userId = null;

					if(!TextUtils.isEmpty(SnsApp.getInstance().getLoginToken().getUserId())){
						userId = SnsApp.getInstance().getLoginToken().getUserId();

						params.put("userId" , userId);
					}
	 			}
 			
				if(!paramsList.contains("loginCode")){
					String loginCode = null;
					
					if(!TextUtils.isEmpty(SnsApp.getInstance().getLoginToken().getLoginCode())){
						loginCode = SnsApp.getInstance().getLoginToken().getLoginCode();
						
						
						params.put("loginCode" , loginCode);
					}
				}
					
	
			}
	
 			
 			
			List<BasicNameValuePair> list = params.getParamsList();
			
			// the JSON copy is only logged, so the login code is masked
			for(int i=0;i<params.length();i++){
				String name = list.get(i).getName();
				json.put(name,"loginCode".equals(name) ? "***" : list.get(i).getValue());
			}
			
			BaseUtil.LogI("post"+api+":"+json.toString());

			// All requests share API_SERVER. On success the raw response text, and on failure the
			// failure content, reach the listener when one is given.
			asyncHttpClient.post(API_SERVER, params, new AsyncHttpResponseHandler() {
	
				@Override
				public void onStart() {
					if (listener != null) {
						listener.onStart();
					}
				}
	
				@Override
				public void onFinish() {
	
				}
				
				@Override
				public void onSuccess(String content) {
					BaseUtil.LogI("onSuccess "+api+":"+content);
	
					if (listener != null) {
						listener.onComplete(content);
					}
				}
	
				@Override 
			    public void onFailure(Throwable error, String content) { 
					BaseUtil.LogI("onFailure "+api+":"+content);
					if (listener != null) {
						listener.onFailure(content);
					}
			    } 
			});
		}catch(Exception e){
			// Anything thrown while building or issuing the request is logged and reported through
			// onFailure with the exception message.
			BaseUtil.LogI("post-onException "+api+"："+e.getMessage());
			e.printStackTrace();
			if (listener != null) {
				listener.onFailure(e.getMessage());
			}
		}

	}
	
	
}
