/*
 * Calls about showcase users: listing, looking up, following and unfollowing them, and reading
 * their info, articles and followed activity. Each method posts its own endpoint code, and
 * together they use every code from 12000 to 12006. getInstance hands out one lazily created
 * instance.
 */
package com.taldenex.app.android.api;

import com.taldenex.app.android.http.RequestParams;

/**
 * 牛人相关接口
 *
 */
public class StarchaserAPI extends TaldenexAPI {
	public static StarchaserAPI instance;

	private StarchaserAPI(){
	}
	
	public static StarchaserAPI getInstance(){
		if(instance == null){
			instance = new StarchaserAPI();
		}
		
		return instance;
	}


	public void getStarList(String userId, RequestListener listener,int follow,int limit,int p) {
		// Delegates with null passed as the order value.
		getStarList(userId,listener,follow,null,limit,p);
	}


	public void getStarList(String userId, RequestListener listener,int follow,String serchType,int limit,int p) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("follow", follow+"");
		// serchType is sent under the name "order".
		params.put("order", serchType);
		params.put("limit", limit+"");
		params.put("p", p+"");
		post(12002, params, listener);
	}


	/**
	 * 查找用户
	 * uid 当前用户id
	 * seekId 要查找的用户
	 */
	public void seekStar(String uid ,String seekId, RequestListener listener,int limit, int p) {
		RequestParams params = new RequestParams();
		params.put("userId", uid);
		// userId is the viewer and uid the person being searched for.
		params.put("uid", seekId);
		params.put("limit", limit + "");
		params.put("p", p+ "");
		post(12003, params, listener);
	}

	/**
	 *关注
	 * uid 当前用户
	 *id  用户原id
	 */
	public void follow(String Uid , RequestListener listener,String id) {
		// follow and unfollow send the same userId and aid pair and differ only in endpoint, 12004
		// versus 12005.
		RequestParams params = new RequestParams();
		params.put("userId", Uid);
		params.put("aid", id);
		post(12004, params, listener);
	}

	/**
	 *取消关注
	 * uid 当前用户
	 *id  用户原id
	 */
	public void unfollow(String Uid , RequestListener listener,String id) {
		RequestParams params = new RequestParams();
		params.put("userId", Uid);
		params.put("aid", id);
		post(12005, params, listener);
	}

	public void getStarInfo(String Uid , RequestListener listener,String id) {
		RequestParams params = new RequestParams();
		params.put("userId", Uid);
		params.put("aid", id);
		post(12000, params, listener);
	}

	/**
	 * source_type
	 * aid  资讯\评论\影片\活动的id
	 */
	public void getStarEntList(String Uid , RequestListener listener,String id,SOURCETYPE source_type,int limit,int p) {
		RequestParams params = new RequestParams();
		params.put("userId", Uid);
		params.put("aid", id);
		// Concatenation turns the enum into its constant name, so SOURCETYPE.film is sent as
		// "film"; a null value is sent as "null".
		params.put("source_type", source_type + "");
		params.put("limit", limit + "");
		params.put("p", p+ "");
		post(12001, params, listener);
	}

    //关注牛人的动态
	public void getMyFollowStarActive(String Uid , RequestListener listener,int limit,int p) {
		// Pages through the activity of followed users via 12006. The userId given here takes
		// precedence over the login token's in post.
		RequestParams params = new RequestParams();
		params.put("userId", Uid);
		params.put("limit", limit + "");
		params.put("p", p+ "");
		post(12006, params, listener);
	}


}
