/*
 * Handles callbacks from the Tencent XG push SDK: registration, unregistration, tag set and
 * delete, and notification show and click results only become log text, while pass-through text
 * messages become local status-bar notifications. Each result callback returns early on a null
 * context or result. It builds a success or failure string by comparing errorCode with
 * XGPushBaseReceiver.SUCCESS, logs it under LogTag and passes it to show. onTextMessage reads
 * global switches on MainApplicaiton to decide whether to notify at all and which default sound or
 * vibration to use. It lets MessageUtils turn the custom content into the Intent that a tap opens.
 */
package com.gardarel.qiecuo.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.app.MainApplicaiton;
import com.gardarel.qiecuo.util.MessageUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK calls these overrides; nothing in this class calls them itself, and no state is kept
 * between calls.
 */
public class MessageReceiver extends XGPushBaseReceiver {
	// 日志的TAG
	public static final String LogTag = "TPushReceiver";

	private void show(Context context, String text) {
	}

	// 通知展示
	@Override
	public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		String message = "您有1条新消息, 通知被展示 ， " + notifiShowedRlt.toString();
		show(context, message);
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		String text = "";
		// Any errorCode other than SUCCESS counts as failure and is appended to the text, so the
		// logged line carries the raw code.
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "反注册成功";
		} else {
			text = "反注册失败" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}

		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"设置成功";
		} else {
			text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		if (context == null) {
			return;
		}

		String text = "";
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = "\"" + tagName + "\"删除成功";
		} else {
			text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);

	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// Action type 0 is the user opening the notification and 2 is clearing it, as the inline
		// comments say; any other type leaves text empty, so an empty line is logged.
		if (message.getActionType() == 0L) {
			// 通知在通知栏被点击啦。。。。。
			text = "通知被打开 :" + message;
		} else if (message.getActionType() == 2L) {
			// 通知被清除啦。。。。
			text = "通知被清除 :" + message;
		}

		// 获取自定义key-value
		String customContent = message.getCustomContent();
		// Custom content is a JSON object string of which only the "key" field is read and logged;
		// a malformed string is caught as JSONException, so the click is still logged below.
		if (customContent != null && customContent.length() != 0) {
			try {
				JSONObject obj = new JSONObject(customContent);
				if (!obj.isNull("key")) {
					String value = obj.getString("key");
					Log.d(LogTag, "get custom value:" + value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.d(LogTag, text);
		show(context, text);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (context == null || message == null) {
			return;
		}
		String text = "";
		// On success the SDK result also carries the device token, read through getToken.
		if (errorCode == XGPushBaseReceiver.SUCCESS) {
			text = message + "注册成功";
			// 在这里拿token
			message.getToken();
		} else {
			text = message + "注册失败，错误码：" + errorCode;
		}
		Log.d(LogTag, text);
		show(context, text);
	}

	// 消息透传
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// 获取消息内容
		String title = message.getTitle();// title为消息的标题，content为消息的内容
		String content = message.getContent();
		String customContent = message.getCustomContent(); // 为消息中的key-value
															// 组成的字符串，
															// json格式，此功能需要开发者自己解析处理
		LogUtils.s("text信鸽消息----------------------title----->" + title + " , content----->" + content
				+ " , cusContent----->" + customContent);
		// When this global switch is false, the pass-through message is only logged, and no
		// notification, unread marker or intent is produced.
		if (MainApplicaiton.isReceiveNewMessage) {
			// 获取自定义key-value
			if (customContent != null && customContent.length() != 0) {
				try {
					JSONObject obj = new JSONObject(customContent);
					if (!obj.isNull("key")) {
						String value = obj.getString("key");
						Log.d(LogTag, "get custom value:" + value);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// 在这里处理透传事件的处理方式
			// APP自主处理消息的过程。。。。。。
			ACache.get(context).put("isUnReadNum", "isUnReadNum");
			// The notification uses the title both as heading and as ticker, the content as body,
			// and the launcher icon as small icon.
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

			builder.setContentTitle(title);
			builder.setSmallIcon(R.drawable.ic_launcher);
			builder.setTicker(title);
			builder.setContentText(content);

			// Both flags give sound plus vibration and one flag gives only that effect; with
			// neither flag, defaults stay unset and the notification posts silently.
			if (MainApplicaiton.isHintSound && MainApplicaiton.isShakeSond) {
				builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
			} else if (MainApplicaiton.isHintSound) {
				builder.setDefaults(Notification.DEFAULT_SOUND);
			} else if (MainApplicaiton.isShakeSond) {
				builder.setDefaults(Notification.DEFAULT_VIBRATE);
			}
			// The id is random in 0..1023 (Math.random() 0.5 gives 512) and serves as both
			// notification id and PendingIntent request code, so a later message drawing the same
			// number replaces the earlier notification and its intent.
			int id = (int) (Math.random() * 1024);
			// MessageUtils builds the target Intent from the custom content; when it returns null
			// the notification is still posted, but tapping it opens nothing.
			Intent intent = MessageUtils.parseContent(context, customContent, true);
			if(NotNull.isNotNull(intent)){
				// setFlags replaces any flags the returned Intent had with CLEAR_TOP, then
				// NEW_TASK is added, which starting an activity from a receiver's context
				// requires.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, id,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
				builder.setContentIntent(pendingIntent);
			}
				
			// Auto-cancel removes the notification once the user taps it.
			builder.setAutoCancel(true);
			
			nm.notify(id, builder.build());
		}

	}

}
