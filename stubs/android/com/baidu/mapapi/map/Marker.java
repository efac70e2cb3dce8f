// Stand-in for the Baidu map SDK's Marker, written for this project.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
	LatLng position;
	String title;

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return title;
	}
}
