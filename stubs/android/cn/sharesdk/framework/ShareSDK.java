// Stand-in for ShareSDK's ShareSDK class, written for this project: keeps the app key and each
// platform's settings; nothing leaves the device.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static Context appContext;
	private static String appKey;
	private static final Map<String, HashMap<String, Object>> devInfo = new HashMap<String, HashMap<String, Object>>();
	private static String sharePlatform;
	private static boolean shareSuccess;

	/**
	 * This only stores the context and key, and nothing here reads them back, while ShareSDK's
	 * initSDK sets up the SDK for that app key.
	 */
	public static void initSDK(Context context, String key) {
		appContext = context;
		appKey = key;
	}

	/** Keeps a copy, since callers reuse the map. */
	public static void setPlatformDevInfo(String platformName, HashMap<String, Object> info) {
		devInfo.put(platformName, new HashMap<String, Object>(info));
	}

	public static HashMap<String, Object> getPlatformDevInfo(String platformName) {
		return devInfo.get(platformName);
	}

	/**
	 * Test hook: the platform the user picks in the share dialog and whether sharing succeeds. With
	 * no platform (the default) the dialog is closed and the share is cancelled.
	 */
	public static void setShareResult(String platformName, boolean success) {
		sharePlatform = platformName;
		shareSuccess = success;
	}

	/** The platform picked for sharing, or null when the user closes the dialog. */
	public static Platform pickedPlatform(Context context) {
		return sharePlatform == null ? null : new Platform(context, sharePlatform) {
		};
	}

	public static boolean isShareSuccess() {
		return shareSuccess;
	}
}
