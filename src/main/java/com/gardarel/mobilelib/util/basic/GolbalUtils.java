/*
 * Reads the running app's manifest meta-data and version name through PackageManager. Each
 * meta-data getter fetches the application info again and falls back to an empty Bundle. A missing
 * key therefore yields null, 0 or false.
 */
package com.gardarel.mobilelib.util.basic;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取应用的manifest配置
 */
public class GolbalUtils {

	private static Bundle getMetaData(Context context) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data entries.
			return ai.metaData != null ? ai.metaData : new Bundle();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return new Bundle();
		}
	}

	public static String getAppStringMetaData(Context context, String key) {
		return getMetaData(context).getString(key);
	}

	/**
	 * android:value="15000" 在Bundle中为Integer
	 */
	public static int getAppIntMetaData(Context context, String key) {
		// getInt also returns 0 for a key whose value was parsed as another type, such as a
		// non-numeric string.
		return getMetaData(context).getInt(key);
	}

	/**
	 * android:value="true" 在Bundle中为Boolean
	 */
	public static boolean getAppBooleanMetaData(Context context, String key) {
		return getMetaData(context).getBoolean(key);
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An unknown package gives "" instead of throwing.
			return "";
		}
	}
}
