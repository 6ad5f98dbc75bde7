/*
 * Static helpers that the screens share, keeping no state of their own. They cover pass-through
 * ciphers for HttpConnector, signing out, emptying cache directories and checking phone numbers.
 * They also build intents for SMS, mail and dialling, and encode pictures or decode them scaled
 * down. The picture helpers read through the ContentResolver of the SnsApp application.
 */
package org.nortenia.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;
import android.webkit.CookieManager;

import com.nortenia.sns.SnsApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.nortenia.net.HttpConnector;

public class Util {
	/** Longest side, in pixels, that getSuitableBitmap decodes a picked picture to at most. */
	private static final int SUITABLE_SIZE = 480;

	/**
	 * Request and reply ciphers for HttpConnector with isEncrypt set. Every request is sent with
	 * isEncrypt false and no cipher is known, so the data passes through unchanged.
	 */
	public static byte[] encrypt(byte[] data) {
		return data;
	}

	public static byte[] deciphering(byte[] data) {
		return data;
	}

	/** Signs the session out of the servers: drops the WebView cookies and the API session cookie. */
	public static void clearCookies(Context context) {
		// The API session cookie sits among HttpConnector's common request properties, apart from
		// the WebView store, so it is dropped separately.
		CookieManager.getInstance().removeAllCookies(null);
		HttpConnector.removeCommonProperty("Cookie");
	}

	/** Deletes everything inside dir. */
	public static void deleteCacheDir(File dir) {
		// listFiles gives null when dir is not a directory or can't be read; dir itself is never
		// deleted, only what it holds.
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File f : files) {
			// Subdirectories are emptied first because File.delete fails on a directory that still
			// holds files.
			if (f.isDirectory())
				deleteCacheDir(f);
			f.delete();
		}
	}

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean isPhoneNum(String num) {
		// matches needs the whole string to fit: 12345678901 passes, while a number with a leading
		// +86 or a space does not; null gives false.
		return num != null && num.matches("1\\d{10}");
	}

	/** Opens the SMS app with the text ready to send to phone (none if empty). */
	public static void sendSms(Context context, String title, String content, String phone) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
		intent.putExtra("sms_body", content);
		context.startActivity(intent);
	}

	public static void sendEmail(Context context, String title, String content) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		context.startActivity(intent);
	}

	/** Opens the dialler with the number filled in. */
	public static void callPhoneNum(Context context, String phone) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static String getBitmapStrBase64(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A quality-100 JPEG drops any alpha channel; NO_WRAP keeps the Base64 text on one line
		// with no breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** Decodes a picked picture, scaled down by a power of two to about SUITABLE_SIZE; null if unreadable. */
	public static Bitmap getSuitableBitmap(Uri uri) {
		ContentResolver cr = SnsApp.getInstance().getContentResolver();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		try {
			// The first pass reads only the size: with inJustDecodeBounds no pixels are allocated,
			// and only outWidth and outHeight are filled in.
			opts.inJustDecodeBounds = true;
			InputStream in = cr.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, opts);
			in.close();
			opts.inSampleSize = 1;
			// Doubles the sample size while the halved result would still be at least
			// SUITABLE_SIZE. A 1920×1080 picture goes 1→2→4 and stops at 1920/8=240, so it decodes
			// to 480×270; an 800-pixel side keeps 1, since 800/2=400.
			while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= SUITABLE_SIZE)
				opts.inSampleSize *= 2;
			// Bounds-only mode is switched off for the real decode, and the stream is opened again
			// because the first decode used it up.
			opts.inJustDecodeBounds = false;
			in = cr.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts);
			in.close();
			return bitmap;
		} catch (IOException e) {
			// A missing or unreadable uri ends here with null; decodeStream itself returns null
			// for data that is not a picture.
			e.printStackTrace();
			return null;
		}
	}
}
