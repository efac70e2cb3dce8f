/*
 * A singleton with one main-looper Handler. dlStart starts a new thread for each call, and
 * download streams the response body to the file in 8 KB chunks. It posts onProgress only when the
 * whole-percent value changes, and posts onFinish after the streams and connection are closed.
 * Errors reach the thread's catch, so the listener gets no call on failure.
 */
package com.gardarel.mobilelib.multithreed.bizs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.gardarel.mobilelib.multithreed.interfaces.DLTaskListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载管理
 * <p>
 * 每个任务在自己的线程里用 HttpURLConnection 下载到 dirPath 下以url最后一段命名的文件,
 * 百分比变化时和完成时通过主线程回调 listener; 失败只打印异常
 * </p>
 */
public class DLManager {

	private static DLManager instance;

	/**
	 * Created on first use and bound to the main looper, so callbacks run on the UI thread
	 * whatever thread posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private DLManager() {
	}

	public static synchronized DLManager getInstance(Context context) {
		if (instance == null) {
			instance = new DLManager();
		}
		return instance;
	}

	public void dlStart(final String url, final String dirPath, final DLTaskListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					download(url, dirPath, listener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void download(String url, String dirPath, final DLTaskListener listener) throws Exception {
		File dir = new File(dirPath);
		dir.mkdirs();
		// The file name is the text after the last '/', e.g. ".../files/app.apk" → "app.apk"; an
		// existing file with that name is replaced.
		final File file = new File(dir, url.substring(url.lastIndexOf("/") + 1));
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// getContentLength returns -1 when the server sends no length; total > 0 then fails
			// and only onFinish is posted.
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				long done = 0;
				int lastProgress = -1;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					if (total > 0) {
						// Long arithmetic keeps done * 100 in range: 3,000,000 of 12,000,000 bytes
						// gives 25.
						final int progress = (int) (done * 100 / total);
						// Posting only on a change limits main-thread messages to at most 101 per
						// download.
						if (progress != lastProgress) {
							lastProgress = progress;
							handler.post(new Runnable() {
								@Override
								public void run() {
									listener.onProgress(progress);
								}
							});
						}
					}
				}
			} finally {
				// Both streams are closed even when reading or writing throws.
				in.close();
				out.close();
			}
		} finally {
			conn.disconnect();
		}
		// Reached only when the copy ends normally, so onFinish always follows the last progress
		// post.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onFinish(file);
			}
		});
	}

}
