// Stand-in for the Baidu search SDK's SuggestionResult, written for this project.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {
}
