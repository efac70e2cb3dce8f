// Stand-in for the Baidu map SDK's MarkerOptions, written for this project.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {
	private LatLng position;
	private String title;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	Marker build() {
		Marker marker = new Marker();
		marker.position = position;
		marker.title = title;
		return marker;
	}
}
