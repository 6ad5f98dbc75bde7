/*
 * Fetches pictures off the main thread and hands them to callers as BitmapDrawables. load first
 * looks in a URL-keyed map of soft references, under the map's lock. On a miss it queues a job on
 * a three-thread pool, which reads the picture from the disk cache or the network. The job stores
 * any non-null result in the map and posts the callback to the main looper. One shared instance
 * holds the map, so every caller sees what any other has loaded.
 */
package org.nortenia.LoadImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.nortenia.sns.SnsApp;
import com.taldenex.app.android.imageutils.DiskLruCache;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures as BitmapDrawables on a background pool. A drawable still in memory is returned
 * at once; otherwise null is returned and the callback gets the drawable (or null) on the main
 * thread. loadDrawableF also keeps the file in the "img" disk cache.
 */
public class AsyncImageLoader {
	private static AsyncImageLoader instance;

	/**
	 * Soft references let the collector drop pictures under memory pressure; a cleared entry stays
	 * in the map, and the next load for that URL fetches the picture again.
	 */
	private final Map<String, SoftReference<Drawable>> cache = new HashMap<String, SoftReference<Drawable>>();
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Daemon threads, so pending loads never keep the process from exiting; at most three pictures
	 * are fetched at once, and further jobs wait in the pool's queue.
	 */
	private final ExecutorService pool = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "LoadImage");
		t.setDaemon(true);
		return t;
	});

	public interface ImageCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl);
	}

	public static synchronized AsyncImageLoader getInstance() {
		if (instance == null)
			instance = new AsyncImageLoader();
		return instance;
	}

	public Drawable loadDrawable(String imageUrl, ImageCallback callback) {
		return load(imageUrl, callback, false);
	}

	public Drawable loadDrawableF(String imageUrl, ImageCallback callback) {
		return load(imageUrl, callback, true);
	}

	private Drawable load(final String url, final ImageCallback callback, final boolean toFile) {
		synchronized (cache) {
			SoftReference<Drawable> ref = cache.get(url);
			if (ref != null && ref.get() != null)
				return ref.get();
		}
		// Two calls for the same URL made before the first job ends both miss the map, so both
		// fetch the picture and both callbacks fire.
		pool.execute(() -> {
			Drawable drawable = null;
			try {
				Bitmap bitmap = toFile ? fromFile(url) : fromNetwork(url);
				if (bitmap != null)
					drawable = new BitmapDrawable(SnsApp.getInstance().getResources(), bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Failures are not stored, so the next call for that URL tries again; the callback
			// still runs, with null.
			if (drawable != null)
				synchronized (cache) {
					cache.put(url, new SoftReference<Drawable>(drawable));
				}
			final Drawable loaded = drawable;
			main.post(() -> callback.imageLoaded(loaded, url));
		});
		return null;
	}

	private static Bitmap fromFile(String url) throws Exception {
		File dir = DiskLruCache.getDiskCacheDir(SnsApp.getInstance(), "img");
		return BitmapFactory.decodeFile(DiskLruCache.fetch(dir, url).getPath());
	}

	private static Bitmap fromNetwork(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		// The stream is closed before the finally block disconnects, and a body that is not an
		// image decodes to null.
		try (InputStream in = conn.getInputStream()) {
			return BitmapFactory.decodeStream(in);
		} finally {
			conn.disconnect();
		}
	}
}
