// Stand-in for Tencent XG push's XGPushManager, written for this project: no push server;
// registering answers a token made from the device id, and deliverTextMessage (for tests and the
// start command) sends the broadcast the real service sends for a pass-through message.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.security.MessageDigest;

public class XGPushManager {
	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";

	/** Registers the device under the account (an alias); the callback gets the device token. */
	public static void registerPush(Context context, String account, XGIOperateCallback callback) {
		// Unlike XG push, no server is contacted: the callback always gets onSuccess with flag 0,
		// never onFail, and the token is a local hash.
		answer(callback, token(context, account));
	}

	public static void unregisterPush(Context context, XGIOperateCallback callback) {
		answer(callback, token(context, null));
	}

	/** Sends a pass-through message to this app's receivers, as the push service would. */
	public static void deliverTextMessage(Context context, String title, String content, String customContent) {
		Intent intent = new Intent(ACTION_PUSH_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("custom_content", customContent);
		context.sendBroadcast(intent);
	}

	private static void answer(final XGIOperateCallback callback, final String token) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(token, 0));
	}

	/** SHA-1 hex of the device's ANDROID_ID, or of the account when the device has none. */
	private static String token(Context context, String account) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(String.valueOf(id != null ? id : account).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
