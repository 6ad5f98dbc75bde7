/*
 * Hosts one TouchView showing the image, sized to the screen: each side is capped at the display
 * size, and only when the image's longer side was capped is the other side scaled by the same
 * ratio; 200 pixels are then added to each side.
 */
package com.nortenia.sns.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class ViewArea extends LinearLayout {
	private TouchView touchView;
	private int imgDisplayW;
	private int imgDisplayH;
	private int imgW;
	private int imgH;

	public ViewArea(Activity ac, Drawable img) {
		super(ac);
		imgDisplayW = ac.getWindowManager().getDefaultDisplay().getWidth();
		imgDisplayH = ac.getWindowManager().getDefaultDisplay().getHeight();

		touchView = new TouchView(ac, imgDisplayW, imgDisplayH);

		touchView.setImageDrawable(img);
		imgW = img.getMinimumWidth();
		imgH = img.getIntrinsicHeight();
		int layout_w,layout_h;
		
		layout_w=imgW>imgDisplayW?imgDisplayW:imgW;
		layout_h=imgH>imgDisplayH?imgDisplayH:imgH;
		
		// Example: screen 480x800, image 960x600: width caps to 480, and since width >= height the
		// height becomes 600*0.5=300, giving a 680x500 view.
		if (imgW >= imgH) {
			if (layout_w == imgDisplayW) {
				layout_h = (int) (imgH * ((float) imgDisplayW / (float) imgW));
			}
		} else {
			if (layout_h == imgDisplayH) {
				layout_w = (int) (imgW * ((float) imgDisplayH / (float) imgH));
			}
		}

		this.touchView.setLayoutParams(new LinearLayout.LayoutParams(
				(layout_w + 200), (layout_h + 200)));

		this.addView(this.touchView);
		
	}
}
