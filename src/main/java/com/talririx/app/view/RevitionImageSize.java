/*
 * Decodes the file twice: first for its bounds only, then at the power-of-two sample size worked
 * out from them.
 */
package com.talririx.app.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 缩小图片: decodes a picture file at a power-of-two reduction so that neither side exceeds
 * MAX_SIDE pixels.
 */
public class RevitionImageSize {

	private static final int MAX_SIDE = 800;

	/** The reduced bitmap of the file, or null if it cannot be decoded. */
	public Bitmap getimage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Reads only the dimensions, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// For example, 3000×2000 halves twice to sample 4 and decodes at 750×500.
		while (opts.outWidth / sample > MAX_SIDE || opts.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
