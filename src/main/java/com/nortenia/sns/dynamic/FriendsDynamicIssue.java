/*
 * Lets the user write a short text post and send it through DynamicAPI.Publish, reusing the shared
 * title bar: its right button becomes the send button and the back button closes the screen.
 * onCreate binds the views, then attaches the send listener, then creates the toast helper and API
 * instance that the listener reads at click time. A post of 1 to 139 characters is published. On a
 * reply with status 1 the screen sets result 1, hides the keyboard and finishes; any other reply
 * or a network failure keeps the text for another try.
 */
package com.nortenia.sns.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.taldenex.app.android.api.DynamicAPI;
import com.taldenex.app.android.api.RequestListener;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.ToastUtil;
import com.taldenex.app.android.widget.BaseButton;
import com.taldenex.app.android.widget.BaseTextView;
import com.taldenex.app.android.widget.MaxEditText;
import com.nortenia.sns.R;
import com.umeng.analytics.MobclickAgent;

import org.nortenia.base.BaseActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态发布
 */
public class FriendsDynamicIssue extends BaseActivity {
     private BaseButton btnSend;
     private MaxEditText etSend;
     private BaseTextView tvTitle;
     private DynamicAPI dynamicAPI;
     private ToastUtil toastUtil;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_dynamicissue);
        // findview must run first, because setListener dereferences btnSend and initInstance
        // passes etSend to showKeyboard.
        findview();
        setListener();
        initInstance();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 初始化控件
     */
    private void findview() {

        findViewById(R.id.titleLogo).setVisibility(View.GONE);
        findViewById(R.id.myProgressBar).setVisibility(View.GONE);
        findViewById(R.id.back).setOnClickListener(this);
        btnSend = (BaseButton) findViewById(R.id.rightBut);
        tvTitle = (BaseTextView) findViewById(R.id.titleText);
        etSend = (MaxEditText)findViewById(R.id.etSend);
        // This is the widget's own cap; the click check below also rejects a text that reaches 140
        // characters.
        etSend.SetMaxLength(140);
        tvTitle.setText("发表动态");
        btnSend.setText("发表");
        btnSend.setVisibility(View.VISIBLE);

        btnSend.setTextColor(getResources().getColor(R.color.bluenew));

    }
    /**
     * 初始化数据
     */
    private void initInstance() {
        toastUtil = new ToastUtil(this);
        dynamicAPI = DynamicAPI.getInstance();
        BaseUtil.showKeyboard(this,etSend);
    }

    /**
     * 设置监听
     */
    private void setListener() {
              btnSend.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View arg0) {
                      // Both checks run on the raw text, so a post of only spaces counts as
                      // non-empty. For example, 139 characters is published, while 140 shows the
                      // over-limit toast with the count.
                      if (etSend.getText().length()==0) {
                          toastUtil.show("请输入评论");
                      }else if (etSend.getText().length()>=140) {
                          toastUtil.show("超过140个字，已输入"+etSend.getText().length()+"字");
                      }else{
                          dynamicAPI.Publish(etSend.getText().toString(), new RequestListener() {
                              @Override
                              public void onStart() {
                                  showUpdate();
                              }

                              @Override
                              public void onComplete(String result) {
                                  // The analytics event is recorded for every reply before the
                                  // progress indicator is hidden. A reply without an int "status"
                                  // or a string "info" throws JSONException, which is only
                                  // printed, so the screen stays open.
                                  MobclickAgent.onEvent(FriendsDynamicIssue.this,"friend_302");
                                  hideUpdata();
                                  try{
                                      JSONObject jsonObject = new JSONObject(result);
                                      if(1==jsonObject.getInt("status")){
                                          showToast(jsonObject.getString("info"),true);
                                          // Result code 1 tells the caller that a post was
                                          // accepted.
                                          setResult(1);
                                          BaseUtil.hideSoftInput(FriendsDynamicIssue.this);
                                          finish();
                                      }else{
                                          showToast(jsonObject.getString("info"),false);
                                      }
                                  }catch (JSONException e){
                                      e.printStackTrace();
                                  }
                              }

                              @Override
                              public void onFailure(String result) {
                                  // On failure the progress view is cleared and a generic network
                                  // message is shown; the typed text stays in the box.
                                  hideUpdata();
                                  showToast(getString(R.string.network_exception),false);
                                  BaseUtil.LogI("111111111111111111");
                              }

                          });
                      }
                  }
              });
    }
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the keyboard opened in initInstance whenever the screen leaves the foreground.
        BaseUtil.hideSoftInput(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        return super.onKeyDown(keyCode, event);
    }

    private final Handler mHandler = new Handler();

    /**
     * Clears the input and gives it focus each time a message is delivered to this handler. It
     * runs on the thread that built the activity.
     */
    private final Handler handler =new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            etSend.requestFocus();
            etSend.setText("");
            super.handleMessage(msg);
        }
    };

}
