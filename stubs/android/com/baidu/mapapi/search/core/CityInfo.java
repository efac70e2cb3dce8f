// Stand-in for the Baidu search SDK's CityInfo, written for this project.
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
	public int num;
}
