/*
 * Weibo-related server calls: sharing content, publishing a mention, fetching share text and
 * looking up friends from third-party accounts. DynamicAPI.shraeToWeibo calls getweibotext and
 * then posts the returned text to Sina itself. getInstance returns one lazily created instance.
 */
package com.taldenex.app.android.api;

import com.taldenex.app.android.http.RequestParams;

/**
 * 社区微博相关接口
 */
public class WeiboAPI extends TaldenexAPI {
	public static WeiboAPI instance;

	private WeiboAPI(){
	}

	public static WeiboAPI getInstance(){
		if(instance == null){
			instance = new WeiboAPI();
		}

		return instance;
	}
	/*
	 * 发送微博
	 */
	public void shareWeibo(String uid, SOURCETYPE type,String token,String oauth_uid,
						   String aid,String source_type, RequestListener listener){
		RequestParams params = new RequestParams();
		params.put("userId", uid);
		params.put("token", token);
		// toString yields the constant name, so SOURCETYPE.sina becomes "sina".
		params.put("type", type.toString());
		params.put("oauth_uid", oauth_uid);
		params.put("aid",aid);
		params.put("source_type", source_type);

		post(9006, params , listener);
	}

	public void publishWeibo(String userId, String name,RequestListener listener){
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// The name is prefixed with @, so "abc" is sent as "@abc".
		params.put("content", "@"+name);

		post(9004, params, listener);
	}

	/**
	 * 获取要分享到微博的文案
	 * type : '', 分享类型
	 * aid : '', 评论id或资源id
	 * source_type : '', 资源类型
	 * content : '' 评论则是评论的内容
	 */
	public void getweibotext(int type, int aid, String source_type,
							 String content, RequestListener listenter) {
		RequestParams params = new RequestParams();
		params.put("type", type + "");
		params.put("aid", aid + "");
		params.put("source_type", source_type);
		params.put("content", content);

		// DynamicAPI passes type 6 for comments and 4 for likes, then publishes the response's
		// data.content and data.litpic.
		post(9007, params, listenter);
	}

	/**
	 * oauth_list : [
	 *         {"oauth_uid":"<uid>","oauth_type":"weibo","oauth_token":"<token>"}
	 *     ]
	 * @param uid
	 * @param oauthlist
	 * @param listener
	 */
	public void getOauthFriend_New(String uid,String oauthlist,RequestListener listener){
		RequestParams params = new RequestParams();
		params.put("userId", uid);
		// oauthlist is sent as one JSON array string in the shape shown above.
		params.put("oauth_list", oauthlist);

		post(5021, params, listener);
	}


}
