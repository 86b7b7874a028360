/*
 * Serializable so lists of items can be passed as Intent extras; isSelected starts false.
 */
package com.torleren.platform.photos;

import java.io.Serializable;

public class ImageItem implements Serializable  {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected=false;
	}
