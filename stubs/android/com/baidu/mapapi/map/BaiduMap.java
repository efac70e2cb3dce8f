// Stand-in for the Baidu map SDK's BaiduMap, written for this project: keeps the markers put on it
// and the marker click listener.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	final List<Marker> markers = new ArrayList<Marker>();
	OnMarkerClickListener markerClickListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	/**
	 * Returns Marker here; the real BaiduMap.addOverlay returns Overlay, which callers cast.
	 */
	public Marker addOverlay(MarkerOptions options) {
		Marker marker = options.build();
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}
}
