/*
 * Takes the verification code for the number passed in the mobile extra and submits it to bind
 * that number. A 60-second countdown must run out before a new code can be requested. A daemon
 * Timer lowers totalTime once a second and posts to stepTimeHandler, which redraws the countdown
 * label on the main thread. Submitting runs PlayerCheckingNumHander on a worker thread, and a 1055
 * reply moves on to AddressBookFriendsActivity. onDestroy stops the timer and drops queued ticks.
 */
package com.nortenia.sns.player;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.widget.BoundEditText;
import com.nortenia.sns.R;
import com.nortenia.sns.home.AddressBookFriendsActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.nortenia.base.BaseActivity;

/**
 * 玩友验证码注册
 */
public class PlayerCheckingNumActivity extends BaseActivity {

	// 一个输入框
	private BoundEditText inBox;
	private String keyWord;
	private Button submit;
	private TextView mobileNumView;
	private String mobileNum;
	
	private TextView player_check_txv;
	/**
	 * Seconds left before a resend is allowed; the timer thread counts it down and the label click
	 * resets it to 60.
	 */
	private int totalTime = 60;
	private Timer timer;
	private TimerTask timerTask;
	private final Handler stepTimeHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// At 0 the label turns blue and offers a new code, which is the only state in which
			// the click in onClick acts.
			if (totalTime == 0) {
				player_check_txv.setText("重新获取验证码");
				player_check_txv
						.setTextColor(getResources().getColor(R.color.blue));
			} else {
				// 59 is the first value shown after each reset, so the label returns to the normal
				// content colour once per countdown, undoing the blue set at 0.
				if (totalTime == 59) {
					player_check_txv
							.setTextColor(getResources()
									.getColor(
											R.color.global_content_Color));
				}
				player_check_txv.setText(totalTime+"秒后重新获取验证码");
				
			}
		};
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_checking_num_page);

		// iniIntent runs first so mobileNum is set before any request. iniButton must find
		// player_check_txv before the first tick reaches the handler, one second after startTime.
		iniIntent();
		iniTopBar();
		iniEditBox();
		iniButton();
		startTime();
	}

	
	// 提交验证码	
	private void requestBindMobile() {
		// Sends protocol 1055 with the stored number and the typed code; success comes back as
		// what 1055 with the server's info text.
		showUpdate();
		PlayerCheckingNumHander ph = PlayerCheckingNumHander.getInstance(handler);
		ph.setProtocol((short) 1055);
		ph.setMobile(mobileNum);
		ph.setCode(keyWord);
		new Thread(ph).start();
	}

	// handler处理
	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		short res = (short) msg.what;
		switch (res) {
		// 绑定成功
		case 1055:
			String mystr = msg.obj.toString();
			Toast.makeText(this, mystr, 0).show();
			Intent intent = new Intent(this, AddressBookFriendsActivity.class);
			intent.putExtra("read", "read");
			startActivity(intent);
			// finish() removes the code screen so Back does not return to it after a successful
			// bind.
			finish();
			break;
		default:
			break;
		}
		// Every reply, handled or not, closes the progress display the requests opened.
		hideUpdata();
	}

	private void iniIntent() {
		//获取传过来的手机号码
		intent = getIntent();
		mobileNum = intent.getStringExtra("mobile");
		mobileNumView = (TextView) findViewById(R.id.mobileNum);
		mobileNumView.setText(mobileNum);
	}

	// 初始化输入框
	private void iniEditBox() {
		inBox = (BoundEditText) findViewById(R.id.inBox);
	}

	private void iniTopBar() {
		// 初始化顶部条
		TextView topbar_title = (TextView) findViewById(R.id.titleText);
		// 设置标题
		topbar_title.setText(getString(R.string.code));
		/* Logo */
		ImageView logoImageView = (ImageView) findViewById(R.id.titleLogo);
		logoImageView.setVisibility(View.GONE);
		// 设置返回功能
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void iniButton() {
		submit = (Button) findViewById(R.id.submit);
		player_check_txv = (TextView) findViewById(R.id.player_check_txv);
		submit.setOnClickListener(this);
		player_check_txv.setOnClickListener(this);
	}

	/**
	 * Same resend request as in PlayerBindMobileActivity: protocol 1054 with the bind sign. This
	 * class's switch has no 1054 case, so such a reply only reaches the base handler and the
	 * hideUpdata call.
	 */
	private void requestCheckingNum(String mobile) {
		showUpdate();
		PlayerBindMobileHander ph = PlayerBindMobileHander.getInstance(handler);
		ph.setProtocol((short) 1054);
		ph.setMobile(mobile);
		ph.setSign("sns_bind_verify");
		new Thread(ph).start();
	}

		
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.submit:
			// 判断是否输入验证码
			String trim = inBox.getText().toString().trim();
			keyWord = trim.trim();
			// An empty code shows the base activity's alertDialog instead of sending a request.
			if (keyWord == null || keyWord.length() == 0) {
				alertDialog.setMessage("请输入验证码！");
				alertDialog.show();
			} else {
				// 提交
				requestBindMobile();
			}
			break;
		case R.id.player_check_txv:
			// Clicks during the countdown do nothing. Resetting to 60 restarts the count without a
			// new TimerTask, because the scheduled task keeps firing and only skips the decrement
			// while the value is 0.
			if (totalTime == 0) {
				if(!TextUtils.isEmpty(mobileNum)){
					requestCheckingNum(mobileNum);
				}
				totalTime = 60;
			}
			break;

		default:
			break;
		}

	}
	/**
	 * The first run comes after 1000 ms and then every 1000 ms, so from 60 the label reaches 0
	 * after about 60 seconds. The Timer is a daemon and is reused if it already exists.
	 */
	private void startTime() {
		timerTask = new TimerTask() {

			@Override
			public void run() {

				if (totalTime > 0) {
					totalTime--;
					stepTimeHandler.sendEmptyMessage(0);
				}
			}

		};
		if (timer == null) {
			timer = new Timer(true);

		}
		timer.schedule(timerTask, 1000, 1000);

	}

	@Override
	public void onDestroy() {
		// Cancelling stops further ticks, and clearing stepTimeHandler drops ticks already queued,
		// so none touches the label after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		stepTimeHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
