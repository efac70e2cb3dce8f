/*
 * Looks up this app's own package in the PackageManager, with flag 0 because only versionName is
 * read.
 */
package com.gardarel.mobilelib.util.ui;

import android.content.Context;
import android.content.pm.PackageManager;

/**版本信息
 */
public class VersionsUtils {

	/** 当前应用的版本名, 读取失败时为"" */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

}
