/*
 * Collects a search keyword and, when the search button is pressed with non-blank text, opens
 * KeyWordSearchActivity with that keyword and selection 0; blank input only shows a toast.
 * onCreate picks a compact layout for short screens, wires the back and search buttons to onClick
 * and logs an analytics event.
 */
package com.nortenia.sns.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.taldenex.app.android.constant.AppConstant;
import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.widget.BoundEditText;
import com.nortenia.sns.R;
import com.nortenia.sns.home.KeyWordSearchActivity;
import com.nortenia.sns.util.DialogUtil;
import com.nortenia.sns.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import org.nortenia.base.BaseActivity;

public class SearchPlayerFriendsActivity extends BaseActivity {
	private String keyWord = "";
	private BoundEditText keyWordEdit=null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A screen height of exactly 480 still gets the compact layout.
		if(AppConstant.screenHeight<=480){
			LogUtil.loge("小于480");
			setContentView(R.layout.search_friends_new_low);
		}else{
			LogUtil.loge("大于480");
			setContentView(R.layout.search_friends_new);
		}
		init();
		initTopTitle();
		MobclickAgent.onEvent(this, "friend_126");
	}
	
	private void initTopTitle() {
		TextView back = (TextView) findViewById(R.id.titleText);
		back.setText(getString(R.string.search_account));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.titleLogo).setVisibility(View.GONE);
	}

	
	/**
	 * 初始化
	 */
	private void init(){
			keyWordEdit = (BoundEditText) findViewById(R.id.search_friends_text);
		BaseUtil.showKeyboard(SearchPlayerFriendsActivity.this,keyWordEdit);
		findViewById(R.id.search_friends_button).setOnClickListener(this);
	}
	
	
	@Override
	public void onResume() {
		// Focus is requested on every resume, so the keyword field is active whenever the screen
		// comes back.
		keyWordEdit.setFocusable(true);
		keyWordEdit.requestFocus();
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		BaseUtil.hideSoftInput(SearchPlayerFriendsActivity.this);
	}
	
	@Override
	public void onClick(View v) {
			switch (v.getId()) {
				case R.id.search_friends_button:
					keyWord = keyWordEdit.getText().toString();
					// Text of only spaces, such as "   ", counts as empty and shows the toast
					// instead of searching.
					if (keyWord == null || keyWord.trim().length() == 0) {
						DialogUtil
						.toast(SearchPlayerFriendsActivity.this,"请输入关键字！", 1);
					} else {
						intent = new Intent(SearchPlayerFriendsActivity.this,
								KeyWordSearchActivity.class);
						// The keyword is passed untrimmed, with selection fixed at 0.
						intent.putExtra("selection", 0);
						intent.putExtra("keyword", keyWord);
						startActivity(intent);
					}
					break;
				case R.id.back:
    			finish();
				break;
			}
	}






}
