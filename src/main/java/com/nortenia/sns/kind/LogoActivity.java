/*
 * Shows a splash screen with a logo picked at random, fades the whole view in over two seconds,
 * and when the fade ends sends the user onward. In parallel, dealPoster asks the server for a
 * start poster sized to the screen height, downloads it with memory and disk caching, and stores
 * the cached file's path in posterUrl. login() first loads the saved credentials into the shared
 * login token and the static WholeData fields. It then opens the main screen for an existing login
 * whose OtherLogin type is not "mobile"; otherwise it opens the main screen or the guide page,
 * depending on whether the guide was already seen. posterUrl is shared between the asynchronous
 * poster callbacks and login(), so whatever value it holds when the animation ends is the one
 * passed on.
 */
package com.nortenia.sns.kind;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.taldenex.app.android.api.EntAPI;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.bean.LoginToken;
import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.nortenia.sns.OtherLogin;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsApp;
import com.nortenia.sns.WholeData;
import com.nortenia.sns.main.MainActivityGroup;
import com.nortenia.sns.util.ActivityStackUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.Random;

import org.nortenia.base.BaseActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: Logo界面
 */
public class LogoActivity extends BaseActivity {
	private SharedPreferences settings;
	private ImageView ivLogo;
	private String posterUrl;
	private EntAPI entAPI;
	private View view;
	
	private final ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * Holds three entries because the index at onCreate comes from nextInt(3); the array must keep
	 * at least three slots.
	 */
	private final Integer[] logo = new Integer[] { R.drawable.logo4, R.drawable.logo4, R.drawable.logo4 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.logo_view, null);
		setContentView(view);

		ivLogo = (ImageView) view.findViewById(R.id.ivLogo);

		// nextInt(3) yields 0, 1 or 2, so one of the three logo slots is shown.
		ivLogo.setImageResource(logo[new Random().nextInt(3)]);

		toastUtil = new ToastUtil(LogoActivity.this);

		// Disk caching is required here, because onLoadingComplete reads the downloaded poster
		// back from the disk cache to get its file path.
		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).build();
		// 动画结束后跳转
		animationTo();

		// 海报处理
		dealPoster();

	}

	private void animationTo() {
		// 动画效果切换
		AlphaAnimation aa = new AlphaAnimation(0.2f, 1.0f);
		// The fade runs from 20% to full opacity over 2000 ms, and its end triggers login(), so
		// this duration is how long the splash stays up.
		aa.setDuration(2000l);
		view.startAnimation(aa);
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Navigation happens only here, so a poster that finishes loading after this point
				// no longer reaches the next screen.
				login();
			}
		});
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void messageHandler(Message msg) {
	}

	/**
	 * readUserData runs first so that the login token, the WholeData fields and the OtherLogin
	 * data are filled from storage before the branch below.
	 */
	public void login() {
		/** 获取用户保存的数据 */
		readUserData();
		/** 用户已经登陆或有过登录，直接进入主界面并登录 */
		if (SnsApp.getInstance().IsLogin() && !"mobile".equals(OtherLogin.loginType)) {// 自动登录
			toMianGroup();
		} else {
			/** 看过引导页则进入主界面，否则重定向新手指引页面 */
			if (SPUtil.get(this, "isguided", false)) {
				intent = new Intent(this, MainActivityGroup.class);
				intent.putExtra("from", "other");
				intent.putExtra("posterUrl", posterUrl);
				startActivity(intent);
				finish();
			} else {
				// 跳转到新的引导页面
				intent = new Intent(this, LogoNewGuidelinesPage.class);
				startActivity(intent);
				intent.putExtra("posterUrl", posterUrl);
				finish();
			}
		}
	}

	// 读取用户本地数据
	private void readUserData() {
		/** 获取用户保存的数据 */
		settings = getSharedPreferences(WholeData.USERDATA, MODE_PRIVATE);
		// 获取后存到WholeData静态类中，方便调用
		LoginToken loginToken = SnsApp.getInstance().getLoginToken();
		// Missing keys read as empty strings, so a fresh install gives a token with empty fields
		// rather than nulls.
		loginToken.setLoginCode(settings.getString("loginCode", ""));
		loginToken.setUserAuth(settings.getString("userAuth", ""));
		loginToken.setUserId(settings.getString("userId", ""));
		loginToken.setNickName(settings.getString("nickname", ""));
		loginToken.setLoginType(settings.getString("loginType", ""));
		loginToken.setUserEmail(settings.getString("userEmail", ""));
		SnsApp.getInstance().setLoginToken(loginToken);
		WholeData.userId = loginToken.getUserId();
		WholeData.userEmail = loginToken.getUserEmail();
		WholeData.userAuth = loginToken.getUserAuth();
		WholeData.loginCode = loginToken.getLoginCode();
		WholeData.nickname = loginToken.getNickName();
		OtherLogin.reandLoginDate();
	}


	// 获取海报Url
	private void dealPoster() {
		// Starts from the stored poster value; the network result below may replace it if it
		// arrives before the animation ends.
		posterUrl = SPUtil.get(this, "posterUrl", "");
		entAPI = EntAPI.getInstance();
		// Screens at least 1280 px tall request "android_1280" and all others "android_840"; for
		// example, a height of 1920 gives android_1280 and a height of 800 gives android_840.
		String size="android_840";
		if (AppConstant.screenHeight >= 1280)
			size="android_1280";
		entAPI.getStartPoster(size, new RequestListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(String msg) {
			}

			@Override
			public void onComplete(String json) {
				// An empty response, or onFailure, leaves posterUrl at its stored value.
				if (!TextUtils.isEmpty(json)) {
					try {
						JSONObject jo = new JSONObject(json);
						// Expects a JSON object whose "data" string is the image URL; a missing
						// key throws the JSONException caught below.
						String urlString = jo.getString("data");
						imageLoader.loadImage(urlString, options, new ImageLoadingListener() {
							@Override
							public void onLoadingCancelled(String imageUri, View view) {
							}

							@Override
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								if (loadedImage != null) {
									// Swaps the remote URL for the local cached file path, so the
									// next screen gets a file on disk.
									posterUrl = imageLoader.getDiscCache().get(imageUri).getAbsolutePath();
								}
							}

							@Override
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							}

							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	// 自动登录，直接进入主界面
	private void toMianGroup() {
		// Unlike the guided branch in login(), no "from" extra is passed here.
		intent = new Intent(this, MainActivityGroup.class);
		intent.putExtra("posterUrl", posterUrl);
		startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Takes this activity off the shared activity stack before the view reference is dropped.
		ActivityStackUtil.getInstance().removeActivity(this);
		view = null;
	}

}
