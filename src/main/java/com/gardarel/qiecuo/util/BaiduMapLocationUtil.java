/*
 * Wraps one shared Baidu LocationClient. initParams builds it once with high accuracy, bd09ll
 * coordinates, addresses and a 5000 ms scan span. setLocation swaps in the receiver and then
 * starts the client or asks it for a new fix, and Stop halts it. initParams must run before
 * setLocation or Stop.
 */
package com.gardarel.qiecuo.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位：initParams后setLocation开始定位，结果交给BaiduMapLocation，直到Stop
 */
public class BaiduMapLocationUtil {

	private static LocationClient mLocationClient;
	private static BaiduMapLocation mBaiduMapLocation;

	/**
	 * The single registered listener forwards to whichever receiver setLocation stored last, so a
	 * later caller replaces the earlier one.
	 */
	private static BDLocationListener mListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mBaiduMapLocation != null) {
				mBaiduMapLocation.onReceiveLocation(location);
			}
		}
	};

	/**
	 * 初始化定位参数：高精度、百度经纬度、需要地址，每5秒定位一次
	 */
	public static void initParams(Context context) {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(context);
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setCoorType("bd09ll");
			option.setScanSpan(5000);
			option.setIsNeedAddress(true);
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(mListener);
		}
	}

	/**
	 * 开始定位，结果回调给location
	 */
	public static void setLocation(BaiduMapLocation location) {
		mBaiduMapLocation = location;
		// A client that is already started is asked for a fresh fix instead of being started
		// again.
		if (mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else {
			mLocationClient.start();
		}
	}

	/**
	 * 停止定位
	 */
	public static void Stop() {
		mLocationClient.stop();
	}

	public interface BaiduMapLocation {
		void onReceiveLocation(BDLocation location);
	}
}
