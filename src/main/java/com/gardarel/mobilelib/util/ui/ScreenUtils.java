/*
 * Reads sizes from the display metrics of the context's resources.
 */
package com.gardarel.mobilelib.util.ui;

import android.content.Context;

/**屏幕尺寸工具
 */
public class ScreenUtils {

	/** 屏幕宽度(像素) */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 屏幕高度(像素) */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** dp转像素 */
	public static int dipToPixels(Context context, float dip) {
		// Adding 0.5 before the cast rounds half up: 3 dp at density 1.5 is 4.5, which gives 5 px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

}
