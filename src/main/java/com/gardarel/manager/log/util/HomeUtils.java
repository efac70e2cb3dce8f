/*
 * Singleton that listens for the system close-dialogs broadcast and calls BerLogEntry.onHomeDown
 * when the broadcast's reason extra is "homekey". registerHomeListener registers on the
 * application context and stopHomeListener unregisters from that same context.
 */
package com.gardarel.manager.log.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.gardarel.manager.log.BerLogEntry;

/**
 * Home键监听：系统关闭对话框的广播中reason为homekey时表示按了Home键
 */
public class HomeUtils {

	private static HomeUtils instance;
	private Context context;
	private BroadcastReceiver receiver;

	public static synchronized HomeUtils getInstance() {
		if (instance == null) {
			instance = new HomeUtils();
		}
		return instance;
	}

	/**
	 * 注册Home键监听，在同一个应用上已注册则不再注册
	 */
	public void registerHomeListener(Context context) {
		// Comparing application contexts makes calls from any activity of the same app count as
		// one registration.
		if (receiver != null && this.context == context.getApplicationContext()) {
			return;
		}
		this.context = context.getApplicationContext();
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The same broadcast is sent for other reasons, such as recent apps, which are
				// ignored here.
				if ("homekey".equals(intent.getStringExtra("reason"))) {
					try {
						// Exceptions from onHomeDown are caught so they never leave onReceive.
						BerLogEntry.onHomeDown();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		this.context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	/**
	 * 注销Home键监听
	 */
	public void stopHomeListener() {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			// Clearing receiver lets a later register call register again and makes a second stop
			// do nothing.
			receiver = null;
		}
	}
}
