/*
 * Finishes a phone login on one screen, either by password or by SMS code, depending on the "type"
 * extra: "0" means password and any other value means code. The phone number, type and sign come
 * from the launching intent and set the title, hint and visible links. In code mode a Timer thread
 * counts down before a resend is allowed and posts each tick to stepTimeHandler on the UI thread.
 * Confirm checks the input, then runs a request on a new thread, and results return through
 * messageHandler by protocol number: 1068 for password, 1059 for code and 1054 for resend.
 */
package com.nortenia.sns.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.utils.ToastUtil;
import com.nortenia.sns.OtherLogin;
import com.nortenia.sns.Protocol;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsPublicHander;
import com.nortenia.sns.main.MainActivityGroup;
import com.nortenia.sns.player.PlayerBindMobileHander;

import java.util.Timer;
import java.util.TimerTask;

import org.nortenia.base.BaseActivity;

public class MobilePasswordLogin extends BaseActivity {
	private TextView topbar_title ;
	private Button btn_sure;
	private EditText inBox;
	private TextView tvFindPwd;
	private TextView tvResendCode;
	private TextView mobileNum;
	private String phoneNumber;
	private String type;
	private String sign;
	/**
	 * Compared case-insensitively with type, so "0" selects password mode and any other value
	 * selects code mode.
	 */
	private final String TYPE_PASSWORD = "0";
    private String codeOrPassword;
    private ToastUtil toastUtil;
    private Timer timer;
    private TimerTask timerTask;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_password_login);
		findview();
		initInstance();
		setListener();
    }
    
    private void findview(){
    	topbar_title = (TextView) findViewById(R.id.titleText);
    	btn_sure = (Button) findViewById(R.id.btn_sure);
    	inBox = (EditText) findViewById(R.id.inBox);
    	tvFindPwd = (TextView) findViewById(R.id.tvFindPwd);
    	mobileNum = (TextView) findViewById(R.id.mobileNum);
    	tvResendCode = (TextView) findViewById(R.id.tvResendCode);
    }
    
    /**
     * Seconds left before a code can be resent. The timer thread decrements it and the UI thread
     * reads it and resets it, and 0 means resend is allowed.
     */
    private int totalTime = 60;
	private Handler stepTimeHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// At 0 the resend link turns blue. The first tick after a start or reset from 60 gives
			// 59, which switches the color to the content color, and each later tick only updates
			// the number, e.g. "58秒后重新获取验证码".
			if (totalTime == 0) {
				tvResendCode.setText("重新获取验证码");
				tvResendCode.setTextColor(getResources().getColor(R.color.blue));
			} else {
				if (totalTime == 59) {
					tvResendCode.setTextColor(getResources().getColor(R.color.global_content_Color));
				}
				tvResendCode.setText(totalTime + "秒后重新获取验证码");
			}
		}
	};

	private void startTime() {
	    // The task keeps firing every second even at 0 without decrementing, so resetting
	    // totalTime to 60 in onClick restarts the countdown with no new task.
	    timerTask = new TimerTask() {
            public void run() {
                if (totalTime >0) {
                    totalTime--;
                    stepTimeHandler.sendEmptyMessage(0);
                }
            }
        };
        if (timer == null) {
            // Created once as a daemon timer, so its thread does not keep the process alive.
            timer = new Timer(true);
        }
        timer.schedule(timerTask, 1000, 1000);
	}
	
    private void initInstance(){
    	// Stored in the shared intent field, which messageHandler later replaces for navigation.
    	intent = getIntent();
  	    phoneNumber = intent.getStringExtra("phoneNumber");
  	    type = intent.getStringExtra("type");
  	    sign = intent.getStringExtra("sign");
  	    toastUtil = new ToastUtil(this);
  	    // These three views route to this activity's onClick. The back button uses its own
  	    // listener in setListener.
  	    btn_sure.setOnClickListener(this);
		tvFindPwd.setOnClickListener(this);
		tvResendCode.setOnClickListener(this);

  	    //titleLogo 右侧布局等均隐藏后换成标题
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
		findViewById(R.id.rightBut).setVisibility(View.GONE);
		// Password mode shows the bare number and offers find-password. Code mode assumes the code
		// was already sent, so it starts the countdown at once.
		if (type.equalsIgnoreCase(TYPE_PASSWORD)){
			topbar_title.setText("密码登录");
			tvResendCode.setVisibility(View.GONE);
			inBox.setHint("ipiao密码");
		    mobileNum.setText(phoneNumber);
		}
		else{
			topbar_title.setText("验证码");
			tvFindPwd.setVisibility(View.GONE);
			inBox.setHint("输入短信验证码");
			mobileNum.setText("已发送到手机" + phoneNumber);
			startTime();
		}
    }
    
    private void setListener(){
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    }
    
	@Override
	public void messageHandler(Message msg) {
		// Dispatches on msg.what, and the final hideUpdata runs for every message, including codes
		// not listed here.
		super.messageHandler(msg);
		switch (msg.what) {
		case 1068: {
			SnsPublicHander sns = (SnsPublicHander) msg.obj;
			// 登陆成功
			if ("login_success".equals(sns.getSuccess())
					|| "info_not_complete".equals(sns.getSuccess())) {
				// Both "login_success" and "info_not_complete" count as logged in. Any other value
				// leaves this screen open with only the progress hidden.
				OtherLogin.isBind = true;
				// 验证登录成功后保存验证登录的类型
				requestAddAppAccessLog();
				OtherLogin.saveLoginType("mobile");
				// 关闭之前的登录页面
				if (MobileLoginActivity.instance != null) {
					MobileLoginActivity.instance.finish();
					MobileLoginActivity.instance = null;
				}
				if ("login_success".equals(sns.getSuccess())) {
					// 用户注册登录成功
					// 跳转到首页
					intent = new Intent(this, MainActivityGroup.class);
				} else {
					// 用户信息没有完善，跳转到个人完善信息页面
					intent = new Intent(this, MobileLoginPerfectActivity.class);
					intent.putExtra("from", "login");
				}
				startActivity(intent);
				hideUpdata();
				finish();
			}
		}
		break;
		case 1054:{
		    // For a resend request, msg.obj holds a text result that is shown as a toast.
		    String resultMsg = msg.obj.toString();
		    Toast.makeText(this, resultMsg, Toast.LENGTH_SHORT).show();
		}
		break;
		case 1059: {//验证码
			SnsPublicHander sns = (SnsPublicHander) msg.obj;
			// 登陆成功
			if ("login_success".equals(sns.getSuccess())
					|| "info_not_complete".equals(sns.getSuccess())) {
				// Same success handling as 1068, applied to the SMS-code reply.
				OtherLogin.isBind = true;
				// 验证登录成功后保存验证登录的类型
				requestAddAppAccessLog();
				OtherLogin.saveLoginType("mobile");
				// 关闭之前的登录页面
				if (MobileLoginActivity.instance != null) {
					MobileLoginActivity.instance.finish();
					MobileLoginActivity.instance = null;
				}
				if ("login_success".equals(sns.getSuccess())) {
					// 用户注册登录成功
					// 跳转到首页
					intent = new Intent(this, MainActivityGroup.class);
				} else {
					// 用户信息没有完善，跳转到个人完善信息页面
					intent = new Intent(this, MobileLoginPerfectActivity.class);
					intent.putExtra("from", "login");
				}
				startActivity(intent);
				hideUpdata();
				finish();
			}
		}
			break;
		}
		hideUpdata();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_sure:
			// 点击确认按钮
			if (checkCode()) {
				// 密码登录 1068，验证码登录 1059
				if (type.equalsIgnoreCase(TYPE_PASSWORD))
					requestMobileLogin(Protocol.MOBILE_PASSWORD_LOGIN);
				else
					loginOrRegister(phoneNumber);
			}

			break;
		case R.id.tvResendCode://重新获取(手机)验证码
		    // Ignored while the countdown runs. Setting 60 lets the still-running timer task count
		    // down again.
		    if(totalTime == 0){
		        sendCode(phoneNumber, sign);
		        totalTime = 60;
		    }
		    break;
		case R.id.tvFindPwd:
			startActivity(new Intent(this, ForgetPass.class));
			break;
		}
	}
    /*手机登录或注册 手机验证码登陆&手机注册，手机密码登陆&手机注册时调用*/
	private void loginOrRegister(String phoneNumber) {
		// Shows progress, which messageHandler hides when the reply arrives. This request uses
		// fixed protocol 1059 with type 8.
		showUpdate();
		SnsPublicHander publicHandler = SnsPublicHander.getInstance(handler);
		publicHandler.setProtocol((short) 1059);
		publicHandler.setMobile(phoneNumber);
		publicHandler.setCode(codeOrPassword);
        publicHandler.setType(8);
		new Thread(publicHandler).start();
	}


	/*
	 * 请求手机登录，protocol 由调用方指定
	 */
	public void requestMobileLogin(short protocol) {
		// Uses the caller's protocol with type 7. The password path passes
		// Protocol.MOBILE_PASSWORD_LOGIN, whose reply is handled as 1068.
		showUpdate();
		SnsPublicHander publicHandler = SnsPublicHander.getInstance(handler);
		publicHandler.setProtocol(protocol);
		publicHandler.setMobile(phoneNumber);
		publicHandler.setCode(codeOrPassword);
		publicHandler.setType(7);
		new Thread(publicHandler).start();
	}
	
    /*登陆成功后记录应用访问日志*/
    private void requestAddAppAccessLog(){
        // Shows no progress. Its reply, protocol 1065, has no case in messageHandler and only
        // triggers hideUpdata.
        SnsPublicHander publicHandler = SnsPublicHander.getInstance(handler);
        publicHandler.setProtocol((short) 1065);
        publicHandler.setType(3);
        publicHandler.setStatus(2);
        new Thread(publicHandler).start();
    }


	private void sendCode(String phoneNumber,String sign){
        showUpdate();
        PlayerBindMobileHander bindHandler = PlayerBindMobileHander.getInstance(handler);
        bindHandler.setProtocol((short) 1054);
        bindHandler.setMobile(phoneNumber);
        // Sends the sign field read from the intent.
        bindHandler.setSign(this.sign);
        new Thread(bindHandler).start();
    }

	/* 校验验证码 */
	private boolean checkCode() {
		// Trimming means input of only spaces counts as empty and is rejected with a mode-specific
		// prompt.
		codeOrPassword = inBox.getText().toString().trim();
		boolean register = true;
		if (TextUtils.isEmpty(codeOrPassword)) {// 验证码为空
		    String message = type.equalsIgnoreCase(TYPE_PASSWORD)?"请输入密码！":"请输入验证码！";
			toastUtil.show(message);
			register = false;
		}
		return register;
	}
    
    @Override
    public void onDestroy(){
        super.onDestroy();
        // Stops the timer thread so it no longer posts ticks to the handler of a destroyed
        // activity.
        if (timer != null)
            timer.cancel();
    }

}
