/*
 * Touch listener that edits a shared ZoomState: one finger pans, and two scale the zoom by the
 * change in finger distance. Each move ends with one notifyObservers(), so observers redraw once.
 * setZoomState must be called before touches arrive.
 */
package com.nortenia.sns.widget;

import android.view.MotionEvent;
import android.view.View;

import com.nortenia.sns.util.ZoomState;

/** Drag pans, two fingers pinch-zoom (1x to 8x), a tap without moving reports a click. */
public class SimpleZoomListener implements View.OnTouchListener {

	public interface GetTouchListener {
		void onClick();
	}

	private ZoomState state;
	private GetTouchListener touchListener;
	private float downX, downY, lastX, lastY, lastDistance;
	private boolean moved;

	public void setZoomState(ZoomState state) {
		this.state = state;
	}

	public void setGetTouchListener(GetTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastDistance = distance(event);
			// A second finger marks the gesture as moved, so a pinch never ends as a click.
			moved = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			lastDistance = 0;
			// NaN makes the next one-finger move skip panning, so the jump to the remaining finger
			// isn't read as a drag.
			lastX = Float.NaN;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() >= 2) {
				float d = distance(event);
				if (lastDistance > 0) {
					// E.g. zoom 2 with distance going from 100 to 150 gives 3, clamped to 1..8;
					// when lastDistance is 0 after a finger lift, d is only recorded.
					state.setZoom(Math.max(1f, Math.min(8f, state.getZoom() * d / lastDistance)));
				}
				lastDistance = d;
			} else if (!Float.isNaN(lastX)) {
				// Pan moves opposite to the drag, scaled by view size and zoom: 100px right in a
				// 400px view at zoom 2 lowers panX by 0.125.
				state.setPanX(state.getPanX() - (x - lastX) / v.getWidth() / state.getZoom());
				state.setPanY(state.getPanY() - (y - lastY) / v.getHeight() / state.getZoom());
				// A move of more than 20px (x plus y) from the down point cancels the click.
				if (Math.abs(x - downX) + Math.abs(y - downY) > 20) {
					moved = true;
				}
			}
			state.notifyObservers();
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && touchListener != null) {
				touchListener.onClick();
			}
			break;
		}
		return true;
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
