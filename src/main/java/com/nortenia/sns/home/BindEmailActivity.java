/*
 * Screen where a user arriving from a third-party login enters the password of an existing account
 * for the email passed in, or skips binding. onCreate reads email and oauth_uid from the Intent
 * before building the views that show them. Button presses start OtherLoginHander or
 * SnsPublicHander on new threads with this activity's handler, and messageHandler reacts to the
 * codes they send back. Success paths set OtherLogin.isBind, call requestAddAppAccessLog, open
 * MainActivityGroup and close this screen; backing out calls Util.clearCookies and
 * OtherLogin.clearSharedPreference first.
 */
package com.nortenia.sns.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.utils.StringUtils;
import com.nortenia.sns.OtherLogin;
import com.nortenia.sns.OtherLoginHander;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsPublicHander;
import com.nortenia.sns.main.MainActivityGroup;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.AccountAPI;
import com.sina.weibo.sdk.openapi.legacy.UsersAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.nortenia.base.BaseActivity;
import org.nortenia.util.Util;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已注册电影票网站用户登录
 */
public class BindEmailActivity extends BaseActivity {
	private TextView view_email;
	private EditText emailEdit;
	private String sex = "1";
	private String name = "";
	private String email = "";
	private String passWord = "";
	private String oauth_uid ="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_email_page);
		iniTopBar();
		// iniIntent must run before iniViews, because iniViews shows the email read from the
		// Intent.
		iniIntent();
		iniViews();
	}
	
	private void iniTopBar(){
		((TextView)findViewById(R.id.titleText)).setText("绑定邮箱");
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.myProgressBar).setVisibility(View.GONE);
		Button beButton=(Button) findViewById(R.id.back);
		beButton.setOnClickListener(this);

		Button sure=(Button) findViewById(R.id.rightBut);
		// The right button is relabelled as skip; pressing it goes to one-step login instead of
		// binding.
		sure.setText("跳过");
		sure.setBackgroundResource(R.drawable.btn_blue_selector);
		sure.setOnClickListener(this);
		sure.setVisibility(View.VISIBLE);
		
		//确定
		Button btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}
	
	/**
	 * finish does not end the method, so the log request and the new activity still go out after
	 * it.
	 */
	private void toHome(){
		finish();
		requestAddAppAccessLog();
		OtherLogin.isBind = true;
		intent = new Intent(this, MainActivityGroup.class);
		startActivity(intent);
	}

	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		// The progress indicator is hidden for every message before dispatching on its code.
		hideUpdata();
		switch (msg.what) {
		// On -5 the user goes to the main screen without OtherLogin.isBind being set.
		case -5:
			requestAddAppAccessLog();
			intent = new Intent(this, MainActivityGroup.class);
			startActivity(intent);
			hideUpdata();
			finish();
			break;
		case -1:
			// On -1 the bind request is sent again with the same stored email and password.
			requestOldBoundAccounts();
			break;
		//第三方账号绑定
		case 1022:
			// An analytics event is recorded before moving on.
			MobclickAgent.onEvent(this, "member_002");
			toHome();
			break;
		//第三方账号onestep登陆
		case 1080:
			toGroup();
			break;
		// 1044 is the protocol requestOldBoundAccounts sets, so its reply lands here.
		case 1044://绑定已注册电影网站用户
			toGroup();
			break;
		default:
			break;
		}
	}
	//用上一页面传来的邮箱和输入的密码绑定已注册账号
	private void requestOldBoundAccounts() {
		// Uses request type 4 with OtherLogin.token; the handler's reply comes back to
		// messageHandler as 1044.
		showUpdate();
		OtherLoginHander oh=OtherLoginHander.getInstance(handler);
		oh.setProtocol((short)1044);
		oh.setRequestType(4);
		oh.setNemail(email);
		oh.setNpassword(passWord);
		oh.setToken(OtherLogin.token);
		new Thread(oh).start();
	}
	
	//通知服务器记录访问日志
	private void requestAddAppAccessLog(){
		// Protocol 1065 with type 3 and status 2; the shared handler means any reply also arrives
		// at messageHandler.
		SnsPublicHander sh=SnsPublicHander.getInstance(handler);
		sh.setProtocol((short)1065);
		sh.setType(3);
		sh.setStatus(2);
		new Thread(sh).start();
	}
	
	//调用第三方账号绑定接口
	private void requestBoundAccounts() {
		showUpdate();
		OtherLoginHander oh=OtherLoginHander.getInstance(handler);
		oh.setProtocol((short)1022);
		oh.setRequestType(0);
		oh.setNemail(email);
		oh.setNpassword(passWord);
		oh.setName(name);
		oh.setSex(sex);
		oh.setToken(OtherLogin.smAccessToken);
		new Thread(oh).start();
	}
	//跳过绑定，onestep登陆
	private void requestOauthLoginOneStep(String regid){
		// regid is passed through unchanged, and the skip button always sends "1"; the 1080 reply
		// goes to toGroup.
		SnsPublicHander sp=SnsPublicHander.getInstance(handler);
		sp.setProtocol((short)1080);
		sp.setType(6);
		sp.setEmail(email);
		sp.setOauth_uid(oauth_uid);
		sp.setToken(OtherLogin.token);
		sp.setRegid(regid);
		new Thread(sp).start();
	}

	public void iniViews(){
		view_email=(TextView) findViewById(R.id.user_email);
		emailEdit=(EditText) findViewById(R.id.emailEdit);
		view_email.setText(StringUtils.EllipsisMiddle(email, 20));
		TextView findpass_But=(TextView)findViewById(R.id.findpass_But);
		findpass_But.setOnClickListener(this);
	}
	private void iniIntent(){
		intent=getIntent();
		// Either extra may be absent, in which case the field becomes null and replaces the empty
		// default.
		email=intent.getStringExtra("email");
		oauth_uid=intent.getStringExtra("oauth_uid");
	}

	@Override
	public void onClick(View v){
		switch(v.getId()){
		case R.id.back:
			// The back button calls Util.clearCookies and OtherLogin.clearSharedPreference before
			// closing, so the next attempt starts from scratch.
			Util.clearCookies(this);
			 OtherLogin.clearSharedPreference();
			 finish();
			break;
		case R.id.btn_sure:
			// emailEdit holds the password; it is trimmed and must be 6 to 16 characters: "abc"
			// (3) or a 17-character entry shows a toast and sends nothing, while "secret12" (8)
			// starts the bind.
			passWord=emailEdit.getText().toString().trim();
			if(passWord.length()==0){
				Toast.makeText(this, "请输入密码",Toast.LENGTH_SHORT).show();
				break;
			}
			if(passWord.length()<6||passWord.length()>16){
				Toast.makeText(this, "请输入6-16字符",Toast.LENGTH_SHORT).show();
				break;
			}
			showUpdate();
			requestOldBoundAccounts();
			break;
		case R.id.rightBut:
			showUpdate();
			requestOauthLoginOneStep("1");
			break;
		case R.id.findpass_But://忘记密码
			// This local intent shadows the field, so the Intent that started this screen is left
			// as it is.
			Intent intent =new Intent();
			intent.setClass(this, ForgetPass.class);
			startActivity(intent);
			break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key does the same cleanup as the back button and returns true, so the
		// default handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Util.clearCookies(this);
			OtherLogin.clearSharedPreference();
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void setGril() {
		sex = "0";
	}

	private void setBoy() {
		sex = "1";
	}
	
	//获取用户新浪微博id
	private void getSinaWeiboUserInfo(){
		showUpdate();
		AccountAPI accountApi = new AccountAPI(OtherLogin.getSinaOauth2AccessToken());
		accountApi.getUid(new RequestListener() {
			public void onComplete(String response) {
				Log.i("BJW", "response: " + response);
				try {
					JSONObject res = new JSONObject(response);
					// 用户的唯一标志
					oauth_uid = res.getString("uid");
					Long.parseLong(oauth_uid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onComplete4binary(ByteArrayOutputStream responseOS) {
			}

			public void onIOException(IOException e) {
			}

			public void onError(WeiboException e) {
			}
		});
	}
	
	@SuppressWarnings("unused")
	private void getUsersAPI(long uid) {
		UsersAPI usersApi = new UsersAPI(OtherLogin.getSinaOauth2AccessToken());
		usersApi.show(uid, new RequestListener() {
			public void onComplete(String response) {
				hideUpdata();
				Log.i("BJW", "用户信息: " + response);
				try {
					JSONObject res = new JSONObject(response);
					name = res.getString("name");
					String gender = res.getString("gender");
					if (gender.equalsIgnoreCase("m"))
						setBoy();
					else if (gender.equalsIgnoreCase("f"))
						setGril();
					else
						setBoy();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			public void onComplete4binary(ByteArrayOutputStream responseOS) {
			}

			public void onIOException(IOException e) {
				hideUpdata();
			}

			public void onError(WeiboException e) {
				hideUpdata();
			}
		});
	}

	/**
	 * Unlike toHome, this hides the progress indicator and finishes only after starting the main
	 * screen.
	 */
	private void toGroup() {
		hideUpdata();
		OtherLogin.isBind = true;
		requestAddAppAccessLog();
		intent = new Intent(this, MainActivityGroup.class);
		startActivity(intent);
		finish();
	}
}
