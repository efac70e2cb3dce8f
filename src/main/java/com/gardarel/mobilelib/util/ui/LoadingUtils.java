/*
 * Static shortcuts over LoadingDialog; the one-argument show uses the message "加载中...", and close
 * needs no Activity, so it dismisses whichever dialog LoadingDialog currently holds.
 */
package com.gardarel.mobilelib.util.ui;

import android.app.Activity;

/**加载框封装
 */
public class LoadingUtils {

	public static void showLoadingDialog(Activity activity) {
		LoadingDialog.showDialog(activity,"加载中...");
	}
	
	public static void showLoadingDialog(Activity activity, String message) {
		LoadingDialog.showDialog(activity, message);
	}
	public static void closeLoadingDialog() {
		LoadingDialog.dismiss();
	}
}
