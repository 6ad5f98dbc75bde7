/*
 * loadBitmap shows the memory-cached picture at once or clears the view. On a three-thread pool it
 * then gets the file through DiskLruCache, downloading it if it is missing, decodes it, caches it
 * and posts it to the main thread. Only a result whose URL still matches the view's entry in
 * wanted is shown.
 */
package com.taldenex.app.android.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.taldenex.app.android.constant.AppConstant;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images into ImageViews off the main thread: memory cache, then the "http" disk cache,
 * then the network. Pictures are decoded no larger than needed for the size given (by halving).
 * Call from the main thread.
 */
public class AsyncImageLoader {
	/**
	 * One loader per process; the Context of the first getInstance call decides the cache folder.
	 */
	private static AsyncImageLoader instance;

	private final File dir;
	private final int width;
	private final int height;
	private final ImageCache imageCache = new ImageCache();
	/** The URL each view is waiting for, so a recycled row does not get an older picture. */
	private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private ExecutorService pool = newPool();

	public static synchronized AsyncImageLoader getInstance(Context context) {
		if (instance == null)
			instance = new AsyncImageLoader(context);
		return instance;
	}

	public AsyncImageLoader(Context context) {
		this(context, AppConstant.screenWidth, AppConstant.screenHeight);
	}

	public AsyncImageLoader(Context context, int width, int height) {
		dir = DiskLruCache.getDiskCacheDir(context, "http");
		this.width = width;
		this.height = height;
	}

	public ImageCache getImageCache() {
		return imageCache;
	}

	public void loadBitmap(final String url, final ImageView view) {
		wanted.put(view, url);
		Bitmap cached = url == null ? null : imageCache.get(url);
		// Setting the cached bitmap, or null, at once keeps a recycled view from showing its
		// previous picture while the load runs.
		view.setImageBitmap(cached);
		if (cached != null || url == null || url.length() == 0)
			return;
		pool.execute(() -> {
			Bitmap bitmap = null;
			try {
				bitmap = decode(DiskLruCache.fetch(dir, url));
			} catch (Exception e) {
				e.printStackTrace();
			}
			final Bitmap loaded = bitmap;
			if (loaded != null)
				imageCache.put(url, loaded);
			main.post(() -> {
				// A failed load leaves the view empty; a result for a URL the view no longer wants
				// is kept in the cache but not shown.
				if (loaded != null && url.equals(wanted.get(view)))
					view.setImageBitmap(loaded);
			});
		});
	}

	/** A fresh copy of the picture from the disk cache (the caller may recycle it), or null. */
	public Bitmap getBitmapFromCacheByHttpUrl(String url) {
		File f = DiskLruCache.file(dir, url);
		return f.exists() ? decode(f) : null;
	}

	/** Drops the pending loads. */
	public void onDestroy() {
		// shutdownNow interrupts running loads and drops queued ones; the fresh pool keeps the
		// shared loader usable, and the cleared map stops posts already under way from touching
		// their views.
		pool.shutdownNow();
		pool = newPool();
		wanted.clear();
	}

	private Bitmap decode(File f) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), opts);
		opts.inSampleSize = 1;
		// Doubles inSampleSize while the halved size still covers the target both ways: a
		// 4000x3000 file for 1080x720 gives 2 (2000x1500), since 4000/4 is below 1080. A width or
		// height of 0, as before AppConstant is filled, decodes at full size.
		while (width > 0 && height > 0 && opts.outWidth / (opts.inSampleSize * 2) >= width
				&& opts.outHeight / (opts.inSampleSize * 2) >= height)
			opts.inSampleSize *= 2;
		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(f.getPath(), opts);
	}

	private static ExecutorService newPool() {
		return Executors.newFixedThreadPool(3, r -> {
			Thread t = new Thread(r, "AsyncImageLoader");
			t.setDaemon(true);
			return t;
		});
	}

	/** Decoded pictures kept in memory, up to an eighth of the heap. */
	public static class ImageCache extends LruCache<String, Bitmap> {
		ImageCache() {
			// The limit is in bytes, because sizeOf counts bitmap bytes: a 256 MB heap allows 32
			// MB of pictures.
			super((int) (Runtime.getRuntime().maxMemory() / 8));
		}

		@Override
		protected int sizeOf(String url, Bitmap bitmap) {
			return bitmap.getByteCount();
		}

		public void clearCaches() {
			evictAll();
		}
	}
}
