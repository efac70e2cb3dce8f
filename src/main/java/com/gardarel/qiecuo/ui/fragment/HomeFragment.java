/*
 * Home screen with three entries, whose clicks are routed by the xUtils @OnClick method. My Games
 * and Judge first check the login state, and when the user is logged out they show a please-login
 * toast and open the login screen instead. The race list opens without any check.
 */
package com.gardarel.qiecuo.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardarel.mobilelib.base.BerFragment;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.ui.activity.GameAuthPagerListActivity;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.MyGameListActivity;
import com.gardarel.qiecuo.ui.activity.RaceAndActListActivity;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 说明：主页
 *
 */

public class HomeFragment extends BerFragment {
	
	private View rootView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.menu_home_fragment, container, false);
		// This injection is what wires the @OnClick method below, so clicks do nothing without it.
		ViewUtils.inject(HomeFragment.this, rootView);
		initView();
		bindEvent();
		initData();
		return rootView;
	}
	/**
	 * 方法说明：注解方式点击事件
	 */
	@OnClick({R.id.linearHomeMyGame,R.id.linearHomeJudge,R.id.linearHomeRace})
	private void onXutilsClick(View v){
		switch (v.getId()) {
		case R.id.linearHomeMyGame:
			// The login state is checked on every click, so logging in later takes effect without
			// rebuilding the fragment.
			if(UserUtils.isLogin(getContext())){
				IntentUtils.showActivity(getContext(), MyGameListActivity.class);
			}else{
				CustomToast.showToast(getActivity(), getString(R.string.please_login));
				IntentUtils.showActivity(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.linearHomeJudge:
			if(UserUtils.isLogin(getContext())){
				IntentUtils.showActivity(getContext(), GameAuthPagerListActivity.class);
			}else{
				CustomToast.showToast(getActivity(), getString(R.string.please_login));
				IntentUtils.showActivity(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.linearHomeRace:
			// The race and activity list needs no login.
			IntentUtils.showActivity(getActivity(), RaceAndActListActivity.class);
			break;
		default:
			break;
		}
	}
	
	private void bindEvent() {
		
	}

	private void initData() {
		
	}

	private void initView() {
		
	}

	
}
