/*
 * Plain mutable holder pairing a bucket name with its list of ImageItem entries and a count.
 */
package com.torleren.platform.photo;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
