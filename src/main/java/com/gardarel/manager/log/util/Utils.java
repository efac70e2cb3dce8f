/*
 * Static helpers that read device and app details through Android system services: phone id, IPv4
 * addresses from the network interfaces, connection type, operator, orientation, version name and
 * screen size. It also turns a string map into JSON and checks whether a package owns the top
 * task. Most methods need a Context only to reach those services.
 */
package com.gardarel.manager.log.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.gardarel.manager.log.bean.Network;

import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 终端信息
 */
public class Utils {

	/**
	 * IMEI号，取不到返回""
	 */
	public static String getIMEI(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			// A null id from the system becomes "", so callers always get a string.
			return imei == null ? "" : imei;
		} catch (Exception e) {
			// 没有READ_PHONE_STATE权限
			return "";
		}
	}

	/**
	 * 本机网卡上的公网IPv4地址，没有返回null
	 */
	public static String getNetIpAddress() {
		return getIpAddress(true);
	}

	/**
	 * 本机的局域网IPv4地址，没有返回null
	 */
	public static String getLocalIpAddress() {
		return getIpAddress(false);
	}

	private static String getIpAddress(boolean isPublic) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress() && !address.isLinkLocalAddress()
							&& address.isSiteLocalAddress() != isPublic) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Failures are printed and give the same null as no match.
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 网络状态 0：无网络 1：移动网络 2：wifi
	 */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one still connecting, counts as none.
		if (info == null || !info.isConnected()) {
			return Network.NETWORK_STATE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return Network.NETWORK_STATE_WIFI;
		}
		// Every connected type other than wifi counts as mobile.
		return Network.NETWORK_STATE_MOBIEL;
	}

	/**
	 * 网络运营商名称
	 */
	public static String getNetworkOperator(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkOperatorName();
	}

	/**
	 * 是否竖屏
	 */
	public static boolean isScreenOriatationPortrait(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	/**
	 * 版本名称
	 */
	public static String getAppVersionName(Context context) {
		try {
			// An unknown package or other failure gives "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 屏幕分辨率 宽*高
	 */
	public static String getScreenDisplay(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Width and height in pixels, joined by '*', e.g. 1080*1920.
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static String mapToJson(Map<String, String> map) {
		// Each map entry becomes a JSON string field, with quotes and escapes added by JSONObject.
		return new JSONObject(map).toString();
	}

	/**
	 * 最上层的Activity是否属于packageName
	 */
	public static boolean isActiviyTop(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// A null or empty task list gives false; otherwise the package of the first task's top
		// activity is compared.
		return tasks != null && !tasks.isEmpty() && packageName.equals(tasks.get(0).topActivity.getPackageName());
	}
}
