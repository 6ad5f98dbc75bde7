/*
 * Second step of phone binding, for the number passed in the "phone" intent extra. The countdown
 * starts as soon as the screen opens. The reset label requests a new code (1054) only once the
 * countdown reaches zero, and the confirm label sends the number with the entered code (1055). A
 * 1055 reply shows success and closes the screen, and timer ticks from a background thread redraw
 * the label through stepTimeHandler.
 */
package com.nortenia.sns.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.player.PlayerBindMobileHander;
import com.nortenia.sns.player.PlayerCheckingNumHander;
import com.nortenia.sns.util.DialogUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.nortenia.base.BaseActivity;

public class ConfimBindMobileActivity extends BaseActivity {
	public static ConfimBindMobileActivity instance;
	private TextView mobile_login_reset;
	private TextView bind_mobile_login;
	private TextView mobile_login_page_txt;
	private EditText test;

	private String phone;
	private Timer timer;
	private TimerTask timerTask;
	private int totalTime = 60;
	private Handler stepTimeHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// At zero only the text and colour change, and the label keeps its click listener
			// because onClick itself checks totalTime.
			if (totalTime == 0) {
				mobile_login_reset.setText("重新获取验证码");
				mobile_login_reset.setTextColor(getResources().getColor(
						R.color.blue));
			} else {
				// The first tick lowers 60 to 59, so the grey content colour is set once per
				// countdown.
				if (totalTime == 59) {
					mobile_login_reset.setTextColor(getResources().getColor(
							R.color.global_content_Color));
				}
				mobile_login_reset.setText(totalTime + "秒后重新获取验证码");
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bindmobile_login_page);
		phone = getIntent().getStringExtra("phone");
		iniTopBar();
		iniButtons();
		startTime();
	}

	private void iniButtons() {
		mobile_login_reset = (TextView) findViewById(R.id.mobile_login_reset);
		bind_mobile_login = (TextView) findViewById(R.id.bind_mobile_login);
		mobile_login_page_txt = (TextView) findViewById(R.id.mobile_login_page_txt);
		mobile_login_page_txt.setText("已发送到手机" + phone);
		test = (EditText) findViewById(R.id.test);

		mobile_login_reset.setOnClickListener(this);
		bind_mobile_login.setOnClickListener(this);
	}

	private void iniTopBar() {
		((TextView) findViewById(R.id.titleText)).setText("验证码");
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void startTime() {
		timerTask = new TimerTask() {

			@Override
			public void run() {
				// Nothing here clears stepTimeHandler, so the tick posts to it without a null
				// check.
				if (totalTime > 0) {
					totalTime--;
					stepTimeHandler.sendEmptyMessage(0);
				}
			}
		};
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
		ph.setMobile(phone);
		ph.setCode(code);
		new Thread(ph).start();
	}

	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// 重新获取验证码
		case R.id.mobile_login_reset:
			// Taps during the countdown are ignored. Setting 60 lets the running task start
			// counting again on the next tick, without waiting for the reply.
			if (totalTime == 0) {
				requestCheckingNum(phone);
				totalTime = 60;
			}
			break;
		case R.id.bind_mobile_login:
			code = test.getText().toString().trim();
			if (iscode())
				requestBindMobile();
			break;
		}
	}

	public boolean iscode() {
		// An empty code shows the inherited alert dialog and no request is sent, while the code's
		// value is left to the server.
		if (code != null && code.length() != 0) {
			return true;
		} else {
			alertDialog.setMessage("验证码不正确");
			alertDialog.show();

			return false;
		}

	}

	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		short res = (short) msg.what;
		switch (res) {
		// Only a successful bind is handled here, and hideUpdata below runs for every message.
		case 1055:
			DialogUtil.toast(ConfimBindMobileActivity.this, "绑定成功", 1);
			finish();
			break;
		}
		hideUpdata();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// startTime in onCreate creates the timer, so it is set by the time the screen is
		// destroyed.
		timer.cancel();
	}
}
