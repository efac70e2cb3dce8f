/*
 * Downloads a file, in practice an APK, in the background, shows its progress in a notification
 * and then opens the system installer on it. onStartCommand reads url, path and id from the
 * Intent, derives the file name from the URL, deletes any earlier copy at path plus name, and
 * hands the transfer to DLManager. The listener reposts one notification, keyed by id, on every
 * progress callback. On finish it attaches and launches an ACTION_VIEW intent for the package,
 * then collapses the status bar.
 */
package com.gardarel.qiecuo.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.gardarel.mobilelib.multithreed.bizs.DLManager;
import com.gardarel.mobilelib.multithreed.interfaces.DLTaskListener;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.qiecuo.R;

import java.io.File;
import java.lang.reflect.Method;

public class DownloaderService extends Service {

	/**
	 * Target file of the latest start command; each new command replaces it.
	 */
	private File file = null;

	/**
	 * Started service only; binding returns no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The Intent can be null when the system restarts the service, and then no download is
		// started.
		if (NotNull.isNotNull(intent)) {
			final String url = intent.getStringExtra("url") == null ? "" : intent.getStringExtra("url");
			final String path = intent.getStringExtra("path") == null ? "" : intent.getStringExtra("path");
			// Notification id shared by the progress updates and the finished notification; it is
			// -1 when the caller sends none.
			final int id = intent.getIntExtra("id", -1);
			String filename = "Qiecuo.apk";
			try {
				// The name is the text after the last slash: "a/b/app.apk" gives "/app.apk", then
				// "app.apk". An empty URL makes lastIndexOf return -1 and substring throw, so the
				// default name is kept.
				filename = url.substring(url.lastIndexOf("/")).replace("/", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// path is concatenated as-is, so it must end with a separator; any stale file of this
			// name is removed before downloading.
			file = new File(path + filename);
			if (file.exists()) {
				file.delete();
			}
			final NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			final NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
			builder.setContentTitle(filename);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setTicker("正在下载切磋...");
			builder.setContentInfo("0%");
			builder.setContentText("正在下载...");
			// Progress is expected in 0..100; each callback rebuilds and reposts the same
			// notification id with a determinate bar.
			DLManager.getInstance(this).dlStart(url, path, new DLTaskListener() {
				@Override
				public void onProgress(int progress) {
					builder.setContentInfo(progress + "%");
					// At 100 the body switches to the completion text while the bar shows full.
					if(progress==100){
						builder.setContentText("下载完成!");
					}
					if (progress <= 100) {
						builder.setContentInfo(progress + "%");
					}
					builder.setProgress(100, progress, false);
					nm.notify(id, builder.build());
				}

				@Override
				public void onFinish(File file) {
					LogUtils.s("download---------------------->onFinish");
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// The file handed back by DLManager is opened with the package-archive MIME
					// type so the installer handles it.
					intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
					// NEW_TASK is needed because the activity is started from a Service context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					PendingIntent pendingIntent = PendingIntent.getActivity(DownloaderService.this, id, intent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					builder.setAutoCancel(true);
					builder.setContentIntent(pendingIntent);
					nm.notify(id, builder.build());
					// The installer opens at once, and the same intent stays on the notification,
					// so tapping it reopens the installer.
					startActivity(intent);
					closeStatusBar(DownloaderService.this);
				}
			});
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Collapses the notification shade by reflection on the status bar service: API 16 and lower
	 * name the method collapse, later versions collapsePanels. Any failure, such as a missing
	 * method or denied permission, is only printed.
	 */
	public void closeStatusBar(Context context) {
		try {
			Object statusBarManager = context.getSystemService("statusbar");
			Method collapse;
			if (Build.VERSION.SDK_INT <= 16)
				collapse = statusBarManager.getClass().getMethod("collapse");
			else
				collapse = statusBarManager.getClass().getMethod("collapsePanels");
			collapse.invoke(statusBarManager);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
