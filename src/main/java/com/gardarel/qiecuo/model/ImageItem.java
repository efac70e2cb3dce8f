/*
 * Serializable record of one picture: its id, thumbnail and source paths, and a selection flag
 * that starts false.
 */
package com.gardarel.qiecuo.model;

import java.io.Serializable;

public class ImageItem implements Serializable {

	private static final long serialVersionUID = 8484882006492739665L;
	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public boolean isSelected = false;
}
