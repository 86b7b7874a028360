/*
 * Loads an image file in two passes: the first reads only its size, and the second decodes the
 * pixels at a power-of-two sample size chosen from that size.
 */
package com.torleren.platform.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
	private static final int MAX_SIDE = 1000;

	/**
	 * 按 2 的幂缩小读取图片，使长边不超过 1000 像素
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sample = 1;
		// Stops at the first sample that brings both sides within MAX_SIDE: for 3000x2000, samples
		// 1 and 2 are too large, and 4 gives 750x500.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		// The same options object is reused, so the bounds-only flag has to be cleared before the
		// real decode.
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new BufferedInputStream(new FileInputStream(new File(path)));
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
