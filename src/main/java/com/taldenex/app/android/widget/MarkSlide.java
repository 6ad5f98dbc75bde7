/*
 * Shows an inflated full-screen image overlay on an activity's window and reports presses on it
 * through its own one-method listener. The overlay is a separately inflated layout, not a child of
 * this view; show adds it to the activity passed to the three-argument constructor, and hide only
 * makes it gone.
 */
package com.taldenex.app.android.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nortenia.sns.R;

public class MarkSlide extends LinearLayout {
	private final Context mContext;
	private LinearLayout linearLayout;
	private ImageView ivMark;
	private Activity activity;


	public MarkSlide(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public MarkSlide(final Context context, Activity activity, int srcSource) {
		super(context);
		mContext = context;
		this.activity = activity;
		// Runs before init because init reads srcSource; the field's initializer to 0 has already
		// run at this point, so this value is kept. The other constructors leave it at 0.
		setSrcSource(srcSource);
		init();
	}

	public MarkSlide(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public void show() {
		if(activity!=null){
			activity.getWindow().addContentView(linearLayout, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
		}
	}

	private void init() {
		linearLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.weight_mark, null);
		ivMark = (ImageView) linearLayout.findViewById(R.id.ivMark);
		ivMark.setImageResource(srcSource);
		linearLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if(listener!=null){
						listener.onClick();
					}
				}
				
				// Returning true consumes every touch, so nothing under the overlay receives it.
				return true;
			}
		});
	}
	public void hide() {
		linearLayout.setVisibility(View.GONE);
	}
	private MarkSlide.OnClickListener listener;//点击事件

	public void setOnClickListener(MarkSlide.OnClickListener listener) {
		this.listener = listener;
	}

	public interface OnClickListener {
		void onClick();
	}
	private int srcSource=0;

	private void setSrcSource(int srcSource) {
		this.srcSource = srcSource;
	}

}
