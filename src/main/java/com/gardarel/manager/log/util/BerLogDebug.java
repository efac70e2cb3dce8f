/*
 * Debug output helpers that do nothing unless BerLogConfig.isDebug is set; writeFileDebug also
 * appends the message, prefixed with a local timestamp, as one line of the file named by
 * BerLogConfig.BERLOGDEBUG_CACHE_FILENAME.
 */
package com.gardarel.manager.log.util;

import android.util.Log;

import com.gardarel.manager.log.BerLogConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 调试信息，只在BerLogConfig.isDebug为true时输出
 */
public class BerLogDebug {

	private static final String TAG = "BerLog";

	/**
	 * 打印并写入调试文件
	 */
	public static void writeFileDebug(String msg) {
		if (BerLogConfig.isDebug) {
			Log.i(TAG, msg);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			// Append mode adds a newline, so each message is one line in the debug file.
			FileUtils.writeFile(BerLogConfig.BERLOGDEBUG_CACHE_FILENAME, time + " " + msg, true);
		}
	}

	public static void s(String msg) {
		if (BerLogConfig.isDebug) {
			Log.i(TAG, msg);
		}
	}

	public static void e(Class<?> cls, String msg) {
		if (BerLogConfig.isDebug) {
			// Uses the caller class's simple name as the tag instead of TAG.
			Log.e(cls.getSimpleName(), msg);
		}
	}
}
