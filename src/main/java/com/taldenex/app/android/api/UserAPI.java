/*
 * Account calls: bind status, notifications, relations, third-party login and binding, guest
 * login, sign-in, sync settings, contact upload, access logging and push registration. Each method
 * fills RequestParams and posts them with its own endpoint code. post then adds userId and
 * loginCode from the login token only for the names a method did not set itself. A single instance
 * comes from getInstance.
 */
package com.taldenex.app.android.api;

import com.taldenex.app.android.http.RequestParams;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;

/**
 * 登录相关接口
 *
 */
public class UserAPI extends TaldenexAPI {
	public static UserAPI instance;
	private UserAPI(){
	}
	public static UserAPI getInstance(){
		if(instance == null){
			instance = new UserAPI();
		}
		return instance;
	}


	/**
	 * 获取绑定状态
	 * @param Uid 当前登录用户id
	 * @param listener
	 */
	public void getBindStatus(String Uid , RequestListener listener) {
		RequestParams params = new RequestParams();
		params.put("userId", Uid);
		// The explicit userId here takes the place of the one post would take from the login
		// token.
		post(1069, params, listener);
	}

	public void getNotifyList(String Uid , RequestListener listener,int limit,int p) {
		RequestParams params = new RequestParams();
		params.put("userId", Uid);
		params.put("limit", limit+"");
		params.put("p", p+"");
		// Paged with limit and p, both sent as text.
		post(1067, params, listener);
	}
	/**
	 * 拿取用户信息
	 */
	public void getRelationInfo(String Uid , String target_uid, RequestListener listener ) {
		RequestParams params = new RequestParams();
		params.put("userId", Uid);
		// userId is the viewer and uid the user whose relation is read.
		params.put("uid",target_uid);
		post(1051, params, listener);
	}
    /**
     *验证当前账号是否合规
     */
	public void checkOauthVerify(RequestListener listener){
		RequestParams params = new RequestParams();
		// Sets loginCode itself from WholeData, so post does not replace it with the token's login
		// code. verify_code is sent as the fixed text "1006".
		params.put("verify_code", "1006");
		params.put("loginCode", WholeData.loginCode);
		post(1071, params, listener);
	}

	/**
	 * 记录应用访问日志
	 * status，访问状态
	 */
	public void addAppAccessLog(int status) {
		SnsApp app = SnsApp.getInstance();
		RequestParams params = new RequestParams();
		// Uses "uid" rather than "userId", so post still adds userId when a token with a non-empty
		// user id exists.
		params.put("uid", app.getLoginToken().getUserId());
		params.put("imei", app.getWholeParamInfo().getIMEI());
		params.put("os_type", "Android");
		params.put("os_version", app.getOsVersion());
		params.put("model", app.getMode());
		params.put("mac", app.getWholeParamInfo().getMacAddress());
		params.put("sim", app.getWholeParamInfo().getSim());
		// phone_num is always sent empty.
		params.put("phone_num", "");
		params.put("platform", app.getWholeParamInfo().getChannel());// 平台,
		params.put("status", status + "");
		// There is no listener, so the result is not reported; post skips every callback when the
		// listener is null.
		post(1065, params, null);
	}

	/**
	 * oauth_uid : '', 第三方的uid
	 * type : '',     第三方类型
	 * token : ''	 第三方的token
	 */
	public void oauthBindLogin(String uid,String type, String token,
							   String oauth_uid, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.put("userId", uid);
		params.put("type", type);
		params.put("token", token);
		params.put("oauth_uid", oauth_uid);

		// Links the third-party account given by type, oauth_uid and token to userId.
		post(1031, params, listener);
	}

	public void oauthLoginOneStep(String email, String type, String oauth_uid,
								  String token,String regid,String oauth_info, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		params.put("type", type);
		params.put("token", token);
		params.put("oauth_uid", oauth_uid);
		params.put("token", token);
		params.put("regid", regid);
		params.put("oauth_info", oauth_info);
		// Logs in with third-party credentials in one call. No userId is set here, so post adds
		// one only if a login token already holds a non-empty id.
		post(1080, params, listener);
	}

	public void addFriendStep(String userId, String uid, RequestListener listener){
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// friend_uid is the user being added.
		params.put("friend_uid", uid);
		post(1077, params, listener);
	}

	public void followStarStep(String userId, RequestListener listener){
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		post(1078, params, listener);
	}

	public void getRegFriends(String userId, RequestListener listener){
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		post(1079, params, listener);
	}

	public void Sign(String userId, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// Posts only the user id to 13001.
		post(13001, params, listener);
	}

	public void setSyncInfo(String userId, String setting, RequestListener listener){
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		// setting is passed through as one string.
		params.put("setting", setting);
		post(1070, params, listener);
	}


	public void uploadMobileBook(String userId, String clear, String mobile, RequestListener listener) {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		params.put("clear", clear);
		// clear and mobile are passed through unchanged as strings.
		params.put("mobile", mobile);
		post(1026, params,listener);
	}


	/**
	 * 游客登录
	 */
	public void loginguest(String nick_name, String sex, RequestListener listner) {
		RequestParams params = new RequestParams();
		params.put("nick_name", nick_name);
		// sex is sent under the name "gender". With no login token, post adds neither userId nor
		// loginCode.
		params.put("gender", sex);
		post(1082, params, listner);
	}



    //Push api
	/**
	 * 上传推送的注册id
	 */
	public void addPushRegId(String regId){
		RequestParams params = new RequestParams();
		params.put("regid",regId);
		// Like addAppAccessLog, this passes a null listener, so the outcome is ignored.
		post(10005,  params,null);
	}

}
