/*
 * Shows a local image in an ImageView through Universal Image Loader, using a thumbnail file when
 * one exists instead of the source path.
 */
package com.gardarel.qiecuo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.gardarel.mobilelib.util.basic.NotNull;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 显示本地图片：有缩略图显示缩略图，否则显示原图；图片缓存在内存中
 */
public class ImageDisplayer {

	private static ImageDisplayer instance;
	/**
	 * Caches in memory only, applies EXIF orientation, and decodes as RGB_565, which uses two
	 * bytes per pixel instead of four.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(false)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public static synchronized ImageDisplayer getInstance(Context context) {
		if (instance == null) {
			instance = new ImageDisplayer();
		}
		return instance;
	}

	public void displayBmp(ImageView imageView, String thumbPath, String sourcePath) {
		String path = sourcePath;
		if (NotNull.isNotNull(thumbPath) && new File(thumbPath).exists()) {
			path = thumbPath;
		}
		ImageLoader.getInstance().displayImage("file://" + path, imageView, options);
	}
}
