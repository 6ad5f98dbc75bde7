/*
 * Converts between bitmaps and bytes and rescales them; the PNG encoding is done by
 * com.nortenia.sns.util.BitmapUtil.
 */
package com.taldenex.app.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {

	/** bitmap scaled to exactly width x height. */
	public static Bitmap zoomImage(Bitmap bitmap, int width, int height) {
		// The aspect ratio is not kept: 200x100 scaled to 50x50 is squeezed; true turns on
		// filtering.
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** PNG bytes of bitmap, recycling it afterwards when asked. */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean recycle) {
		byte[] bytes = com.nortenia.sns.util.BitmapUtil.bitmapToBytes(bitmap);
		// Recycling comes after encoding, since a recycled bitmap cannot be read.
		if (recycle) {
			bitmap.recycle();
		}
		return bytes;
	}

	public static Bitmap bytesToBimap(byte[] data) {
		// Returns null when the bytes are not a decodable image.
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}
}
