// Stand-in for the Baidu search SDK's SuggestionSearch, written for this project: the project only
// creates it, sets its listener and destroys it.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
