/*
 * Groups ImageItem entries under a bucket name; count is its own field, not derived from
 * imageList.
 */
package com.gardarel.qiecuo.model;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
	public boolean selected = false;
}
