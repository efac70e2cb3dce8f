/*
 * Each overload resolves a string resource through the context when given an id and defaults the
 * duration to Toast.LENGTH_SHORT. All of them end in the text-and-duration form, which builds and
 * shows a new toast.
 */
package com.gardarel.mobilelib.util.ui;

import android.content.Context;
import android.widget.Toast;

/**提示信息封装
 */
public class CustomToast {

	public static void showToast(Context context, String text) {
		showToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId) {
		showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

}
