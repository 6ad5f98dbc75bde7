/*
 * Image view that, before each draw, replaces a missing drawable or a null or recycled bitmap with
 * the launcher icon, then runs the default ImageView drawing.
 */
package com.nortenia.sns.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nortenia.sns.R;
import com.nortenia.sns.util.LogUtil;

public class CusImageView extends ImageView {
	/**
	 * Kept from construction so getNormalDrawable can load the fallback resource.
	 */
	private Context ctx;

	public CusImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
	}

	/**
	 * 覆盖掉父类的方法的意义就是，使用子类来决定重绘 该ImageView
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (getDrawable() != null) {
			// Assumes the current drawable is a BitmapDrawable; any other drawable type fails this
			// cast.
			BitmapDrawable bd = (BitmapDrawable) getDrawable();
			Bitmap bmp = bd.getBitmap();
			if (bmp == null || bmp.isRecycled()) {
				// 说明这个图被回收了，使用一个新图片，避免crash
				LogUtil.loge("正在使用的时候被回收了!!!!!!!!!!!");
				// The replacement is set before super.onDraw so that the bitmap checked as
				// unusable above is not drawn.
				this.setImageDrawable(getNormalDrawable());
			}
		} else {
			this.setImageDrawable(getNormalDrawable());
		}
		super.onDraw(canvas); // 执行父类该行意思就是执行系统默认的onDraw函数来继续对ImageView进行重绘
	}

	private Drawable getNormalDrawable() {
		return ctx.getResources().getDrawable(R.drawable.ic_launcher);
	}
}
