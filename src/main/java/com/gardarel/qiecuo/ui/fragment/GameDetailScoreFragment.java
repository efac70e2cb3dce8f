/*
 * Shows a race's detail pages in a ViewPager under a RadioGroup, using the race and start tab from
 * the arguments. There are two child pages, intro at position 0 and notice at position 1. initView
 * installs the radio listener before initData runs, so the initial radioGroup.check in initData
 * moves the pager through that listener. raceDetailIndex 0 selects intro and 1 selects notice.
 */
package com.gardarel.qiecuo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.gardarel.mobilelib.base.BerFragment;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.view.ViewPagerFixed;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.adapter.MyRaceFragmentAdapter;
import com.gardarel.qiecuo.model.Race;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明：赛事比分
 *
 */

public class GameDetailScoreFragment extends BerFragment {
	@ViewInject(R.id.radioGroup) private RadioGroup radioGroup; //赛事详情的RadioGrop
	@ViewInject(R.id.viewPager) private ViewPagerFixed viewPager;	//底部赛事切换
	/**
	 * The list order is the pager order; initData clears it first, so a repeated onCreateView does
	 * not add the pages twice.
	 */
	private List<Fragment> listFragment = new ArrayList<Fragment>();	//最底部详情页面
	private Race mRace ;	//赛事
	private View rootView;
	/**
	 * Start tab read from raceDetailIndex; getInt returns 0 when the key is absent, so that case
	 * opens the intro page.
	 */
	private int index = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.game_detail_single_score_fragment, container, false);
		ViewUtils.inject(GameDetailScoreFragment.this, rootView);
		initView(rootView);
		//初始化数据
		initData();
		return rootView;
	}
	
	
	/**
	 * 方法说明：获取Fragment实例对象
	 */
	
	public static GameDetailScoreFragment newInstant(Race race,int index){
		// The index is stored under "raceDetailIndex", the key initData reads.
		GameDetailScoreFragment thisFragment = new GameDetailScoreFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("race", race);
		bundle.putInt("raceDetailIndex", index);
		thisFragment.setArguments(bundle);
		return thisFragment;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}


	private void initData() {
		mRace = (Race)getArguments().getSerializable("race");
		index = getArguments().getInt("raceDetailIndex");
		RaceIntroFragment introFragment = RaceIntroFragment.newInstant(mRace);
		RaceNoticeFragment noticeFragment = RaceNoticeFragment.newInstant(mRace);
		listFragment.clear();
		listFragment.add(introFragment);
		listFragment.add(noticeFragment);
		
		LogUtils.i(GameDetailScoreFragment.class, "赛事详情索引:"+index);
		String tabIntro = getContext().getString(R.string.game_detail_tab_introduced);
		String tabSchedule = getContext().getString(R.string.game_detail_tab_score);
		String tabNotice = getContext().getString(R.string.game_detail_tab_notice);
		String[] pageTitle = { tabIntro,tabSchedule,tabNotice};
		// The child fragment manager is used because the pages are nested inside this fragment.
		MyRaceFragmentAdapter adapter = new MyRaceFragmentAdapter(getChildFragmentManager(), listFragment,pageTitle);
		viewPager.setAdapter(adapter);
		// Any other index checks nothing, leaving the pager on its first page.
		if(index== 0){
			radioGroup.check(R.id.rdbRaceIntro);
		}else if(index == 1){
			radioGroup.check(R.id.rdbRaceNotice);
		}
		
	}
	
	private void initView(View view) {
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Maps each radio id to its pager position, 0 for intro and 1 for notice; other
				// ids are ignored.
				if(checkedId == R.id.rdbRaceIntro){
					viewPager.setCurrentItem(0);
				}else if(checkedId == R.id.rdbRaceNotice){
					viewPager.setCurrentItem(1);
				}
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		
	}
	
}
