// Stand-in for the Baidu search SDK's PoiSearch, written for this project: answers from the small
// local table of places below, never the network. Results reach the listener on the main thread.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
	/** uid, name, address, city, latitude, longitude, tags (the keyword also matches these, or holds the name). */
	private static final String[][] PLACES = {
			{"sz01", "深圳市体育中心", "福田区笋岗西路3001号", "深圳市", "22.5563", "114.0942", "体育场馆;运动"},
			{"sz02", "福田体育公园", "福田区新洲路与红荔西路交汇处", "深圳市", "22.5528", "114.0435", "体育场馆;运动;公园"},
			{"sz03", "香蜜湖体育中心", "福田区香梅路1018号", "深圳市", "22.5473", "114.0283", "运动;游泳;网球"},
			{"sz04", "深圳湾体育中心", "南山区滨海大道3001号", "深圳市", "22.5223", "113.9446", "体育场馆;运动"},
			{"sz05", "罗湖体育馆", "罗湖区东门中路", "深圳市", "22.5531", "114.1232", "体育场馆;运动"},
			{"sz06", "莲花山公园", "福田区红荔路6030号", "深圳市", "22.5586", "114.0620", "公园;景点"},
			{"sz07", "深圳书城中心城", "福田区福中一路2014号", "深圳市", "22.5452", "114.0556", "书店"},
			{"gz01", "天河体育中心", "天河区天河路299号", "广州市", "23.1392", "113.3279", "体育场馆;运动"},
			{"gz02", "越秀山体育场", "越秀区应元路2号", "广州市", "23.1398", "113.2687", "体育场馆;运动"},
			{"gz03", "广州塔", "海珠区阅江西路222号", "广州市", "23.1125", "113.3307", "景点"},
			{"bj01", "国家体育场", "朝阳区国家体育场南路1号", "北京市", "39.9990", "116.3974", "体育场馆;运动"},
			{"bj02", "工人体育馆", "朝阳区工人体育场北路", "北京市", "39.9341", "116.4532", "体育场馆;运动"},
			{"bj03", "北京大学", "海淀区颐和园路5号", "北京市", "39.9929", "116.3109", "高校"},
	};

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * Places of the city (any city when empty) matching the keyword. With none there but some in
	 * other cities, the error is AMBIGUOUS_KEYWORD with those cities as suggestions.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		List<PoiInfo> found = find(option.keyword, option.city);
		PoiResult result = page(found, option.pageNum, option.pageCapacity);
		if (found.isEmpty() && option.city != null && option.city.length() > 0) {
			Map<String, CityInfo> cities = new LinkedHashMap<String, CityInfo>();
			for (PoiInfo poi : find(option.keyword, "")) {
				CityInfo info = cities.get(poi.city);
				if (info == null) {
					info = new CityInfo();
					info.city = poi.city;
					cities.put(poi.city, info);
				}
				info.num++;
			}
			if (!cities.isEmpty()) {
				result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
				result.suggestCityList = new ArrayList<CityInfo>(cities.values());
			}
		}
		deliver(result);
		return true;
	}

	/** Places matching the keyword within the radius of the location, nearest first. */
	public boolean searchNearby(PoiNearbySearchOption option) {
		if (option.location == null) {
			return false;
		}
		final LatLng center = option.location;
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		for (PoiInfo poi : find(option.keyword, "")) {
			if (distance(center, poi.location) <= option.radius) {
				found.add(poi);
			}
		}
		Collections.sort(found, (a, b) -> Double.compare(distance(center, a.location), distance(center, b.location)));
		deliver(page(found, option.pageNum, option.pageCapacity));
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		// Only error is set here; the real PoiDetailResult also carries the place's details, such
		// as its name, address and location, when found.
		final PoiDetailResult result = new PoiDetailResult();
		result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		for (String[] p : PLACES) {
			if (p[0].equals(option.uid)) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
			}
		}
		mainHandler.post(() -> {
			if (listener != null) {
				listener.onGetPoiDetailResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		mainHandler.removeCallbacksAndMessages(null);
	}

	private static List<PoiInfo> find(String keyword, String city) {
		List<PoiInfo> list = new ArrayList<PoiInfo>();
		for (String[] p : PLACES) {
			boolean keywordOk = keyword == null || p[1].contains(keyword) || p[2].contains(keyword)
					|| p[6].contains(keyword) || keyword.contains(p[1]);
			boolean cityOk = city == null || city.length() == 0 || p[3].startsWith(city);
			if (keywordOk && cityOk) {
				PoiInfo poi = new PoiInfo();
				poi.uid = p[0];
				poi.name = p[1];
				poi.address = p[2];
				poi.city = p[3];
				poi.location = new LatLng(Double.parseDouble(p[4]), Double.parseDouble(p[5]));
				list.add(poi);
			}
		}
		return list;
	}

	private static PoiResult page(List<PoiInfo> found, int pageNum, int pageCapacity) {
		PoiResult result = new PoiResult();
		int from = pageNum * pageCapacity;
		if (from >= found.size()) {
			result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			result.allPoi = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + pageCapacity)));
		}
		return result;
	}

	/** Great-circle distance in metres. */
	private static double distance(LatLng a, LatLng b) {
		double lat1 = Math.toRadians(a.latitude), lat2 = Math.toRadians(b.latitude);
		double dLat = lat2 - lat1, dLng = Math.toRadians(b.longitude - a.longitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private void deliver(final PoiResult result) {
		mainHandler.post(() -> {
			if (listener != null) {
				listener.onGetPoiResult(result);
			}
		});
	}
}
