/*
 * Lets a user sign in by phone number, either by opening a password page or by sending an SMS code
 * and checking it. Taps go through onClick: the code button validates the number and starts a 1054
 * request on a worker thread, and the login button starts a 1059 request with the number and code.
 * Replies come back to messageHandler. A 1054 reply that reports success starts a 60-second
 * countdown driven by a Timer and stepTimeHandler, and a 1059 reply chooses the next screen from
 * its reg_step. isPhoneNum must run before phoneNumber is read, because it refreshes that field
 * from the input box.
 */
package com.nortenia.sns.home;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taldenex.app.android.activity.AddStarchaserActivity;
import com.taldenex.app.android.activity.FriendRecommendActivity;
import com.taldenex.app.android.api.UserAPI;
import com.taldenex.app.android.utils.SPUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.nortenia.sns.OtherLogin;
import com.nortenia.sns.R;
import com.nortenia.sns.SnsPublicHander;
import com.nortenia.sns.player.PlayerBindMobileHander;
import com.nortenia.sns.util.SharedPreferencesUtil;

import java.util.Timer;
import java.util.TimerTask;

import org.nortenia.base.BaseActivity;
import org.nortenia.util.Util;

/**
 * 登录或者注册页面，通过输入手机号和验证码
 */


public class MobileLoginActivity extends BaseActivity
{
    private EditText etPhone, etCode;
    private String phoneNumber, sign;
    boolean phoneNumed = false;
    private ToastUtil toastUtil;
    private TimerTask timerTask;
    private Timer timer;
    private Button btnResendCode;
    /**
     * Seconds left on the resend countdown; the timer task counts it down from 60 to 0, and
     * onClick reads it to decide whether a new code may be requested.
     */
    private int totalTime = 60;
    /**
     * Holds the most recently created login screen from setListener until a successful login
     * finishes it and clears the field.
     */
    public static MobileLoginActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_login_page);
        findview();
        setListener();
    }

    /**
     * 初始化控件
     */
    private void findview()
    {
        app.getWholeParamInfo().setMobilePhone(true);//是手机登录标志
        findViewById(R.id.titleLogo).setVisibility(View.GONE);
        findViewById(R.id.rightBut).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.titleText)).setText("手机登录");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        etPhone = (EditText) findViewById(R.id.etPhone);
        etCode = (EditText) findViewById(R.id.etCode);
        btnResendCode = (Button) findViewById(R.id.btnResendCode);
    }

    /**
     * 初始化监听事件
     */
    private void setListener()
    {
        btnResendCode.setOnClickListener(this);
        instance = this;
        toastUtil = new ToastUtil(this);
        findViewById(R.id.mobile_password_login).setOnClickListener(this);//手机号登录事件
        findViewById(R.id.SMS_password_login).setOnClickListener(this);//验证码登录事件
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.mobile_password_login:
                checkPhoneNum("0");
                break;
            case R.id.SMS_password_login:
                checkPhoneNum("1");
                break;
            case R.id.btnResendCode:
                if (isPhoneNum())
                {
                    // A code is requested only before the first countdown or after it has reached
                    // 0. Taps while counting down are ignored. The count is reset to 60 when the
                    // server reports the code sent, so a refused request can be tried again.
                    if (timerTask == null || totalTime == 0)
                    {
                        sign = "sns_reg_verify";
                        sendCode(phoneNumber, sign);
                    }
                }
                break;
        }

    }

    /**
     * 接收服务器返回的消息进行处理
     * @param msg
     */
    @Override
    public void messageHandler(Message msg)
    {
        super.messageHandler(msg);
        // The message id is the protocol number the worker was started with, so 1054 and 1059 here
        // match sendCode and loginOrRegister.
        short res = (short) msg.what;
        switch (res)
        {
            case 1054://获取验证码方法
                hideUpdata();
                String str = msg.obj.toString();
                Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
                // Success is judged by the reply text alone: only a message containing the success
                // word restarts the countdown, and any other text is just shown.
                if (str.contains("成功"))
                {
                    phoneNumber = etPhone.getText().toString();
                    totalTime = 60;
                    startTime();
                }
                break;
            case 1059://输入验证码，验证登陆
                hideUpdata();
                SnsPublicHander sns = (SnsPublicHander) msg.obj;
                // The login type is set to mobile before any branch, so it holds even when no
                // reg_step below matches.
                loginToken.setLoginType("mobile");
                if ("2".equals(sns.getReg_step()))//表明需要完善信息
                {


                    // The mobileLogin flag is written as true by MobileLoginPerfectActivity after
                    // its profile save, so once that page has been completed the user goes
                    // straight to friend recommendations.
                    if (!SharedPreferencesUtil.getBoolean(this, "mobileLogin", false))
                    {
                        intent = new Intent(getApplicationContext(), MobileLoginPerfectActivity.class);
                        intent.putExtra("from", "login");
                        startActivity(intent);
                    }
                    else
                    {
                        Intent	intent = new Intent(this, FriendRecommendActivity.class);
                        startActivity(intent);
                    }

                }
                else if ("3".equals(sns.getReg_step()))//表示进入署梦者界面
                {
                    wholeParam.setUserRegister(true);
                    Intent intent = new Intent(this, AddStarchaserActivity.class);
                    startActivity(intent);
                }
                else if ("100".equals(sns.getReg_step()))//登陆成功
                {

                    // A reg_step of 100 with any other success value leaves the user on this
                    // screen with no message.
                    if ("login_success".equals(sns.getSuccess()) || "info_not_complete".equals(sns.getSuccess()))
                    {
                        OtherLogin.isBind = true;
                        UserAPI.getInstance().addAppAccessLog(1);
                        OtherLogin.saveLoginType("mobile");
                        // The static field is cleared here so it no longer references a finished
                        // activity.
                        if (instance != null)
                        {
                            instance.finish();
                            instance = null;
                        }
                        intent = new Intent(this, NewLoginListActivity.class);
                        intent.putExtra("login_success", sns.getSuccess());
                        intent.putExtra("from", "MobileLoginActivity");
                        startActivity(intent);
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * 获取验证码方法
     * @param mobile
     * @param sign
     */
    private void sendCode(String mobile, String sign)
    {
        this.sign = sign;
        showUpdate();
        // The helper runs on a new thread and reports back through handler as message 1054; the
        // progress shown above is hidden when that message arrives.
        PlayerBindMobileHander ph = PlayerBindMobileHander.getInstance(handler);
        ph.setProtocol((short) 1054);
        ph.setMobile(mobile);
        ph.setSign(this.sign);
        new Thread(ph).start();
    }

    /**
     * 登录或者注册方法
     * @param mobile
     * @param code
     */
    private void loginOrRegister(String mobile, String code)
    {
        SnsPublicHander sh = SnsPublicHander.getInstance(handler);
        sh.setProtocol((short) 1059);
        // The number is saved to preferences before the request, so it is stored even if the login
        // fails.
        SPUtil.set(this, "telephonenumber", mobile);
        sh.setMobile(mobile);
        sh.setCode(code);
        sh.setType(8);
        new Thread(sh).start();
    }

    /**
     * 检测输入的电话号码方法
     * @param type "0" 密码登录（转到MobilePasswordLogin），"1" 验证码登录
     */
    private void checkPhoneNum(String type)
    {
        // isPhoneNum shows its own toast on an empty or malformed number, so nothing else happens
        // here in that case.
        if (isPhoneNum())
        {
            if ("0".equals(type))//密码登录：下一页输入密码
            {
                // Password login is handled on the next page; the number and the fixed sign go
                // with it and no code is needed.
                intent = new Intent(this, MobilePasswordLogin.class);
                intent.putExtra("phoneNumber", phoneNumber).putExtra("type", type).putExtra("sign", "sns_reg_verify");
                startActivity(intent);
            }
            else if (etCode.getText().length() == 0)
            {
                toastUtil.show("请输入验证码");
            }
            else
            {
                // Progress is shown before the request and hidden in messageHandler when the 1059
                // reply arrives.
                showUpdate();
                loginOrRegister(phoneNumber, etCode.getText().toString());
            }
        }
    }

    /**
     * 获取验证码，开始倒计时事件
     */
    private void startTime()
    {
        // The task runs on the Timer's thread, so it only decrements the count and leaves the
        // button to stepTimeHandler.
        timerTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // The count never goes below 0, so once it reaches 0 the task posts nothing more.
                if (totalTime > 0)
                {
                    totalTime--;
                    stepTimeHandler.sendEmptyMessage(0);
                }
            }
        };
        // A daemon timer with the first tick after one second and then one every second: 60
        // reaches 0 after 60 ticks.
        timer = new Timer(true);
        timer.schedule(timerTask, 1000, 1000);
    }

    /**
     * 倒计时方法
     */
	private final Handler stepTimeHandler = new Handler()
    {
        // Each tick shows the remaining seconds. The first tick, 60 to 59, also switches the
        // button to the counting background, and the tick that reaches 0 stops the timer and
        // restores the label and normal background.
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (totalTime == 0)
            {
                timer.cancel();
                btnResendCode.setText("获取");
                btnResendCode.setBackgroundResource(R.drawable.button_bg);
            }
            else
            {
                if (totalTime == 59)
                {
                    btnResendCode.setBackgroundResource(R.drawable.getcode);
                }
                btnResendCode.setText("重新获取" + totalTime );

            }
        }
    };

    /**
     * 判断phoneNum格式
     */
    private boolean isPhoneNum()
    {
        // Sets phoneNumber from the trimmed input as a side effect, which sendCode and
        // checkPhoneNum then use.
        phoneNumber = etPhone.getText().toString().trim();
        boolean b = false;
        if (null == phoneNumber || phoneNumber.length() == 0)
            toastUtil.show("请输入手机号码");
        else if (!Util.isPhoneNum(phoneNumber))
            toastUtil.show("请输入正确手机号码");
        else
            b = true;
        return b;
    }
}
