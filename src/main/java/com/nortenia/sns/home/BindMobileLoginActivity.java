/*
 * Binds a phone number to the account in two steps. Tapping the resend button checks the typed
 * number and asks the server whether it is already used (protocol 1057). A reply of 1 then
 * requests a verification code (1054) and starts a 60-second countdown, and the bind button sends
 * the number with the typed code (1055). Each request runs on its own thread and reports to the
 * inherited handler, and replies are dispatched in messageHandler by message code. A TimerTask
 * lowers totalTime once a second and posts to stepTimeHandler, which redraws the resend button and
 * makes it clickable again at zero.
 */
package com.nortenia.sns.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsPublicHander;
import com.nortenia.sns.player.PlayerBindMobileHander;
import com.nortenia.sns.player.PlayerCheckingNumHander;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.nortenia.base.BaseActivity;
import org.nortenia.util.Util;

public class BindMobileLoginActivity extends BaseActivity {
	private EditText inBox;
	private EditText etCode;
	private String keyWord;
	// 获取验证码
	private Button tvResendCode;
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Seconds left in the countdown. The timer thread decrements it and messageHandler resets it,
	 * while stepTimeHandler reads it on the main thread.
	 */
	private int totalTime = 60;
	private Handler stepTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (totalTime == 0) {
				tvResendCode.setText("获取");
				tvResendCode.setBackgroundResource(R.drawable.button_bg);
				tvResendCode.setOnClickListener(BindMobileLoginActivity.this);

			} else {
				// The first tick after a reset lowers 60 to 59, so the waiting background and the
				// removed click are applied once per countdown and not on every tick.
				if (totalTime == 59) {
					tvResendCode.setBackgroundResource(R.drawable.getcode);
					tvResendCode.setOnClickListener(null);
				}
				tvResendCode.setText("重新获取" + totalTime);

			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mobile_login);
		iniTopBar();
		initFindView();
		iniEditView();
		iniButtons();

	}

	private void initFindView() {
		tvResendCode = (Button) findViewById(R.id.tvResendCode);
		tvResendCode.setOnClickListener(this);
	}

	Button SMS_password_login;

	// 手机号是否被使用
	private void requestNumUsed(String mobile) {
		// The progress indicator shown here is hidden at the end of messageHandler, whatever
		// message arrives.
		showUpdate();
		SnsPublicHander sh = SnsPublicHander.getInstance(handler);
		sh.setProtocol((short) 1057);
		sh.setMobile(mobile);
		sh.setType(4);
		new Thread(sh).start();
	}

	private void startTime() {
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// Once totalTime reaches 0 the task keeps firing but changes nothing, until case 1
				// sets it back to 60 and counting resumes on the next tick.
				if (totalTime > 0) {
					totalTime--;
					// onDestroy nulls stepTimeHandler, so a tick that runs after the screen is
					// gone posts nothing.
					if (stepTimeHandler != null)
						stepTimeHandler.sendEmptyMessage(0);
				}
			}
		};
		// The timer is a daemon and is created only once. A later call would schedule a second
		// task on it, which is why case 1 calls this only while timerTask is null.
		if (timer == null)
			timer = new Timer(true);
		timer.schedule(timerTask, 1000, 1000);
	}

	// 验证手机号
	private void requestCheckingNum(String mobile) {
		showUpdate();
		PlayerBindMobileHander ph = PlayerBindMobileHander.getInstance(handler);
		ph.setProtocol((short) 1054);
		ph.setMobile(mobile);
		ph.setSign("sns_bind_verify");
		new Thread(ph).start();
	}

	private String code;

	private void requestBindMobile() {
		showUpdate();
		PlayerCheckingNumHander ph = PlayerCheckingNumHander
				.getInstance(handler);
		ph.setProtocol((short) 1055);
		// keyWord holds the number captured when the resend button was tapped, not the current
		// field text. Editing the field afterwards does not change the number that is bound.
		ph.setMobile(keyWord);
		ph.setCode(code);
		new Thread(ph).start();
	}

	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		short res = (short) msg.what;
		switch (res) {
		case 0:
			toastUtil.show("该手机号已经被绑定过");
			tvResendCode.setOnClickListener(BindMobileLoginActivity.this);
			break;
		case 1055:
			DialogUtil.toast(BindMobileLoginActivity.this, "绑定成功", 1);
			tvResendCode.setOnClickListener(BindMobileLoginActivity.this);
			// PersonActivity marks the phone bound on "is"
			setResult(RESULT_OK, new Intent().putExtra("is", true));
			finish();
			break;
		case 1:
			requestCheckingNum(keyWord);
			LogUtil.loge("发送手机验证码");
			DialogUtil.toast(BindMobileLoginActivity.this, "已发送", 1);
			// one countdown task: after it reaches 0, setting 60 restarts it
			totalTime = 60;
			if (timerTask == null)
				startTime();
			break;
		default:
			// An error reply during a running countdown leaves the button disabled. It is
			// re-enabled only if no countdown has started or the countdown has reached 0.
			if (timerTask == null || totalTime == 0)
				tvResendCode.setOnClickListener(BindMobileLoginActivity.this);
			break;
		}
		hideUpdata();
	}

	private void iniEditView() {
		inBox = (EditText) findViewById(R.id.etPhone);
		etCode = (EditText) findViewById(R.id.etCode);
	}

	private void iniButtons() {
		SMS_password_login = (Button) findViewById(R.id.SMS_password_login);
		SMS_password_login.setOnClickListener(this);
		toastUtil = ToastUtil.getInstance(this);
	}

	private void iniTopBar() {
		((TextView) findViewById(R.id.titleText)).setText("手机绑定");
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseUtil.hideSoftInput(BindMobileLoginActivity.this);
				finish();
			}
		});
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 获取验证码
		case R.id.tvResendCode:
			// Blocks repeated taps while the number check runs. The click comes back on invalid
			// input, on any reply other than 1 while no countdown runs, or when the countdown reaches 0.
			tvResendCode.setOnClickListener(null);
			keyWord = inBox.getText().toString().trim();
			if (isPhoneNum(keyWord)) {
				// the code is sent on the reply that the number is free
				requestNumUsed(keyWord);
				SMS_password_login.setBackgroundResource(R.drawable.button_bg);
			} else
				tvResendCode.setOnClickListener(BindMobileLoginActivity.this);

			break;
		case R.id.SMS_password_login:
			code = etCode.getText().toString().trim();
			// iscode() shows "验证码不正确" for an empty code
			if (iscode()) {
				LogUtil.loge("开始绑定手机");
				requestBindMobile();
			}
			break;
		}
	}

	public boolean iscode() {
		// Only emptiness is checked here, and the code's value is judged by the server reply.
		if (code == null || code.length() == 0) {
			DialogUtil.toast(BindMobileLoginActivity.this, "验证码不正确", 1);

			return false;
		} else {
			return true;
		}

	}

	public void onDestroy() {
		super.onDestroy();
		// The handler reference is cleared before the timer is cancelled, so a tick already in
		// progress finds it null.
		stepTimeHandler = null;
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 判别手机格式是否正确
	 * 
	 * @param keyWord
	 */

	private boolean isPhoneNum(String keyWord) {
		// Returns true only when the text is non-empty and passes Util.isPhoneNum. Each failing
		// case shows its own toast.
		boolean isPhoneEnable = false;
		if (keyWord == null || keyWord.length() == 0) {
			isPhoneEnable = false;
			DialogUtil.toast(BindMobileLoginActivity.this, "请输入手机号！", 1);

		} else {
			if (!Util.isPhoneNum(keyWord)) {
				DialogUtil.toast(BindMobileLoginActivity.this, "请输入正确手机号！", 1);

			} else {
				isPhoneEnable = true;
			}

		}
		return isPhoneEnable;
	}
}
