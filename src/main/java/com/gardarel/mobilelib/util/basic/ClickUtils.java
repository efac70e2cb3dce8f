/*
 * Debounces clicks across the whole app through one static timestamp shared by every caller.
 */
package com.gardarel.mobilelib.util.basic;

/**
 * 防止快速重复点击
 */
public class ClickUtils {
	private static final long DEFAULT_INTERVAL = 1000;
	private static long lastClickTime;

	public static boolean isFastClick() {
		return isFastClick(DEFAULT_INTERVAL);
	}

	/**
	 * 距上次有效点击不足interval毫秒时返回true
	 */
	public static synchronized boolean isFastClick(long interval) {
		long time = System.currentTimeMillis();
		// A fast click doesn't update lastClickTime, so the window counts from the last accepted
		// click: with 1000 ms, clicks at 0, 600 and 1100 give false, true, false.
		if (time - lastClickTime < interval) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
