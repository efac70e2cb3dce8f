/*
 * Holds strings that a WebView page reads through the annotated getters; native code fills them
 * with the setters before the page asks.
 */
package com.gardarel.qiecuo.util;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * 战绩图表页面(assets/index.html)的数据接口，页面通过window.myObject读取标题、胜率和饼图数据
 */
public class JSInterface {

	private String title;
	private String winRate;
	/** [{name, value, color}, ...] */
	private String jsonData;

	public JSInterface(Context context, Handler handler, WebView webView) {
	}

	@JavascriptInterface
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@JavascriptInterface
	public String getWinRate() {
		return winRate;
	}

	public void setWinRate(String winRate) {
		this.winRate = winRate;
	}

	@JavascriptInterface
	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
}
