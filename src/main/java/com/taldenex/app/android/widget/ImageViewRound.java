/*
 * Stacks a frame drawable over an image in a FrameLayout; getImageView exposes the lower image so
 * callers can load into it while the frame stays on top.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortenia.sns.R;

/**
 * 
 * 头像加边框
 */
public class ImageViewRound extends FrameLayout {
	private final Context mContext;
	private ViewGroup.LayoutParams layoutParams;
	private ImageView ivOrg;

	public ImageViewRound(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ImageViewRound(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ImageViewRound(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageView ivFrame = new ImageView(mContext);
		ivFrame.setLayoutParams(layoutParams);

		ivFrame.setImageResource(R.drawable.tc_peoplebg);
		ivOrg = new ImageView(mContext);
		ivOrg.setScaleType(ImageView.ScaleType.FIT_XY);
		ivOrg.setLayoutParams(layoutParams);

		// Add order sets drawing order: the image goes first so the frame drawn after it covers
		// its edges. Both children share one match-parent params object.
		addView(ivOrg);
		addView(ivFrame);
	}

	public ImageView getImageView() {
		return ivOrg;
	}

}
