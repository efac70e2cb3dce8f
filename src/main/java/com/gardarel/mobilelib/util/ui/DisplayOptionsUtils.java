/*
 * Builds Universal Image Loader display options that decode bitmaps as RGB_565 and draw them with
 * rounded corners; the no-argument form uses a radius of 10 pixels. Each call creates a new
 * options object.
 */
package com.gardarel.mobilelib.util.ui;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**图片圆角展示封装库 
 */
public class DisplayOptionsUtils {
	
	public static DisplayImageOptions getRoundedOptions() {
		return getRoundedOptions(10);
	}
	
	public static DisplayImageOptions getRoundedOptions(int roundPixels) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(roundPixels))
				.build();
		return options;
	}

}
