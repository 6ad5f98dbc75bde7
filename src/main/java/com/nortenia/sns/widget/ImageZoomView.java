/*
 * Observes a ZoomState and repaints on each notification. onDraw turns the state's zoom and pan
 * into a source rectangle in bitmap pixels and a destination rectangle in view pixels, trimming
 * both where the window runs past the bitmap.
 */
package com.nortenia.sns.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.nortenia.sns.util.ZoomState;

import java.util.Observable;
import java.util.Observer;

/**
 * Shows a bitmap at the zoom and pan of a {@link ZoomState} (zoom 1 fits the view; pan is the
 * bitmap point, 0..1, at the view's centre) and redraws whenever the state notifies.
 */
public class ImageZoomView extends View implements Observer {

	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect src = new Rect();
	private final Rect dst = new Rect();
	private Bitmap bitmap;
	private ZoomState state;

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		if (this.state != null) {
			this.state.deleteObserver(this);
		}
		this.state = state;
		// The previous state was detached above, so only this state's notifications repaint the
		// view.
		state.addObserver(this);
		invalidate();
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Skips drawing before layout, or until both the bitmap and the state are set; zero sizes
		// would divide by zero below.
		if (bitmap == null || state == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		int vw = getWidth(), vh = getHeight(), bw = bitmap.getWidth(), bh = bitmap.getHeight();
		float aspect = ((float) bw / bh) / ((float) vw / vh);
		// Screen pixels per bitmap pixel, e.g. an 800x400 bitmap in a 400x400 view has aspect 2,
		// and zoom 1 gives zoomX = zoomY = 0.5.
		float zoomX = state.getZoomX(aspect) * vw / bw;
		float zoomY = state.getZoomY(aspect) * vh / bh;
		// The window of the bitmap centred on the pan point; with pan 0.5 in that example, src is
		// (0, -200, 800, 600).
		src.left = (int) (state.getPanX() * bw - vw / (zoomX * 2));
		src.top = (int) (state.getPanY() * bh - vh / (zoomY * 2));
		src.right = (int) (src.left + vw / zoomX);
		src.bottom = (int) (src.top + vh / zoomY);
		dst.set(0, 0, vw, vh);
		// Window parts outside the bitmap are cut off, and dst shrinks by the same amount in
		// screen pixels. The example ends with src (0,0,800,400) and dst (0,100,400,300), the
		// image centred between empty bands.
		if (src.left < 0) {
			dst.left += -src.left * zoomX;
			src.left = 0;
		}
		if (src.right > bw) {
			dst.right -= (src.right - bw) * zoomX;
			src.right = bw;
		}
		if (src.top < 0) {
			dst.top += -src.top * zoomY;
			src.top = 0;
		}
		if (src.bottom > bh) {
			dst.bottom -= (src.bottom - bh) * zoomY;
			src.bottom = bh;
		}
		canvas.drawBitmap(bitmap, src, dst, paint);
	}
}
