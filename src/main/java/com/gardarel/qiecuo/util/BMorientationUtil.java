/*
 * Runs Baidu map POI keyword searches and draws the hits on a shared map through one static
 * singleton listener. getInstance creates that listener, and initParams stores the context and map
 * and registers the listener with new search clients. setAddr starts a search, and the reply
 * arrives asynchronously in onGetPoiResult. A tapped marker triggers a detail search that is
 * answered in onGetPoiDetailResult.
 */
package com.gardarel.qiecuo.util;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;

public class BMorientationUtil implements OnGetPoiSearchResultListener,OnGetSuggestionResultListener
{
	public static BMorientationUtil instance=null;
	private static BaiduMap mBaiduMap;
	private static Context mcontext;
	private static PoiSearch mPoiSearch = null;
	private static SuggestionSearch mSuggestionSearch = null;

	private BMorientationUtil(){}
	public static BMorientationUtil getInstance()
	{
		if(instance==null){
			instance=new BMorientationUtil();
		}
		return instance;
	}
	/**
	 * Call this after getInstance, since the current value of instance is what gets registered as
	 * the listener.
	 */
	public static void initParams(Context context, BaiduMap baiduMap){
		mcontext=context;
		mBaiduMap=baiduMap;

		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(instance);
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(instance);

	}
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result){
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			CustomToast.showToast(mcontext, "抱歉，未找到结果", 5000);
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result){
		// Error codes other than the three tested here fall through with no message.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			CustomToast.showToast(mcontext, "抱歉，未找到结果", 5000);
			return;
		}else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			// The overlay becomes the marker click listener so that taps reach
			// MyPoiOverlay.onPoiClick.
			mBaiduMap.clear();
			PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(result);
			overlay.addToMap();
			overlay.zoomToSpan();
			return;
		}else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			// This case is only logged: for cities A and B the text is 在A,B,找到结果.
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			LogUtils.i(BMorientationUtil.class,strInfo);
			return;
		}
	}

	private class MyPoiOverlay extends PoiOverlay{

		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			mPoiSearch.searchPoiDetail(new PoiDetailSearchOption().poiUid(poi.uid));
			return true;
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		
	}

	public static void setAddr(String addr){
		// Results arrive later in onGetPoiResult, and initParams must have run so that mPoiSearch
		// is set.
		mPoiSearch.searchInCity(new PoiCitySearchOption().city("").keyword(addr));
	}
	
	/**
	 * After this, setAddr needs a new initParams call.
	 */
	public static void destroy(){
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
	}
}
