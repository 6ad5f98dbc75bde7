/*
 * Takes the queued image URLs and starts a load for each one through the shared AsyncImageLoader.
 * Every decoded bitmap is stored in a static map keyed by URL. After each load, message 0 is
 * posted to the owner's handler so the UI can redraw.
 */
package org.nortenia.LoadImage;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 异步加载图片的类
 */
public class LoadImage {

	/**
	 * Static, so every instance shares one cache, and clear empties it for all of them.
	 */
	public static HashMap<String, Bitmap> imagesCache = new HashMap<String, Bitmap>();
	public BaseAdapter adapter;
	public List<String> url = new ArrayList<String>();// 存放的是图片的url

	private Handler handler; 													// 用于接收子线程的消息
	public LoadImage(Handler h) {
		this.handler = h;
	}

	public void loadImages() {
			int size = url.size();
			for (int i = 0; i < size; i++) {
				final String imageUrl = url.get(i);
				AsyncImageLoader.getInstance().loadDrawable(imageUrl,
						new AsyncImageLoader.ImageCallback() {
							@Override
							public void imageLoaded(Drawable imageDrawable, String loadedUrl) {
								if(imageDrawable != null) {
									BitmapDrawable d = (BitmapDrawable)imageDrawable;
									imagesCache.put(loadedUrl, d.getBitmap());
								}
								// The message is sent even when the drawable is null, so the
								// receiver is notified of failed loads too.
								Message m = new Message();
								m.what = 0;
								handler.sendMessage(m);
							}
						});

			}
			// The queue is emptied as soon as the loads start, so a later call fetches only newly
			// added URLs.
			url.clear();
	}

	public void clear() {
		imagesCache.clear();
	}

}
