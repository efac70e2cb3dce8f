/*
 * Binds the device to the push service through XGPushManager. The binding uses the logged-in
 * user's ID when there is one and the device ID for guests. registerXinge issues an unregister
 * call before any new registration, and every callback only logs its outcome.
 */
package com.gardarel.qiecuo.util;

import android.content.Context;

import com.gardarel.mobilelib.util.basic.DeviceInfoUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.qiecuo.model.User;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/**
 * 功能描述：信鸽工具类
 */
public class XingeUtils {
	
	/** 描述：信鸽反注册 */
	public static void unRegisterXinge(Context context){
		// Unregistration is asynchronous; success is logged and failure is ignored.
		XGPushManager.unregisterPush(context,new XGIOperateCallback() {
			@Override
			public void onSuccess(Object data, int flag) {
				LogUtils.i(XingeUtils.class,"反注册成功！");
			}
			@Override
			public void onFail(Object data, int errCode, String msg) {
			}
		});
	}
	
	/** 描述：信鸽推送注册 */
	public static void registerXinge(Context context){
		// The user is read from stored preferences, so this reflects whatever UserUtils.setUser
		// last saved.
		final User user = UserUtils.getUser(context);
		unRegisterXinge(context);
		//判断用户是否登录
		if(NotNull.isNotNull(user)){
			//根据用户ID进行注册推送
			if(NotNull.isNotNull(user.getId())){
				// The user ID is passed as the account, so pushes can target the user rather than
				// one device.
				XGPushManager.registerPush(context, user.getId(), new XGIOperateCallback() {
					@Override
					public void onSuccess(Object data, int flag) {
						LogUtils.s("按照用户别名注册信鸽服务成功，绑定别名"+user.getId()+",设备token:"+data.toString());
					}
					@Override
					public void onFail(Object data, int errCode, String msg) {
						LogUtils.s("按照用户别名注册信鸽服务失败，绑定别名"+user.getId()+",设备token:"+data.toString());
					}
				});
			}
		}else{
			// Guests are registered with the device ID from DeviceInfoUtils.
			final String deviceId = DeviceInfoUtils.getDeviceId(context);
			//根据设备号进行注册推送
			XGPushManager.registerPush(context, deviceId, new XGIOperateCallback() {
				@Override
				public void onSuccess(Object data, int flag) {
					LogUtils.s("按照设备号注册信鸽服务成功，设备ID"+deviceId+",设备token:"+data.toString());
				}
				@Override
				public void onFail(Object data, int errCode, String msg) {
					LogUtils.s("按照设备号注册信鸽服务失败，设备ID"+deviceId+",设备token:"+data.toString());
				}
			});
		}
	}
}
