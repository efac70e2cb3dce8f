/*
 * Loads a web page whose address and title come from the intent into a WebView. JavaScript is on,
 * UTF-8 is the default text encoding, and clicked links open inside the same view.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 通用网页页面：extras 中 "url" 为网页地址，"title" 为标题
 */
@ContentView(R.layout.common_web)
public class CommonWebActivity extends BerActivity {
	@ViewInject(R.id.webview)
	private WebView webView;
	private String url = "";
	private String title = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The url is loaded only after super.onCreate has returned.
		loadData();
	}

	@Override
	public void getIntentData() {
		super.getIntentData();
		if (NotNull.isNotNull(bundle)) {
			url = bundle.getString("url");
			// Either value becomes null when its extra is missing.
			title = bundle.getString("title");
		}
	}

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, title, null, null, null);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setJavaScriptEnabled(true);
		//页面内的链接在本页打开
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// Returning true tells the WebView the link was handled here, by loading it in
				// this same view.
				return true;
			}
		});
	}

	@Override
	public void loadData() {
		webView.loadUrl(url);
	}
}
