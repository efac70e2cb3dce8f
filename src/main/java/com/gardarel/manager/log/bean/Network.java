/*
 * Maps the integer network-type codes to the strings "mobile", "wifi" or "none".
 */
package com.gardarel.manager.log.bean;

/**
 * 网络类
 */
public class Network {

	// 网络类型定义：0：无网络 1：移动网络 2：wifi
	public static final int NETWORK_STATE_NONE = 0;
	public static final int NETWORK_STATE_MOBIEL = 1;
	public static final int NETWORK_STATE_WIFI = 2;

	/**
	 * 获取网络状态
	 * @param networkType
	 * @return
	 */
	public static String getNetworkValue(int networkType){
		String networkStr = "none";

		// Any code other than 1 or 2, including 0 and unknown values, gives "none".
		switch(networkType){
			case NETWORK_STATE_MOBIEL:
				networkStr = "mobile";
				break;
			case NETWORK_STATE_WIFI:
				networkStr = "wifi";
				break;
			default:
				networkStr = "none";
		}

		return networkStr;
	}

}
