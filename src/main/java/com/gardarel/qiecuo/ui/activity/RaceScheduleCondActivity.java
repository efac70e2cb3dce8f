/*
 * Shows the schedule status screen from its layout, sets up the title bar with the back button and
 * the race_cond_title text, and calls bindEvent after the base setup.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;

/**
 * 赛程状态界面
 */
@ContentView(R.layout.race_condition_query_activtiy)
public class RaceScheduleCondActivity extends BerActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindEvent();
		
	}
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.race_cond_title, 0, null, null);
		
	}
	
    /**绑定事件*/
	private void bindEvent() {}
    
}
