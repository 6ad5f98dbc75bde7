/*
 * Turns a picture file into a small square PNG in one pass inside onCreate, with no layout shown.
 * It reads the image bounds, decodes a power-of-two subsample, cuts the centred square, scales it
 * down, writes it to the cache directory and then finishes.
 */
package com.nortenia.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Crops the image at extra "path" to its centre square, scaled to at most SIZE pixels, writes it
 * as a PNG in the cache and returns RESULT_OK with the new file in extra "path".
 */
public class CropImageActivity extends Activity {

	private static final int SIZE = 320;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra("path");
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the dimensions, so the sample size can be chosen before any
		// pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int side = Math.min(options.outWidth, options.outHeight);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Doubles the sample size while the side it would give still reaches SIZE. For example, a
		// short side of 1300 stops at a sample size of 4, which decodes a side of about 325.
		while (side / (options.inSampleSize * 2) >= SIZE) {
			options.inSampleSize *= 2;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The side is measured again on the decoded bitmap, because its size is the original
		// divided by the sample factor, not the bounds read earlier.
		side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
		// A square already smaller than SIZE keeps its size instead of being enlarged.
		Bitmap out = Bitmap.createScaledBitmap(square, Math.min(side, SIZE), Math.min(side, SIZE), true);
		File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".png");
		try (FileOutputStream stream = new FileOutputStream(file)) {
			out.compress(Bitmap.CompressFormat.PNG, 100, stream);
			setResult(RESULT_OK, new Intent().putExtra("path", file.getAbsolutePath()));
		} catch (Exception e) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
