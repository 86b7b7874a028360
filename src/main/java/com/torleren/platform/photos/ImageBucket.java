/*
 * One album bucket: its name, its images and a count field set separately from imageList.
 */
package com.torleren.platform.photos;

import java.util.List;

public class ImageBucket {
  public int count = 0;
  public String bucketName;
  public List<ImageItem> imageList;
}
