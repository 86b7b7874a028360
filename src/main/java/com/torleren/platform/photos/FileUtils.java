package com.torleren.platform.photos;

import android.graphics.Bitmap;
import android.os.Environment;

import com.torleren.platform.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves the picker's compressed copies as SDPATH + name + ".jpg" and clears them again.
 */
public class FileUtils {

	public static String SDPATH = Environment.getExternalStorageDirectory()
			+ "/servantimage/formats/";

	public static void saveBitmap(Bitmap bm, String picName) {
		getSaveBitmapPath(bm, picName);
	}

	/**
	 * Writes bm as a JPEG named picName.jpg under SDPATH and returns the file's path, or null when
	 * it could not be written.
	 */
	public static String getSaveBitmapPath(Bitmap bm, String picName) {
		if (bm == null) {
			return null;
		}
		File dir = new File(SDPATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File f = new File(dir, picName + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			return f.getPath();
		} catch (IOException e) {
			Logger.e("saveBitmap:" + e.getMessage());
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.e("saveBitmap:" + e.getMessage());
				}
			}
		}
	}

	/**
	 * Deletes the files saved under SDPATH.
	 */
	public static void deleteDir() {
		File dir = new File(SDPATH);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile()) {
				file.delete();
			}
		}
	}
}
