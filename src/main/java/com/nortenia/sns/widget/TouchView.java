/*
 * An ImageView built in code that feeds every touch to a ScaleGestureDetector for pinch scaling.
 * It moves itself by changing its translation on one-finger drags, keeping the translation within
 * plus or minus the given display size.
 */
package com.nortenia.sns.widget;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/** Image that can be dragged with one finger and zoomed with two, within the display's size. */
public class TouchView extends ImageView {

	private final int displayW, displayH;
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;

	public TouchView(Activity activity, int displayW, int displayH) {
		super(activity);
		this.displayW = displayW;
		this.displayH = displayH;
		scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The new scale is the current one times the factor, clamped to 0.5..4, e.g. 3 ×
				// 1.5 gives 4.
				float scale = Math.max(0.5f, Math.min(4f, getScaleX() * detector.getScaleFactor()));
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw screen coordinates are used, since coordinates relative to this view would shift
			// as the translation moves it.
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// After a finger lift lastX is NaN, so this move only records the position and the
			// remaining finger doesn't cause a jump.
			if (event.getPointerCount() == 1 && !scaleDetector.isInProgress() && !Float.isNaN(lastX)) {
				setTranslationX(clamp(getTranslationX() + event.getRawX() - lastX, displayW));
				setTranslationY(clamp(getTranslationY() + event.getRawY() - lastY, displayH));
			}
			lastX = event.getRawX();
			lastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			lastX = Float.NaN;
			break;
		}
		// Returns true so the view keeps receiving the rest of the gesture.
		return true;
	}

	private static float clamp(float value, int limit) {
		return Math.max(-limit, Math.min(limit, value));
	}
}
