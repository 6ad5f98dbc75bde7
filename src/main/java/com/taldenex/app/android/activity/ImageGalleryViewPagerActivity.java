/*
 * Builds one ImageView per url up front, each loaded asynchronously by ImageLoader, and pages
 * through them with a ViewPager while keeping an "n/total" counter in sync. Tapping a picture or
 * the back button closes the screen.
 */
package com.taldenex.app.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.adapter.NewGuidelinesPagerAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * An article's pictures, one per page, opened at the tapped one. Extra "bundle" holds "urls" and
 * either "default_url" (the tapped picture) or "index".
 */
public class ImageGalleryViewPagerActivity extends Activity implements View.OnClickListener {
	private TextView tvIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_imagegallery);
		Bundle bundle = getIntent().getBundleExtra("bundle");
		final ArrayList<String> urls = bundle.getStringArrayList("urls");
		// A default_url that isn't in urls gives indexOf -1, clamped to page 0; without either
		// key, getInt gives 0.
		int index = bundle.containsKey("default_url")
				? Math.max(0, urls.indexOf(bundle.getString("default_url")))
				: bundle.getInt("index");
		List<View> pages = new ArrayList<View>();
		for (String url : urls) {
			ImageView iv = new ImageView(this);
			iv.setOnClickListener(this);
			ImageLoader.getInstance().displayImage(url, iv);
			pages.add(iv);
		}
		tvIndex = (TextView) findViewById(R.id.tvIndex);
		findViewById(R.id.btnBottomBack).setOnClickListener(this);
		ViewPager viewer = (ViewPager) findViewById(R.id.viewer);
		viewer.setAdapter(new NewGuidelinesPagerAdapter(pages));
		viewer.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Pages are 0-based and the counter is 1-based, so page 2 of 5 shows "3/5".
				tvIndex.setText((position + 1) + "/" + urls.size());
			}
		});
		viewer.setCurrentItem(index);
		// Set directly because for index 0 the pager is already on that page, so no selection
		// event fires.
		tvIndex.setText((index + 1) + "/" + urls.size());
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
