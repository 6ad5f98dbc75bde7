/*
 * Observable holder for pan and zoom. The setters mark a change only when the value really
 * differs, and the caller sends one notifyObservers() after a batch of sets. Observers therefore
 * hear once per batch, and not at all if nothing changed.
 */
package com.nortenia.sns.util;

import java.util.Observable;

/**
 * Zoom and pan of an image view. Pan is the view centre as a fraction of the image (0.5 = middle);
 * zoom 1 fits the image. Observers (the view) hear of changes on notifyObservers().
 */
public class ZoomState extends Observable {
	private float panX;
	private float panY;
	/**
	 * Starts at 0, as the pans do, so a zoom must be set before the state is drawn.
	 */
	private float zoom;

	public float getPanX() {
		return panX;
	}

	public float getPanY() {
		return panY;
	}

	public float getZoom() {
		return zoom;
	}

	/** Horizontal zoom for an image whose aspect ratio divided by the view's is aspectQuotient. */
	public float getZoomX(float aspectQuotient) {
		// E.g. a quotient of 2 (image relatively twice as wide) gives zoomX = zoom and getZoomY =
		// zoom / 2, so the wider axis fits the view; a quotient of 0.5 swaps the roles.
		return Math.min(zoom, zoom * aspectQuotient);
	}

	public float getZoomY(float aspectQuotient) {
		return Math.min(zoom, zoom / aspectQuotient);
	}

	public void setPanX(float panX) {
		if (panX != this.panX) {
			this.panX = panX;
			setChanged();
		}
	}

	public void setPanY(float panY) {
		if (panY != this.panY) {
			this.panY = panY;
			setChanged();
		}
	}

	public void setZoom(float zoom) {
		if (zoom != this.zoom) {
			this.zoom = zoom;
			setChanged();
		}
	}
}
