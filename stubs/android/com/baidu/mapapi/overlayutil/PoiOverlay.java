// Stand-in for the Baidu map SDK's overlayutil PoiOverlay, written for this project: one marker per
// place of a PoiResult, in order; a click on one of them calls onPoiClick with its index.
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlay implements BaiduMap.OnMarkerClickListener {
	private final BaiduMap baiduMap;
	private final List<Marker> markers = new ArrayList<Marker>();
	private PoiResult poiResult;

	public PoiOverlay(BaiduMap baiduMap) {
		this.baiduMap = baiduMap;
	}

	public void setData(PoiResult poiResult) {
		this.poiResult = poiResult;
	}

	public PoiResult getPoiResult() {
		return poiResult;
	}

	/**
	 * Unlike the overlayutil class, a second call keeps the markers of the first instead of
	 * removing them before adding.
	 */
	public void addToMap() {
		if (poiResult == null || poiResult.getAllPoi() == null) {
			return;
		}
		List<PoiInfo> all = poiResult.getAllPoi();
		for (int i = 0; i < all.size(); i++) {
			markers.add(baiduMap.addOverlay(new MarkerOptions().position(all.get(i).location).title(all.get(i).name)));
		}
	}

	/** The stand-in map draws nothing, so there is no visible span to change. */
	public void zoomToSpan() {
	}

	public boolean onPoiClick(int index) {
		return false;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		int index = markers.indexOf(marker);
		return index >= 0 && onPoiClick(index);
	}
}
