/*
 * Maps a URL to a file named by Md5.makeMD5 of the URL, so a repeated URL finds the same file.
 * fetch downloads into a per-thread temporary file and renames it into place, so the final name
 * only ever holds a complete download.
 */
package com.taldenex.app.android.imageutils;

import android.content.Context;

import org.nortenia.encrypt.Md5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Files of downloaded images, one per URL, in a folder of the app's cache: "http" for
 * imageutils.AsyncImageLoader, "img" for LoadImage's loader. FlowLimitedActivity empties them.
 */
public class DiskLruCache {

	public static File getDiskCacheDir(Context context, String uniqueName) {
		return new File(context.getCacheDir(), uniqueName);
	}

	/** The cache file for url (it may not exist yet). */
	static File file(File dir, String url) {
		return new File(dir, Md5.makeMD5(url));
	}

	/** The cache file for url, downloading it first when missing. */
	public static File fetch(File dir, String url) throws IOException {
		File f = file(dir, url);
		if (f.exists())
			return f;
		dir.mkdirs();
		// The thread id in the name keeps two threads that load the same URL from writing into one
		// file.
		File tmp = new File(dir, f.getName() + ".tmp" + Thread.currentThread().getId());
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		// getInputStream throws for HTTP error replies, so a failed download never reaches the
		// rename.
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
		} finally {
			conn.disconnect();
		}
		if (!tmp.renameTo(f))
			throw new IOException("cannot store " + f);
		return f;
	}
}
