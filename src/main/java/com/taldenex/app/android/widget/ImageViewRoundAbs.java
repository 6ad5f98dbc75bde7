/*
 * Layers a frame image over a centre-cropped image in a FrameLayout, choosing a different frame
 * when the view carries a specific id; setWidth resizes both layers to the same square.
 */
package com.taldenex.app.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nortenia.sns.R;

/**
 * 
 * 头像加边框
 */
public class ImageViewRoundAbs extends FrameLayout {
	private final Context mContext;
	private FrameLayout.LayoutParams layoutParams;
	private ImageView ivOrg;

	public ImageViewRoundAbs(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public ImageViewRoundAbs(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public ImageViewRoundAbs(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
		layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		ImageView ivFrame = new ImageView(mContext);
		ivFrame.setLayoutParams(layoutParams);
		ivFrame.setScaleType(ImageView.ScaleType.FIT_XY);
		ivFrame.setImageResource(R.drawable.roundimageview_bg);
		
		// The View constructor applies any id from the attributes, so an inflated view with this
		// id gets the gray frame; views built in code have no id yet and keep the default frame.
		if(getId()==R.id.star_home_header){
			ivFrame.setImageResource(R.drawable.roundimageview_bg_gray_end);
		}
		ivOrg = new ImageView(mContext);
		ivOrg.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivOrg.setLayoutParams(layoutParams);

		addView(ivOrg);
		addView(ivFrame);
	}
	
	public void setWidth(int width){ 
		FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(width, width);
		// Relies on add order: child 0 is the image and child 1 the frame.
		getChildAt(0).setLayoutParams(lParams);
		getChildAt(1).setLayoutParams(lParams);
	}

	public ImageView getImageView() {
		return ivOrg;
	}

}
