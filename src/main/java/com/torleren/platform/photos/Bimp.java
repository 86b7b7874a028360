package com.torleren.platform.photos;

import android.graphics.Bitmap;

import com.torleren.platform.utils.BitmapUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state of the photo picker. drr holds the picked file paths, bmp their decoded bitmaps in
 * the same order, and max how many paths of drr have been decoded into bmp so far.
 */
public class Bimp {
	public static int max = 0;
	public static List<Bitmap> bmp = new ArrayList<Bitmap>();
	public static List<String> drr = new ArrayList<String>();

	/**
	 * Decodes the file at path scaled down for display and upload.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		return BitmapUtils.revitionImageSize(path);
	}
}
