/*
 * Shows the invite-card screen, whose button forwards the raceId extra this screen was started
 * with, unchanged, to EasyInviteJoinActivity, which can open this screen again through its third
 * menu entry.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 *用户发送邀请卡（邀请码） 
 */
@ContentView(R.layout.easy_invite_block_activity)
public class EasyInviteBlockActivity extends BerActivity {
	@ViewInject(R.id.edtEasyTeamNumber)
	private EditText edtEasyTeamNumber;
	@ViewInject(R.id.btnEasyInviteJoin)
	private Button btnEasyInviteJoin;
	
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack,R.id.txtTitle,0,getString(R.string.easy_create),null,null, null);
		
		btnEasyInviteJoin.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The raceId comes from this screen's own intent extras, so the join menu can look
				// up the same race again.
				bundle.putString("raceId", getStringExtra("raceId"));
				showActivity(EasyInviteJoinActivity.class, bundle);
			}
		});
	}
}
