/*
 * Shows the usage guide as swipeable pages under a titled bar whose back button closes the screen.
 * A ViewPager is fed by NewGuidelinesPagerAdapter over a list of inflated page views, which
 * currently holds one page.
 */
package com.nortenia.sns.more;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortenia.sns.R;
import com.nortenia.sns.adapter.NewGuidelinesPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.nortenia.base.BaseActivity;

public class NewGuidelinesActivity extends BaseActivity {
	private ViewPager viewPager;
	private List<View> listViews;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_guidelines_view);
		iniTopButton();
		// Runs after the content view is set so the pager can be found.
		InitViewPager();
	}
	
	/**
	 * Only back is handled; every other id is ignored.
	 */
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 初始化顶部按钮信息
	 */
	private void iniTopButton() {
		((TextView) findViewById(R.id.titleText)).setText("使用指引");
		((ImageView) findViewById(R.id.titleLogo)).setVisibility(View.GONE);
		((Button) findViewById(R.id.rightBut)).setVisibility(View.GONE);
		((Button) findViewById(R.id.back)).setOnClickListener(this);
	}
	/**
	 * 初始化viewPager
	 */
	private void InitViewPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		// Inflated with a null parent; pages show in the order they are added, and all must be in
		// listViews before the adapter is built.
		listViews.add(mInflater.inflate(R.layout.new_guidelines_view1, null));
		viewPager.setAdapter(new NewGuidelinesPagerAdapter(listViews));
		// Opens on the first page.
		viewPager.setCurrentItem(0);
	}
}
