/*
 * Lets a logged-in player enter a mobile number and starts the two-step request that sends a
 * verification code to it. A submit click trims the input and, if it passes the phone-number
 * check, runs a number-usage request on a worker thread. Replies come back through messageHandler
 * on the activity's handler. A reply of 1 starts the code request for the same number, which
 * keyWord holds between the two steps. A 1054 reply opens PlayerCheckingNumActivity with that
 * number and closes this screen.
 */
package com.nortenia.sns.player;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.BaseUtil;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsPublicHander;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.nortenia.base.BaseActivity;
import org.nortenia.util.Util;

/**
 * 玩友绑定新手机号码
 */
public class PlayerBindMobileActivity extends BaseActivity {
	// 一个输入框
	private EditText inBox;
	private String keyWord;
	private TextView submit;	// 提交
	private ImageView chooseIcon;
	/**
	 * Changed only by taps on chooseIcon, which swap its image between the plain and lit
	 * drawables; it starts true, so the first tap shows tc_choosebtn and sets it false.
	 */
	private boolean isRead = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen height of 480 or less picks the compact layout; both layouts need the same view
		// ids, since the init methods look their views up by id.
		if(AppConstant.screenHeight <= 480){
			LogUtil.loge("小于480");
			setContentView(R.layout.player_bind_mobile_page_low);
		}else{
			LogUtil.loge("大于480");
			setContentView(R.layout.player_bind_mobile_page);
		}
		
		// These must run after setContentView, because each one finds its views in the layout
		// chosen above.
		iniTopBar();
		iniEditBox();
		iniButton();
	}

	private void iniTopBar() {
		TextView topbar_title = (TextView) findViewById(R.id.titleText);
		// 设置标题
		topbar_title.setText("添加手机联系人");
		
		// 设置返回功能
		
		findViewById(R.id.back).setOnClickListener(this);
		View logoImageView = findViewById(R.id.titleLogo);
		logoImageView.setVisibility(View.GONE);
	}

	/**
	 * Shows the progress display, then runs SnsPublicHander on a new thread to ask the server
	 * whether the number can be used (protocol 1057, type 4); the answer arrives in
	 * messageHandler.
	 */
	private void requestNumUsed(String mobile) {
		showUpdate();
		SnsPublicHander sh = SnsPublicHander.getInstance(handler);
		sh.setProtocol((short) 1057);
		sh.setMobile(mobile);
		sh.setType(4);
		new Thread(sh).start();
	}

	/**
	 * Second step: PlayerBindMobileHander posts protocol 1054 with the bind sign. It reports the
	 * server's info text under what 1054 on success, or under 0 when the server status is 0.
	 */
	private void requestCheckingNum(String mobile) {
		showUpdate();
		PlayerBindMobileHander ph = PlayerBindMobileHander.getInstance(handler);
		ph.setProtocol((short) 1054);
		ph.setMobile(mobile);
		ph.setSign("sns_bind_verify");
		new Thread(ph).start();
	}

	// handler处理
	@Override
	public void messageHandler(Message msg) {
		super.messageHandler(msg);
		// msg.what is narrowed to short to match the short protocol codes the hander classes send.
		short res = (short) msg.what;
		switch (res) {
		case 0:
			// 获取失败
			String str = msg.obj.toString();
			showToast(str);
			break;
			
		// 手机号检查通过，获取验证码
		case 1:
			// keyWord still holds the number validated in onClick, so the code is requested for
			// that same number.
			requestCheckingNum(keyWord);
			break;
		// 服务器返回验证码
		case 1054:
			String mystr = msg.obj.toString();
			// 0 is Toast.LENGTH_SHORT. The mobile extra lets the next screen show the number and
			// send it with the code, and finish() keeps Back from returning here.
			Toast.makeText(this, mystr, 0).show();
			intent = new Intent(this, PlayerCheckingNumActivity.class);
			intent.putExtra("mobile", keyWord);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
		// Runs for every message, including codes this switch ignores, so the progress display
		// shown by either request is closed.
		hideUpdata();
	}

	// 初始化输入框
	private void iniEditBox() {
		inBox = (EditText) findViewById(R.id.inBox);
	}

	private void iniButton() {
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		chooseIcon = (ImageView) findViewById(R.id.chooseIcon);
		chooseIcon.setOnClickListener(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		BaseUtil.hideSoftInput(this);
	};
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		case R.id.chooseIcon:
			if (isRead) {
				chooseIcon.setImageResource(R.drawable.tc_choosebtn);
				isRead = false;
			} else {
				chooseIcon.setImageResource(R.drawable.tc_chooselightbtn);
				isRead = true;
			}
			break;
			// 提交
		case R.id.submit:
			// 判断是否输入手机号
			String trim = inBox.getText().toString().trim();
			// An empty result shows the prompt dialog instead of sending any request.
			keyWord = trim.trim();
			if (keyWord == null || keyWord.length() == 0) {

				DialogUtil.create(PlayerBindMobileActivity.this,
						getString(R.string.wenxin),
						getString(R.string.input_phone_number),
						getString(R.string.Ensure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});// 提示窗口

			} else if (Util.isPhoneNum(keyWord)) {
				// 提交
				requestNumUsed(keyWord);
				// The analytics event friend_124 is recorded only for numbers that pass the format
				// check.
				MobclickAgent.onEvent(PlayerBindMobileActivity.this, "friend_124");

			} else {

				DialogUtil.create(PlayerBindMobileActivity.this,
						getString(R.string.wenxin),
						getString(R.string.input_right_number),
						getString(R.string.Ensure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {

							}
						});// 提示窗口
			}

			break;
		default:
			break;
		}

	}

}
