package com.torleren.platform.photos;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.torleren.platform.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the device's images from MediaStore and groups them by album (bucket).
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private ContentResolver cr;
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/** Takes the resolver of the given context each time, so a helper kept from an older context does not read through it. */
	public void init(Context context) {
		cr = context.getContentResolver();
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		String[] columns = new String[] { MediaStore.Images.Media._ID,
				MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
					null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cur != null && cur.moveToNext()) {
				String path = cur.getString(1);
				if (path == null) {
					continue;
				}
				String bucketId = cur.getString(2);
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(3);
					bucket.imageList = new ArrayList<ImageItem>();
					bucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = cur.getString(0);
				item.imagePath = path;
				item.thumbnailPath = path;
				bucket.imageList.add(item);
				bucket.count++;
			}
		} catch (Exception e) {
			Logger.e("buildImagesBucketList:" + e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
	}

	/**
	 * The albums with their images, newest first. MediaStore is read again on every call (refresh
	 * or not), so a photo taken since the last call is listed.
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		buildImagesBucketList();
		return new ArrayList<ImageBucket>(bucketList.values());
	}
}
