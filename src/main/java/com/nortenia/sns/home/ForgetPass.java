/*
 * Shows the site's find-password page in a WebView under a title bar whose back button closes the
 * activity.
 */
package com.nortenia.sns.home;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.WholeData;

import org.nortenia.base.BaseActivity;

/**
 * 找回密码: the site's find-password page, shown in the app.
 */
public class ForgetPass extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_pass_word);
		((TextView) findViewById(R.id.titleText)).setText("找回密码");
		findViewById(R.id.back).setOnClickListener(this);
		WebView webView1 = (WebView) findViewById(R.id.webView1);
		// A plain WebViewClient keeps the page's links inside this WebView instead of passing them
		// to a browser.
		webView1.setWebViewClient(new WebViewClient());
		// uHeadImgAdd is the SNS site's root; MobilePasswordLogin opens the same page in a browser.
		webView1.loadUrl(WholeData.uHeadImgAdd + "Home/Public/findPass");
	}

	@Override
	public void onClick(View v) {
		// Only the back view is given this listener here, so every click closes the page.
		finish();
	}
}
