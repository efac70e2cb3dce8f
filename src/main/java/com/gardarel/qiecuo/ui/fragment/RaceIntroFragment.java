/*
 * Shows a race's detail page in a WebView. newInstant stores the Race in the fragment arguments.
 * onCreateView inflates the layout, injects the WebView, sets it up and loads the HTML5 detail
 * address built from the race id.
 */
package com.gardarel.qiecuo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gardarel.mobilelib.base.BerFragment;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 说明：赛事介绍，显示赛事的详情网页
 *
 */
public class RaceIntroFragment extends BerFragment {
	@ViewInject(R.id.webRaceIntro) private WebView webRaceIntro;
	private Race mRace;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.race_intro_fragment, container, false);
		// Injection has to come before any use of webRaceIntro, which is null until then.
		ViewUtils.inject(RaceIntroFragment.this, rootView);
		webRaceIntro.getSettings().setDefaultTextEncodingName("UTF-8");
		webRaceIntro.getSettings().setJavaScriptEnabled(true);
		webRaceIntro.setWebViewClient(new WebViewClient() {
			// Keeps clicked links inside this WebView instead of handing them elsewhere.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The race is read from the arguments that newInstant sets, so the fragment needs to be
		// created through that factory.
		mRace = (Race) getArguments().getSerializable("race");
		if (NotNull.isNotNull(mRace)) {
			// For race id 12 this loads Config.HTML5_URL + "/api/detail.html?raceId=12"; without a
			// race the view stays blank.
			webRaceIntro.loadUrl(Config.HTML5_URL + "/api/detail.html?raceId=" + mRace.getId());
		}
		return rootView;
	}

	/**
	 * 方法说明：获取Fragment实例对象
	 */
	public static RaceIntroFragment newInstant(Race race) {
		RaceIntroFragment thisFragment = new RaceIntroFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("race", race);
		thisFragment.setArguments(bundle);
		return thisFragment;
	}
}
