/*
 * Confirmation screen after a successful signup; it reads the race and teamId from the bundle in
 * initView. For individual races (raceType 1), the description is hidden and the button opens
 * MyGameListActivity. For any other type, the button opens TeamMemberActivity for the new team and
 * finishes. Both the title-bar back button and the hardware back key reopen
 * GameDetailSingleActivity with CLEAR_TOP and finish this screen.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.Race;
import com.gardarel.qiecuo.model.Team;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 报名成功（带限制）界面
 */
@ContentView(R.layout.applygame_succeed_activity)
public class ApplyGameSucceedSuActivity extends BerActivity implements View.OnClickListener {

	@ViewInject(R.id.linearApplyDesc)
	private LinearLayout linearApplyDesc;
	@ViewInject(R.id.btnComplete)
	private Button btnComplete;
	/**
	 * Server data from the signup call; only the team branch of onClick uses it.
	 */
	private String teamId;
	private Race mRace;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bindEvent();
	}
	
	private void bindEvent() {
		btnComplete.setOnClickListener(this);
	}
	
	/**
	 * 初始化View对象
	 */
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.apply_succeed, 0,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击返回，回到赛事详情界面
				Bundle bundle = new Bundle();
				bundle.putSerializable("race", mRace);
				bundle.putInt("raceIndex", 0);
				bundle.putInt("raceDetailIndex", 0);
				
				// CLEAR_TOP reuses an existing detail screen in the task and removes the
				// activities above it, so the signup screens drop off the back stack.
				showActivityByFlags(GameDetailSingleActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
				finish();
			}
		}, null);
		
		if(NotNull.isNotNull(bundle)){
			mRace = (Race) bundle.getSerializable("race");
			teamId = bundle.getString("teamId");
			// Types other than 1 and 2 leave the description and button text at their layout
			// defaults.
			Integer raceType = mRace.getRaceType();
			if(1 == raceType){
				linearApplyDesc.setVisibility(View.GONE);
				btnComplete.setText(R.string.show_my_race);
			}else if(2 == raceType){
				linearApplyDesc.setVisibility(View.VISIBLE);
				btnComplete.setText(R.string.apply_succeed_complete);
			}
		}
	}

	/**
	 * 取得控件的点击事件
	 */
	@Override
	public void onClick(View v) {
		// Any value other than 1 takes the team-management path.
		int raceType = mRace.getRaceType();
		if(1 == raceType){
			IntentUtils.showActivity(this, MyGameListActivity.class) ;
		}else{
			//批量组队，跳转到队员管理界面
			Bundle bundle = new Bundle();
			Team team = new Team();
			team.setId(teamId);
			bundle.putSerializable("team", team);
			bundle.putSerializable("race", mRace);
			// The tag value 1 is passed unchanged to TeamMemberActivity.
			bundle.putInt("team_manage_tag", 1);
			showActivity(TeamMemberActivity.class, bundle);
			finish();
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			//点击返回，回到赛事详情界面
			Bundle bundle = new Bundle();
			bundle.putSerializable("race", mRace);
			bundle.putInt("raceIndex", 0);
			bundle.putInt("raceDetailIndex", 0);
			
			showActivityByFlags(GameDetailSingleActivity.class, bundle, Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			// Returning true consumes the back key so the default finish does not also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
