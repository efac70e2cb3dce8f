// Stand-in for the Mob tools' UIHandler (shipped with ShareSDK), written for this project: runs the
// callback with the message on the main thread.
package com.mob.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UIHandler {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		Message msg = new Message();
		msg.what = what;
		return sendMessage(msg, callback);
	}

	/** Runs the callback with a copy, so the caller may hand the message to another Handler too. */
	public static boolean sendMessage(Message msg, final Handler.Callback callback) {
		final Message copy = new Message();
		copy.copyFrom(msg);
		return handler.post(() -> callback.handleMessage(copy));
	}
}
