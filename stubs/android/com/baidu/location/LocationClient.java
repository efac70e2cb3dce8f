// Stand-in for the Baidu location SDK's LocationClient, written for this project: reports, on the
// main thread, the fixed local position below instead of asking the network or GPS.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** The position every report gives. */
	static String province = "广东省";
	static String city = "深圳市";
	static String district = "福田区";
	static String address = "广东省深圳市福田区福中三路";
	static double latitude = 22.543;
	static double longitude = 114.057;
	static int locType = BDLocation.TypeNetWorkLocation;

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private final Runnable report = this::report;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			mainHandler.post(report);
		}
	}

	public void stop() {
		started = false;
		mainHandler.removeCallbacks(report);
	}

	/** Asks for one more report; only a started client answers. */
	public int requestLocation() {
		// Returns 1 only when not started and 0 otherwise; the real client also returns 2 when no
		// listener is registered and 6 when requests come too close together.
		if (!started) {
			return 1;
		}
		mainHandler.removeCallbacks(report);
		mainHandler.post(report);
		return 0;
	}

	/** The address fields are filled only when the option asks for them; a scan span of 1s or more repeats. */
	private void report() {
		BDLocation location = new BDLocation();
		location.locType = locType;
		location.latitude = latitude;
		location.longitude = longitude;
		if (option.isNeedAddress) {
			location.province = province;
			location.city = city;
			location.district = district;
			location.addrStr = address;
		}
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(location);
		}
		if (started && option.scanSpan >= 1000) {
			mainHandler.postDelayed(report, option.scanSpan);
		}
	}
}
