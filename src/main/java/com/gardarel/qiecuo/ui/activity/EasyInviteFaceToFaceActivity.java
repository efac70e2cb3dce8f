/*
 * Face-to-face invitation screen that sets the back button and creation title. Its
 * GridPasswordView is bound from the layout by injection.
 */
package com.gardarel.qiecuo.ui.activity;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.view.gridpasswordview.GridPasswordView;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 面对面邀请
 */
@ContentView(R.layout.easy_invite_facetoface_activity)
public class EasyInviteFaceToFaceActivity extends BerActivity{
	@ViewInject(R.id.gridPasswordView)
	private GridPasswordView gridPasswordView;
	
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack,R.id.txtTitle,0,getString(R.string.easy_create),null,null, null);
		
	}
}
