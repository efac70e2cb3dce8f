/*
 * Shows one race notice as a web page. onCreate reads the notice id, the race id and the sharing
 * fields from the launching bundle, builds the notice page URL from the two ids and loads it into
 * the WebView that initView has configured. Links followed inside the page open in the same view.
 * The right button shares the notice using the stored title, description, race name, image path
 * and that same URL.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.util.ShareUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 赛事公告详情
 *
 */
@ContentView(R.layout.racenotice_detail_ctivity)
public class RaceNoticeDetailsActivity extends BerActivity {
	@ViewInject(R.id.imbBack)
    private ImageButton imbBack;	
	@ViewInject(R.id.imbRight)
    private ImageButton imbRight;
	@ViewInject(R.id.txtTitle)
    private TextView  txtTitle;
    @ViewInject(R.id.webRaceNoticeDetail)
    private WebView webView;
    private String id = "";
    private String raceId ="";
    private String title = "";
    private String desc = "";
    private String url = "";
    private String path = "";
    private String gameName = "";
    
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a bundle, no URL is built and no page is loaded.
		if(NotNull.isNotNull(bundle)){
			// A failed read is only logged; the URL is still built from whichever fields were set.
			try {
				id = bundle.getString("id");
				raceId = bundle.getString("raceId");
				title = bundle.getString("title");
				desc = bundle.getString("desc");
				path = bundle.getString("path");
				gameName = bundle.getString("gameName");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The page is identified by both ids, for example notice.html?raceId=R&id=N.
			url = Config.HTML5_URL+"/api/notice.html?raceId="+raceId+"&id="+id;
			LogUtils.s("url--------------------------------->"+url);
		    webView.loadUrl(url);
		}
		
   	}
	
    
	
	@Override
	public void initView() {	
		imbBack.setVisibility(View.VISIBLE);
		txtTitle.setText(R.string.game_notice_detail);
		//去除滑动条横线
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
    	webView.setHorizontalScrollBarEnabled(false);// 水平不显示
    	webView.setHorizontalScrollbarOverlay(false);
    	webView.setVerticalScrollBarEnabled(false); // 垂直不显示
    	webView.setVerticalScrollbarOverlay(false);
    	webView.setScrollbarFadingEnabled(false);//关闭滑动条自动消失
    	webView.getSettings().setBuiltInZoomControls(false);//隐藏缩放按钮
    	webView.getSettings().setJavaScriptEnabled(true);
	    webView.setWebViewClient(new WebViewClient(){
	        // Loading the link here and returning true keeps navigation inside this WebView
	        // instead of passing the link to another app.
	        public boolean shouldOverrideUrlLoading(WebView view,String url){
	        	view.loadUrl(url);
	        	return true;
		   }
	       });
		
	}

	
	@OnClick({R.id.imbBack,R.id.imbRight})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.imbBack:
			this.finish();
			break;
		case R.id.imbRight: //分享
			// url is the one built in onCreate, so the shared link points at the page shown here.
			ShareUtils.getShareGameNotice(this, title, desc, gameName, path, url);
			break;
		}
	}


}
