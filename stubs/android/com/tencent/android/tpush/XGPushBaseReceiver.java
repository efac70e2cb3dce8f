// Stand-in for Tencent XG push's XGPushBaseReceiver, written for this project: turns the push
// broadcast (XGPushManager.ACTION_PUSH_MESSAGE) into onTextMessage, as the real service's does.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
	public static final int SUCCESS = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Only push-message broadcasts are handled; unlike the XG SDK's receiver, this never calls
		// the register, tag or notification callbacks.
		if (XGPushManager.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			XGPushTextMessage message = new XGPushTextMessage();
			message.title = intent.getStringExtra("title");
			message.content = intent.getStringExtra("content");
			message.customContent = intent.getStringExtra("custom_content");
			onTextMessage(context, message);
		}
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
