/*
 * Shows an error by loading the page given in the "url" extra or, when that is empty, by rendering
 * the "msg" extra as HTML. The title bar's back and right buttons are hidden, and the close button
 * finishes the screen.
 */
package com.taldenex.app.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldenex.app.android.utils.BaseUtil;
import com.nortenia.sns.R;

import org.nortenia.base.BaseActivity;

public class ErrorActivity extends BaseActivity {
	private String url;
	private String errorMsg;
	private int code;
	private WebView webView1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_error);
		findview();
		initInstance();
		setListener();
	}

	@Override
	public void onClick(View v) {
	}

	private void findview() {		
		// INVISIBLE, unlike GONE, keeps the buttons' space, so the title bar layout does not
		// shift.
		findViewById(R.id.back).setVisibility(View.INVISIBLE);
		findViewById(R.id.rightBut).setVisibility(View.INVISIBLE);
		findViewById(R.id.btnClose).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		webView1=(WebView) findViewById(R.id.webView1);
	}

	private void setListener() {
	}

	private void initInstance() {
		errorMsg = getIntent().getStringExtra("msg");
		// The message is logged before the branch, so it is recorded even when a URL is shown
		// instead.
		BaseUtil.LogI("errorMsg:"+errorMsg);
		
		url = getIntent().getStringExtra("url");
		code = getIntent().getIntExtra("code", 0);
		if(!TextUtils.isEmpty(url)){
			// Returning true after loading the link keeps navigation within this WebView.
			webView1.setWebViewClient(new WebViewClient(){
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					view.loadUrl(url);
					return true;
				}				
			});
			webView1.loadUrl(url);
		}else{
			// The MIME type's charset and the default encoding are both UTF-8 for the message text
			// passed to loadData.
			webView1.getSettings().setDefaultTextEncodingName("UTF-8");  
			webView1.loadData(errorMsg, "text/html; charset=UTF-8", null);
		}
	}

}
