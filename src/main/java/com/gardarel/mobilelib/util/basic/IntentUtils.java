/*
 * Wrappers that build an explicit Intent from the given activity to a target class and start it.
 * Variants add extras or a request code for onActivityResult.
 */
package com.gardarel.mobilelib.util.basic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 界面跳转
 */
public class IntentUtils {

	public static <T> void showActivity(Activity activity, Class<T> cls) {
		activity.startActivity(new Intent(activity, cls));
	}

	public static <T> void showActivity(Activity activity, Class<T> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		// putExtras copies the bundle's entries into the intent.
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	public static <T> void showActivityForResult(Activity activity, Class<T> cls, int requestCode) {
		// requestCode comes back to the calling activity's onActivityResult.
		activity.startActivityForResult(new Intent(activity, cls), requestCode);
	}

	public static <T> void showActivityForResult(Activity activity, Class<T> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}
}
