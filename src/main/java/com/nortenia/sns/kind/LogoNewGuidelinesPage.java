/*
 * Shows a two-page swipe guide whose indicator image follows the selected page. The guide is left
 * either with the start button on page two or with a leftward fling of more than 200 px on page
 * two. When it was opened without a "from" extra, leaving records newUser as false, sets
 * "isguided" so the splash skips the guide next time, and opens the main screen; with any "from"
 * value it only finishes, returning to the caller. Touches on the pager pass through TouhListener
 * into a GestureDetector, which reacts only to flings.
 */
package com.nortenia.sns.kind;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.taldenex.app.android.utils.SPUtil;
import com.nortenia.sns.R;
import com.nortenia.sns.adapter.NewGuidelinesPagerAdapter;
import com.nortenia.sns.main.MainActivityGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description： 新版引导页
 */
public class LogoNewGuidelinesPage extends Activity {
	// 跳转方法
	private Intent intent;
	// 前一个页面
	private String from = null;
	// 是否新用户
	private SharedPreferences settings;

	private List<View> listViews;
	private ViewPager viewPager;
	private View view1, view2, view3;
	private NewGuidelinesPagerAdapter adapter;
	private ImageView ivGuide;
	private Button btnStart;
	private GestureDetector detector;
	private final int Duration = 150;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取前一个页面
		from = getIntent().getStringExtra("from");
		// 设置界面
		setContentView(R.layout.logo_new_guidelines_view);

		// 获取用户是否为新用户
		settings = getSharedPreferences("newUserRecord", Activity.MODE_PRIVATE);
		// 初始化组件
		InitViewPager();
		// 初始化手势
		detector = new GestureDetector(LogoNewGuidelinesPage.this, new GestureListener());
		// 绑定手势
		viewPager.setOnTouchListener(new TouhListener());
		viewPager.setLongClickable(true);
	}

	// 重定向主页
	private void redirect() {
		// 获取编辑器
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("newUser", false);
		// commit writes synchronously, so the flag is stored before the activity switch.
		editor.commit();

		// LogoActivity.login reads this flag to go straight to the main screen.
		SPUtil.set(this, "isguided", true);
		intent = new Intent(this, MainActivityGroup.class);
		intent.putExtra("from", "other");
		startActivity(intent);
		finish();
	}

	// viewPager初始化
	private void InitViewPager() {
		ivGuide = (ImageView) findViewById(R.id.ivGuide);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

		listViews = new ArrayList<View>();
		LayoutInflater mInflater = getLayoutInflater();
		view1 = mInflater.inflate(R.layout.new_guidelines_view1, null);
		view2 = mInflater.inflate(R.layout.new_guidelines_view2, null);

		listViews.add(view1);
		listViews.add(view2);

		adapter = new NewGuidelinesPagerAdapter(listViews);
		viewPager.setAdapter(adapter);
		// The page listener is attached after this call, so selecting page 0 here does not update
		// ivGuide.
		viewPager.setCurrentItem(0);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Only positions 0 and 1 exist, one for each view added above.
				if (position == 0) {
					ivGuide.setImageResource(R.drawable.tc_defaultbw1);
				} else if (position == 1) {
					ivGuide.setImageResource(R.drawable.tc_defaultbw2);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// The button sits inside the second page's layout, so it is looked up on view2 rather than
		// on the activity.
		btnStart = (Button) view2.findViewById(R.id.btnStart);

		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// LogoActivity starts this page without a "from" extra, so null means the
				// first-run path; any other value just returns to the caller.
				if (from == null)
					redirect();
				else
					finish();
			}
		});
	}

	// 手势监听
	private class GestureListener implements GestureDetector.OnGestureListener {
		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// 最后一页向左滑动时离开引导页
			if (viewPager.getCurrentItem() == 1) {
				// 向左滑动
				if (e1.getX() - e2.getX() > 200) {
					if (from == null)
						redirect();
					else
						finish();

				}
			}

			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}
	}

	private class TouhListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every callback in GestureListener returns false, so the touch is not claimed here
			// and the pager still handles swipes.
			return detector.onTouchEvent(event);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the page views and helpers so that they can be released once the activity is gone.
		listViews.clear();
		adapter = null;
		listViews = null;
		detector = null;
	}
}
