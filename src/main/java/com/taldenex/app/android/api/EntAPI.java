/*
 * Home-page endpoint for the launch poster, with one cached instance returned by getInstance.
 */
package com.taldenex.app.android.api;

import com.taldenex.app.android.http.RequestParams;

/**
 * 首页相关接口
 *
 */
public class EntAPI extends TaldenexAPI {
	
	private static EntAPI instance;
	public static EntAPI getInstance(){
		
		if(instance == null){
			instance = new EntAPI();
		}
	
		return instance;
	};


    /**
     * 获取启动页海报
     */
    public void getStartPoster(String model, RequestListener listener){
        RequestParams params = new RequestParams();
        params.put("model",model);
        // The device model string is sent as "model" to endpoint 3013.
        post(3013, params, listener);
    }
	
}
