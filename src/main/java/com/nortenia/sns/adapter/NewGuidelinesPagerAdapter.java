/*
 * Serves a fixed set of prebuilt views to a ViewPager. Each page is added to the container when it
 * is needed and removed when it is dropped, and the view itself serves as the page key.
 */
package com.nortenia.sns.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the guide: a fixed list of views, one per page.
 */
public class NewGuidelinesPagerAdapter extends PagerAdapter {
	private final List<View> views;

	public NewGuidelinesPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(views.get(position), 0);
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity works as the key test because instantiateItem returns the very view it added.
		return view == object;
	}
}
