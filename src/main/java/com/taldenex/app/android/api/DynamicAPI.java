/*
 * Wraps community endpoints: publishing posts and comments, likes, comment lists, article extras
 * and mobile defaults, each by building RequestParams and handing them to the inherited post with
 * an endpoint code. The comment and like calls also read per-user sync flags through SPUtil and,
 * when the login type is "sina", chain a second step. In that step shraeToWeibo asks WeiboAPI for
 * share text and then publishes it to Sina Weibo through StatusesAPI. Instances are obtained
 * through getInstance, which caches one object in a static field.
 */
package com.taldenex.app.android.api;

import android.content.Context;
import android.text.TextUtils;

import com.taldenex.app.android.http.RequestParams;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.SPUtil;
import com.nortenia.sns.OtherLogin;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 社区动态相关接口
 */
public class DynamicAPI extends TaldenexAPI {
	
	/**
	 * Created lazily on the first getInstance call and returned on every later call.
	 */
	private static DynamicAPI instance;
	public static DynamicAPI getInstance(){
		if(instance == null){
			instance = new DynamicAPI();
		}
		
		return instance;
	};
	
	
	/**
	 * 发布动态
	 * @param content 动态内容
	 * @param listener
	 */
	public void Publish(String content, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.put("ma", String.valueOf(6004));
		params.put("content", content);
		// Goes to endpoint 6004, the same code the comment overload uses, but only the content is
		// sent, with no aid or source.
		post(6004, params, listener);
	}

	/**
	 * 发布评论，新浪登录且开启同步时分享到微博
	 * @param context
	 * @param content
	 * @param aid
	 * @param source
	 * @param listener
	 */
	public void Publish(final Context context,String content, int aid,
			final String source,final RequestListener listener) {

		RequestParams params = new RequestParams();
		params.put("aid", aid + "");
		params.put("source", source);
		params.put("content", content);

		// The request is issued first, and the Weibo share below runs whatever its outcome, since
		// nothing here waits on the listener.
		post(6004, params, listener);


		// Sharing is considered only for a Sina login. source must not be null because equals is
		// called on it, and a source other than ent, film or show leaves isShareToWeibo false.
		if (OtherLogin.loginType.equals("sina")) {
			boolean isShareToWeibo = false;
			if (source.equals("ent")) {
				if (1 == (Integer) SPUtil.get(context,
						"weibo_sync_comment_ent", 0)) {
					isShareToWeibo = true;
				}
			}
			if (source.equals("film") || source.equals("show")) {
				// The stored flag defaults to 0 when absent and only exactly 1 turns sharing on.
				// For example, source "film" with weibo_sync_comment_film set to 1 leads to
				// shraeToWeibo(6, aid, "film", content).
				if (1 == (Integer) SPUtil.get(context,
						"weibo_sync_comment_film", 0)) {
					isShareToWeibo = true;
				}
			}
			
			if (isShareToWeibo ) {
				shraeToWeibo(6, aid, source, content);
			}
		}
		

	}

	/**
	 * 点赞\看过
	 * 
	 * @param context
	 * @param LikeOrSee
	 *            1：点赞，其他值走另一接口
	 * @param type
	 * @param aid
	 * @param source
	 */
	public void LikeOrSee(final Context context,int LikeOrSee, String type, int aid,
			final String source, final RequestListener listener) {

		RequestParams params = new RequestParams();
		params.put("aid", aid + "");
		params.put("type", type);

		// A value of 1 goes to 6002; any other value, such as 0 or 2, goes to 6003.
		if (LikeOrSee == 1) {
			post(6002, params, listener);
		} else {
			post(6003, params, listener);
		}
		// Same gating as the comment overload but with the weibo_sync_love_* flags; the share uses
		// type 4 and an empty content.
		if (OtherLogin.loginType.equals("sina")) {
			boolean isShareToWeibo = false;
			if (source.equals("ent")) {
				if (1 == (Integer) SPUtil.get(context, "weibo_sync_love_ent",
						0)) {
					isShareToWeibo = true;
				}
			}
			if (source.equals("film") || source.equals("show")) {
				if (1 == (Integer) SPUtil.get(context, "weibo_sync_love_film",
						0)) {
					isShareToWeibo = true;
				}
			}

			if (isShareToWeibo ) {
				shraeToWeibo(4, aid, source, "");
			}
		}
	}
	/**
	 * 获取移动端默认设置 
	 * @param listener
	 */
	public void UpdateMobileSet(RequestListener listener){
		RequestParams params = new RequestParams();
		// Sends no fields beyond those post adds itself.
		post(6014, params, listener);
	}

	/**
	 * 获取扩展信息
	 * @param type 						
	 * @param aid
	 * @param limit						 
	 */
	public void getArcInfo(String type, int aid, int limit,
			RequestListener listener) {
		RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("aid", aid + "");// 文档id
		params.put("limit", limit + "");
		post(8007, params, listener);
	}



	/***
	 * 获取评论列表
	 */
	public void getCommentList(int aid, String source_type, int limit, int p,
			RequestListener listner) {
		RequestParams params = new RequestParams();
		params.put("aid", aid + "");
		params.put("source_type", source_type);
		params.put("limit", limit + "");
		params.put("p", p + "");

		// limit is the page length and p the page number, both sent as decimal text.
		post(6005, params, listner);
	}


	/**
	 * 分享到新浪微博
	 */
	public void shraeToWeibo(int type, int aid, String source_type,
			String content) {


		// Two steps: endpoint 9007 returns the text to post, then the Sina SDK publishes it. A
		// failure of the first step is dropped silently because onFailure is empty.
		WeiboAPI.getInstance().getweibotext(type, aid, source_type, content, new RequestListener() {

			@Override
			public void onStart() { }

			@Override
			public void onFailure(String error) { }
			
			@Override
			public void onComplete(String json) {
				
				
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject o = new JSONObject(json);
						// Only a response carrying a "data" object is shared. Its "content" and
						// "litpic" strings become the status text and the picture argument, and a
						// missing key throws, which is caught below.
						if (o.has("data")) {

							JSONObject data = o.getJSONObject("data");
							// The access token comes from the current Sina login held by
							// OtherLogin.
							StatusesAPI mStatusesAPI = new StatusesAPI(
									OtherLogin.getSinaOauth2AccessToken());

							mStatusesAPI
									.uploadUrlText(
											data.getString("content"),
											data.getString("litpic"),
											null,
											null,
											null,
											new com.sina.weibo.sdk.net.RequestListener() {

												@Override
												public void onIOException(
														IOException e) {
												}

												@Override
												public void onError(
														WeiboException e) {
													// Weibo errors are only logged, so the caller never
													// learns whether the post succeeded.
													BaseUtil.LogII("e "
															+ e.getMessage());
												}

												@Override
												public void onComplete4binary(
														ByteArrayOutputStream responseOS) {
												}

												@Override
												public void onComplete(
														String response) {
													BaseUtil.LogII("response "
															+ response);
												}
											});
						}
					} catch (Exception e) {
						// Covers malformed JSON and missing keys; the share is abandoned without
						// notifying anyone.
						e.printStackTrace();
					}
				}
			}

		});
	
	}
}
