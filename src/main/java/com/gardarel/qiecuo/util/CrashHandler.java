/*
 * Acts as the process-wide uncaught exception handler. init installs the singleton as the default
 * handler once and keeps the previous handler. On a crash it writes the stack trace to a
 * timestamped file under the crash directory, then passes the exception on to that previous
 * handler.
 */
package com.gardarel.qiecuo.util;

import android.content.Context;

import com.gardarel.manager.log.util.FileUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 程序强制退出时把异常堆栈保存到 BerQieCuo/crash/ 下，再交给系统原来的处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String CRASH_DIR = IConstant.QIECUO_CACHE_DIR + "crash/";
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// Without this check, a second init would store this instance as its own previous handler,
		// and uncaughtException would call itself endlessly.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		// File names are crash_ followed by the yyyyMMddHHmmss time, so crashes in different
		// seconds get separate files.
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		FileUtils.writeFile(CRASH_DIR + "crash_" + time + ".txt", writer.toString(), false);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
