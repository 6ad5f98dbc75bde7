/*
 * Hides an inflated header above this layout's content by setting the top padding to minus the
 * header's measured height, then shows or hides it by animating that padding. A Scroller drives
 * each animation: computeScroll copies its current Y into the top padding every frame, and the
 * overridden setPadding turns the header arrow when the padding crosses zero.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.taldenex.app.android.utils.BaseUtil;
import com.taldenex.app.android.utils.UIUtils;
import com.nortenia.sns.R;

public class BackLinearLayout extends LinearLayout {

	private final Context context;
	private Scroller mScroller;
	private LinearLayout mHeaderView;
	private ImageView arrowImageView;
	private TextView tipsTextview;
	private int headContentHeight;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	private boolean arrowIsDown = true;
	private int prevTop = 0;
	private final static int SCROLL_DURATION = 400;
	private int animationType = 0;
	private final int SCROLL_DURATION_STRETCH = 500;

	public BackLinearLayout(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public BackLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		setBackgroundColor(getResources().getColor(R.color.waterbg));
		setGravity(Gravity.CENTER);
		mHeaderView = ((LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.layout_detail_back_view, null));
		mScroller = new Scroller(context);
		tipsTextview = ((TextView) mHeaderView
				.findViewById(R.id.head_tipsTextView));
		arrowImageView = ((ImageView) mHeaderView
				.findViewById(R.id.head_arrowImageView));

		// 是内部的内容实现下拉 中的内容
		tipsTextview.setText("");
		// The header is measured before it is attached so its height is known here; negated, that
		// height becomes the top padding that pushes the header out of view.
		UIUtils.MeasureView(mHeaderView);
		headContentHeight = mHeaderView.getMeasuredHeight();

		addView(mHeaderView);
		setPadding(0, -headContentHeight, 0, 0);
		// Both rotations pivot on the arrow's centre and last 100 ms; fill-after keeps the arrow
		// at its end angle instead of snapping back.
		animation = new RotateAnimation(0.0F, -180.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(100L);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180.0F, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(100L);
		reverseAnimation.setFillAfter(true);
	}

	/**
	 * 获得头部局的高度
	 * 
	 * @return
	 */
	public int getHeadContentHeight() {
		return headContentHeight;
	}

	/**
	 * Called by a parent to request that a child update its values for mScrollX
	 * and mScrollY if necessary. This will typically be done if the child is
	 * animating a scroll using a Scroller object.
	 */
	@Override
	public void computeScroll() {
		// While the scroller runs, its Y becomes the top padding and invalidate requests another
		// frame, so this repeats until the scroll ends.
		if (mScroller.computeScrollOffset()) {

			setPadding(0, mScroller.getCurrY(), 0, 0);
			invalidate();
		}
		super.computeScroll();
	}

	public void scrollToAnimation(int startY, int Stopy, int duration) {
		BaseUtil.LogII("startY " + startY + "  Stopy " + Stopy);
		// Nothing starts when startY is negative, and a negative stop is raised to 0: startY 120
		// with Stopy -40 scrolls the padding from 120 down to 0.
		if (startY >= 0) {
			if (Stopy < 0) {
				Stopy = 0;
			}
			animationType = 0;
			mScroller.startScroll(0, startY, 0, Stopy - startY, duration);
		}

	}

	public void scrollToAnimation(int startY, int Stopy) {
		scrollToAnimation(startY, Stopy, SCROLL_DURATION);
	}

	public void setHeightAnimation(int height) {
		// Ends at height minus the header height: with a 100 px header, height 30 ends at padding
		// -70, leaving 30 px of the header showing.
		this.mScroller.startScroll(0, getPaddingTop(), 0, -getPaddingTop()
				- headContentHeight + height, SCROLL_DURATION);
		invalidate();
	}

	public void startStretchAnimation(int startH, int stopH) {
		BaseUtil.LogII("startStretchAnimation startH " + startH + " stopH :"
				+ stopH);
		animationType = 1;
		mScroller.startScroll(0, startH, 0, stopH - startH, 800);
		invalidate();
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		super.setPadding(left, top, right, bottom);
		if (arrowImageView != null) {
			// prevTop gives the direction: the arrow turns only when the padding grows to a
			// positive value, and turns back only when it shrinks below zero, so values in between
			// leave it unchanged. The null check covers calls made before init has found the
			// arrow.
			if ((arrowIsDown) && (prevTop < top) && (top > 0)) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(animation);
				arrowIsDown = false;
			} else if ((!arrowIsDown) && (prevTop > top) && (top < 0)) {
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);
				arrowIsDown = true;
			}
		}
		prevTop = top;
	}
}
