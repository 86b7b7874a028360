/*
 * Serializable holder for one image: its id, thumbnail path, full image path and a selection flag
 * that starts false.
 */
package com.torleren.platform.photo;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
