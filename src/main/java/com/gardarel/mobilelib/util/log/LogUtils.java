/*
 * Sends messages to stdout or to Android's Log, and one static switch gates all of them.
 */
package com.gardarel.mobilelib.util.log;

import android.util.Log;

/**
 * 日志，isDebug为false时不输出
 */
public class LogUtils {
	private static final String TAG = "LogUtils";
	/**
	 * Public and mutable: setting it to false anywhere silences every method for the whole
	 * process.
	 */
	public static boolean isDebug = true;

	/**
	 * 输出到控制台
	 */
	public static void s(String msg) {
		if (isDebug) {
			System.out.println(msg);
		}
	}

	public static void i(String msg) {
		if (isDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void i(Class<?> cls, String msg) {
		if (isDebug) {
			// The class's simple name becomes the tag.
			Log.i(cls.getSimpleName(), msg);
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}
}
