/*
 * Returns the telephony device id without catching errors, so a missing phone-state permission
 * surfaces to the caller as an exception.
 */
package com.gardarel.mobilelib.util.basic;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 设备信息
 */
public class DeviceInfoUtils {

	/**
	 * 设备号（IMEI），取不到时为null
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
