// Stand-in for the Baidu search SDK's PoiDetailResult, written for this project.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
