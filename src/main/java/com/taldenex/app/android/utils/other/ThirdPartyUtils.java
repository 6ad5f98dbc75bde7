/*
 * Sends share requests from an Activity to WeChat, Sina Weibo and QQ Zone through their SDKs. The
 * WeChat webpage share first looks up the thumbnail in the AsyncImageLoader cache and, when it is
 * absent, downloads it with AsyncHttpClient, so the request is sent either at once or later from
 * the download callback. The QQ Zone share logs in first and posts add_share from the login
 * callback; BaseApiListener then passes the response's "ret" code to the ShareInterface given to
 * setShareInterface, which is read only when that response arrives. When the WeChat client is
 * missing, a dialog offers to open its site instead.
 */
package com.taldenex.app.android.utils.other;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.http.AsyncHttpClient;
import com.taldenex.app.android.http.BinaryHttpResponseHandler;
import com.taldenex.app.android.imageutils.AsyncImageLoader;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.BitmapUtil;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.ExceptionUtil;
import com.nortenia.sns.util.LogUtil;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**

 *  第三方接口调用工具类
 *  微信分享：需要 uiTitle,uiContent,uiUrl,imgUrl,flag
 *  新浪微博分享：需要 uiTitle,uiContent,uiUrl,imgUrl
 *
 */
public class ThirdPartyUtils {

	/**
	 * Activity used to create the SDK clients and to show dialogs and toasts and start activities.
	 */
	private final Activity mContext;

	/**
	 * Receives the ret code of a QQ share; while it is null, results are only logged.
	 */
	private ShareInterface shareInterface;

	/**
	 * Cache checked for an already loaded thumbnail before any download is started.
	 */
	private final AsyncImageLoader asyncImageLoader;


	public ThirdPartyUtils(Activity mContext) {
		this.mContext = mContext;
		asyncImageLoader=new AsyncImageLoader(mContext,100,100);
	}

	// 生成一个transaction
	private String buildTransaction(final String type) {
		// Prefixes the current time in milliseconds with the type, e.g. type "text" at 12345 ms
		// gives "text12345"; a null type gives just "12345".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type+String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 微信分享
	 * @param uiTitle
	 * @param uiContent
	 * @param uiUrl
	 * @param imgUrl
	 * @param flag  分享场景
	 */
	public void shareToWeiXin(final String uiTitle, final String uiContent, final String uiUrl,final String imgUrl,final int flag) {

		// Detects the WeChat client by its package name before any SDK call.
		if(!BaseUtil.AppIsExist(mContext, "com.tencent.mm")){
			DialogUtil.create(mContext, "温馨提示", "你没有安装微信客户端,是否现在安装?", "否", "是", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the WeChat site in a browser only when the dialog reports button index
					// 1.
					if(which==1){
						Uri uri = Uri.parse("http://weixin.qq.com/");     
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
						mContext.startActivity(intent);  										
					}	
				}
			});

		}else{

			// Only the cached-thumbnail branch assigns this; the download branch sends later, so
			// the value logged at the end stays false there.
			boolean result=false;

			final IWXAPI api = WXAPIFactory.createWXAPI(this.mContext, AppConstant.WeiXin_APPID);
			// The app id is registered before the request is sent.
			api.registerApp(AppConstant.WeiXin_APPID);

			final WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = uiUrl;

			final WXMediaMessage msg = new WXMediaMessage(webpage);
			// Returns null when the image at imgUrl is not cached, which selects the download
			// branch.
			final Bitmap bmp=asyncImageLoader.getBitmapFromCacheByHttpUrl(imgUrl);

			if(bmp!=null){
				// Both dimensions use the width constant here, giving an 80x80 thumbnail; the
				// original is recycled because only the thumbnail is used afterwards.
				Bitmap thumbBmp=BitmapUtil.zoomImage(bmp, THUMB_SIZE_WIDTH, THUMB_SIZE_WIDTH);
				bmp.recycle();
				final byte[] image=BitmapUtil.bmpToByteArray(thumbBmp,true);

				// A thumbnail of 32768 bytes or more, e.g. 40000, is dropped with a toast, and the
				// message is still sent without thumbData.
				if(image.length<1024*32){
					msg.thumbData = image;
				}else{
					Toast.makeText(mContext, "缩略图尺寸太大", Toast.LENGTH_SHORT).show();
				}

				msg.title = uiTitle;
				msg.description = uiContent;
				final SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction("text");
				req.message = msg;
				// flag is passed unchanged as the WeChat scene.
				req.scene =flag;
				result=api.sendReq(req);
			}else{
				BaseUtil.LogI("imgUrl:"+imgUrl);
				final AsyncHttpClient client=new AsyncHttpClient();
				// The download runs asynchronously, so this request is sent from onSuccess after
				// the method has returned.
				client.get(imgUrl, new BinaryHttpResponseHandler() {
					@Override
					public void onSuccess(byte[] data) {
						final Bitmap bmp=BitmapUtil.bytesToBimap(data);
						// The downloaded image is scaled to 80x100, unlike the 80x80 used for a
						// cached image.
						final Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE_WIDTH, THUMB_SIZE_HEIGHT, true);
						bmp.recycle();
						final byte[] image=BitmapUtil.bmpToByteArray(thumbBmp,true);
						BaseUtil.LogI("image.length:"+image.length);
						if(image.length<1024*32){
							msg.thumbData = image;
						}else{
							Toast.makeText(mContext, "缩略图尺寸太大", Toast.LENGTH_SHORT).show();
						}
						msg.title = uiTitle;
						msg.description = uiContent;
						final SendMessageToWX.Req req = new SendMessageToWX.Req();
						req.transaction = buildTransaction("text");
						req.message = msg;
						req.scene =flag;
						api.sendReq(req);
					}
					@Override
					public void onFailure(Throwable error,String content) {
						// On a failed download nothing is sent; the error is only logged.
						BaseUtil.LogI("onFailure "+error.getMessage());
					}
				});
			}

			BaseUtil.LogI("result:"+result);
		}
	}

	/**
	 * Thumbnail size in pixels for the WeChat message.
	 */
	private static final int THUMB_SIZE_WIDTH = 80;
	private static final int THUMB_SIZE_HEIGHT = 100;

	/**
	 * 微信分享文本
	 */
	public void shareToWeiXin(String text, int uiFlag,String imageUrl) {
		// Text-only share: no thumbnail is loaded, and the text fills both the text object and the
		// description.
		if(!BaseUtil.AppIsExist(mContext, "com.tencent.mm")){
			DialogUtil.create(mContext, "温馨提示", "你没有安装微信客户端,是否现在安装?", "是", "否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// This dialog lists its buttons in the other order, so index 0 opens the site.
					if(which==0){
						Uri uri = Uri.parse("http://weixin.qq.com/");     
						Intent intent = new Intent(Intent.ACTION_VIEW,uri);  
						mContext.startActivity(intent);  
					}	
				}
			});

		}else{
			final IWXAPI api = WXAPIFactory.createWXAPI(this.mContext, AppConstant.WeiXin_APPID);
			api.registerApp(AppConstant.WeiXin_APPID);

			final WXTextObject textObj = new WXTextObject();
			textObj.text = text;

			final WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = text;
			final SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("text");
			req.message = msg;

			//可以发送信息到朋友圈和朋友
			req.scene =uiFlag;
			final boolean result=api.sendReq(req);
			BaseUtil.LogI("result:"+result);
		}

	}


	/**
	 * 分享到新浪微博
	 * @param uiTitle
	 * @param uiContent
	 * @param uiUrl
	 * @param imgUrl
	 */
	public void shareToSinaWeibo(final String uiTitle, final String uiContent, final String uiUrl,final String imgUrl) {
		// A new Weibo API client is created on every call with the app key constant.
		IWeiboShareAPI  mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext, "YOUR_SINA_APP_KEY");
		//需要先安装客户端
		if(!mWeiboShareAPI.isWeiboAppInstalled()){
			// Without the Weibo client, only a toast is shown and nothing is sent.
			Toast.makeText(mContext, "请先安装新浪微博客户端", Toast.LENGTH_SHORT).show();
			return;
		}


		final WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		final TextObject textObject = new TextObject();
		// Only uiTitle is sent; the content, URL and image arguments are not attached to the
		// message.
		textObject.text=uiTitle;
		weiboMessage.textObject = textObject;

		final SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The transaction is the current time in milliseconds, without a prefix.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		mWeiboShareAPI.sendRequest(request);	
	}

	/**
	 * 分享内容到新浪微博，暂无实现
	 * @param uiTitle
	 * @param uiContent
	 * @param uiUrl
	 * @param imgUrl
	 */
	public void shareMessageToSinaWeibo(String uiTitle, String uiContent, String uiUrl,String imgUrl) {

	}



	/**
	 * qq空间分享
	 * @param mTencent
	 * @param uiTitle
	 * @param uiContent
	 * @param uiUrl
	 * @param imgUrl
	 */
	public void shareToQQKongQian(final Tencent mTencent, final String uiTitle, final String uiContent, final String uiUrl,final String imgUrl){
		// With an invalid session the method logs in and shares from the login callback; with a
		// valid session it only logs out, so the next call logs in and shares again.
		if (!mTencent.isSessionValid()) {

			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					String openid;
					try {
						// A missing openid, access_token or expires_in throws JSONException, which
						// skips the share; "QQ登陆" is still logged afterwards.
						openid = values.getString("openid");

						final String tmAccessToken = values.getString("access_token");
						mTencent.setOpenId(openid);
						// The openid and token are stored on Tencent before requestAsync so that
						// add_share is sent with this login.
						mTencent.setAccessToken(tmAccessToken, values.getString("expires_in"));
						if (mTencent.getOpenId() != null) {
							LogUtil.loge("开始进行发");
							// uiContent fills both comment and summary, and imgUrl fills both
							// fromurl and images.
							Bundle params = new Bundle();
							params.putString("title", uiTitle);
							params.putString("url", uiUrl);
							params.putString("comment", uiContent);
							params.putString("summary", uiContent);
							params.putString("format", "json");
							params.putString("site", "taldenex");
							params.putString("fromurl", imgUrl);
							params.putString("images", imgUrl);
							params.putString("type", "4");	
							params.putString("nswb", "1");
							// The result is delivered through BaseApiListener, which forwards the
							// ret code to shareInterface.
							mTencent.requestAsync("share/add_share", params, "POST", new BaseApiListener(),null);						
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					LogUtil.logd("SHARE", "QQ登陆"); 
				}
			};
			// Permission scopes requested at login, including add_share, which the later share
			// request needs.
			mTencent.login(mContext, "get_user_info,get_simple_userinfo,get_user_profile,get_app_friends,add_share,add_topic,list_album,upload_pic,add_album,set_user_face,get_vip_info,get_vip_rich_info,get_intimate_friends_weibo,match_nick_tips_weibo", listener);
		} else {mTencent.logout(mContext);
		}	
	}

	/**
	 * 设置分享回调的接口对象
	 * @param shareInterface
	 */
	public void setShareInterface(final ShareInterface shareInterface) {
		this.shareInterface = shareInterface;
	}
	/*	QQ执行回调 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(JSONObject response) {
			// Forwards a successful login result to doComplete, which the anonymous subclass
			// overrides; errors and cancels are ignored.
			doComplete(response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}

	}

	/**
	 * Receives the add_share response and turns its ret field into the value passed to
	 * ShareInterface.
	 */
	private class BaseApiListener implements IRequestListener {

		@Override
		public void onComplete(JSONObject response, Object state) {
			// Stays 1 when the response is null or has no readable ret.
			int result=1;
			// Hook for subclasses, called before ret is read.
			doComplete(response, state);
			if(response!=null){
				try {
					// For example, a response with ret 0 makes shareInterface receive 0.
					result=response.getInt("ret");
					LogUtil.loge("result的值是"+result);
				} catch (JSONException e) {
					ExceptionUtil.printErrors(e);
				}
			}
			// Without a registered interface the result is only logged.
			if(ThirdPartyUtils.this.shareInterface!=null){
				LogUtil.loge("完成回调");
				ThirdPartyUtils.this.shareInterface.onComplete(result);
			}
			LogUtil.loge("回调的数据的数据"+response);
		}

		protected void doComplete(JSONObject response, Object state) {

		}
		@Override
		public void onIOException(IOException e, Object state) {
			// Failures are only logged, or ignored by the empty handlers below; shareInterface is
			// never called on an error.
			LogUtil.loge("IRequestListener.onIOException:" + e.getMessage());
		}
		@Override
		public void onMalformedURLException(MalformedURLException e,Object state) {
			LogUtil.loge("IRequestListener.onMalformedURLException" + e.toString());
		}
		@Override
		public void onJSONException(JSONException e, Object state) {
			LogUtil.loge("IRequestListener.onJSONException:" + e.getMessage());
		}
		@Override
		public void onConnectTimeoutException(ConnectTimeoutException e, Object state) {

		}
		@Override
		public void onHttpStatusException(HttpStatusException e, Object state) {

		}
		@Override
		public void onNetworkUnavailableException(NetworkUnavailableException e, Object state) {

		}
		@Override
		public void onSocketTimeoutException(SocketTimeoutException e,
				Object state) {

		}
		@Override
		public void onUnknowException(Exception e, Object state) {

		}

	}

	/**
	 * Callback for the QQ share outcome: the response's ret value, or 1 when it could not be read.
	 */
	public interface ShareInterface{
		void onComplete(int result);
	}

}
