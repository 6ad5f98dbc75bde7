/*
 * Draws an ImageView's content through a rounded-rectangle clip sized to the whole view. The
 * corner radii are read once from XML attributes and fall back to 5dp.
 */
package com.nortenia.sns.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nortenia.sns.R;

/** ImageView with rounded corners (attributes roundWidth / roundHeight, default 5dp). */
public class IconImageView extends ImageView {

	private final float roundWidth, roundHeight;
	private final Path clip = new Path();

	public IconImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 5dp converted to pixels, e.g. 10px at density 2.
		float def = 5 * context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconImageView);
		roundWidth = a.getDimension(R.styleable.IconImageView_roundWidth, def);
		roundHeight = a.getDimension(R.styleable.IconImageView_roundHeight, def);
		// The TypedArray must be recycled after the reads.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), roundWidth, roundHeight, Path.Direction.CW);
		// save/restore keeps the clip limited to the image, so later drawing on this canvas is not
		// clipped.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
