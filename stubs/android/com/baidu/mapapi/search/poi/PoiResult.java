// Stand-in for the Baidu search SDK's PoiResult, written for this project.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	List<PoiInfo> allPoi;
	List<CityInfo> suggestCityList;

	/** Null unless error is NO_ERROR. */
	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	/** Cities holding matches, when error is AMBIGUOUS_KEYWORD. */
	public List<CityInfo> getSuggestCityList() {
		return suggestCityList;
	}
}
