/*
 * Decodes an image file in two passes: the first reads only its bounds, and the second reads the
 * pixels at a power-of-two sample that keeps both sides at or above 480x800.
 */
package com.gardarel.mobilelib.util.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**图片压缩
 */
public class PictureUtil {

	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/** 按 480x800 缩小采样读取图片 */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		// Example: for a 3000x4000 image the sample doubles to 2 and then 4 (1000 and 750 are
		// still at or above 800 and 480), and it stops before 8, giving a 750x1000 bitmap.
		while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}

}
