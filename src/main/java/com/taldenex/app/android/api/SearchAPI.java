/*
 * Search calls for users, news, related content, films and showcase people. Each one packs the
 * keyword and paging values into RequestParams and posts them under its own endpoint code.
 * getInstance creates a single instance on first use, and the private constructor makes other
 * classes go through it.
 */
package com.taldenex.app.android.api;

import com.taldenex.app.android.http.RequestParams;

/**
 * 搜索相关接口
 *
 */
public class SearchAPI extends TaldenexAPI {
	public static SearchAPI instance;

	private SearchAPI(){
	}
	
	public static SearchAPI getInstance(){
		if(instance == null){
			instance = new SearchAPI();
		}
		
		return instance;
	}


	/**
	 * Uses endpoint 12002, the same one as StarchaserAPI.getStarList, but sends a keyword instead
	 * of an order. Because of the string concatenation, a null keyword is sent as the text "null".
	 */
	public void searchStar(String userId, RequestListener listener,int follow, String keyword,int limit,int p) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("follow", follow+"");
		params.put("keyword", keyword+"");
		params.put("limit", limit+"");
		params.put("p", p+"");
		post(12002, params, listener);
	}



    /**
     * 资讯搜索工具
     * aid   资讯id
     * keyword 搜索关键字
     * uid 类型id
     * type 类型
     * limit 分页
     * p 第几页
     * listener 回调接口
     */
    public void searchEnt(String aid,String keyword,String uid,String type,int limit,int p,RequestListener listener ){
        RequestParams params = new RequestParams();
        params.put("aid", aid);
        params.put("keyword", keyword);
        params.put("uid", uid);
        params.put("type", type);
        params.put("limit", limit + "");
        params.put("p", p + "");
        // searchEnt and searchRelatedCcontent send the identical six fields and differ only in
        // endpoint: 7002 here and 7005 below.
        post(7002, params, listener);
    }

    /**
     * 相关内容接口
     * @param aid 当前页面的id
     * @param keyword
     * @param uid 用户id
     * @param type  页面类型
     * @param limit
     * @param p  页码
     * @param listener 回调接口
     */
    public void searchRelatedCcontent(String aid,String keyword,String uid,String type,int limit,int p,RequestListener listener){
        RequestParams params = new RequestParams();
        params.put("aid", aid);
        params.put("keyword", keyword);
        params.put("uid", uid);
        params.put("type", type);
        params.put("limit", limit + "");
        params.put("p", p + "");
        post(7005, params, listener);
    }


    /**
     * 分页搜索影片
     */
    public void searchFilmList(String keyword,int limit,int p,RequestListener listener){
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("limit", limit + "");
        params.put("p", p + "");
        // Films use 7003 and searchShowList uses 7004. Both send only keyword, limit and p, so for
        // example limit 20 and p 2 go out as "20" and "2".
        post(7003, params, listener);
    }

    /**
     * 分页搜索牛人
     * @param keyword
     * @param limit
     * @param p
     * @param listener
     */
    public void searchShowList(String keyword,int limit,int p,RequestListener listener){
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("limit", limit + "");
        params.put("p", p + "");
        post(7004, params, listener);
    }


}
