/*
 * Fills the title and version line, then routes the two wired clicks: the guide item opens
 * NewGuidelinesActivity and back finishes.
 */
package com.nortenia.sns.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nortenia.sns.R;

import org.nortenia.base.BaseActivity;

/**
 * 关于我们: the app's version and the way to the usage guide.
 */
public class AboutUsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us_view);
		((TextView) findViewById(R.id.titleText)).setText(R.string.about_us);
		((TextView) findViewById(R.id.appVersion)).setText(getString(R.string.version, wholeParam.getVersionName()));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.use_zhi_yin).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any other clicked view ends the activity, so only the guide item needs an explicit id
		// check.
		if (v.getId() == R.id.use_zhi_yin) {
			startActivity(new Intent(this, NewGuidelinesActivity.class));
		} else {
			finish();
		}
	}
}
