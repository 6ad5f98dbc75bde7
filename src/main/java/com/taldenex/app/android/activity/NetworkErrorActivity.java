/*
 * Shows the bundled asset page network_error.html under a title bar. Back always closes the
 * screen; the right button closes it only when app.checkNetState() reports the network is back,
 * and otherwise shows a toast.
 */
package com.taldenex.app.android.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortenia.sns.R;

import org.nortenia.base.BaseActivity;

/**
 * Opened from the "no network" banner: what is wrong and how to fix it. Refresh closes the page
 * once the network is back.
 */
public class NetworkErrorActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network_error);
		((TextView) findViewById(R.id.titleText)).setText(R.string.net_work);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.rightBut).setOnClickListener(this);
		((WebView) findViewById(R.id.webview1)).loadUrl("file:///android_asset/network_error.html");
	}

	@Override
	public void onClick(View v) {
		// Any click other than rightBut, i.e. back, falls through to finish().
		if (v.getId() == R.id.rightBut && !app.checkNetState()) {
			toastUtil.show(getString(R.string.network_exception));
		} else {
			finish();
		}
	}
}
