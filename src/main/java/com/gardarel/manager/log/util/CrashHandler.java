/*
 * Singleton default uncaught-exception handler. init records a folder and installs the handler,
 * keeping the one that was in place. On a crash it writes the stack trace to a new crash_ file in
 * that folder, logs it through BerLogDebug, then passes the crash on to the kept handler.
 */
package com.gardarel.manager.log.util;

import android.content.Context;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常处理：把异常堆栈写入目录下的文件，再交给原来的处理者
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private String dir;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context, String dir) {
		this.dir = dir;
		// The check keeps a second init from storing this instance as its own previous handler,
		// which would make uncaughtException call itself without end.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter writer = new StringWriter();
		ex.printStackTrace(new PrintWriter(writer));
		// The timestamp pattern gives a 14-digit name; writing with append false replaces an
		// existing file of the same name.
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		FileUtils.writeFile(new File(dir, "crash_" + time + ".txt").getPath(), writer.toString(), false);
		BerLogDebug.writeFileDebug("程序异常退出:" + writer.toString());
		// When no handler was installed before init, nothing further is called.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
