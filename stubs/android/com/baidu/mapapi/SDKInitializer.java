// Stand-in for the Baidu map SDK's SDKInitializer, written for this project (no network, no native code).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context appContext;

	/** Keeps the application context; the stand-in needs no key check. */
	public static void initialize(Context context) {
		appContext = context.getApplicationContext();
	}
}
