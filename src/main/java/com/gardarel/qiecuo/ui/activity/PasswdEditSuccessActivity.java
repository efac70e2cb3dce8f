/*
 * Confirms a successful password change and offers a button that opens the login screen.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 修改密码-成功
 */
@ContentView(value = R.layout.password_edit_success_activity)
public class PasswdEditSuccessActivity extends BerActivity {

	@ViewInject(value = R.id.btnPasswdEditGoLogin)
	private Button btnPasswdEditGoLogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0,
				R.string.passwd_edit_success, 0, null, null);

	}

	@OnClick(value = { R.id.btnPasswdEditGoLogin })
	public void bindViewEvent(View v) {
		// Finishing after starting login removes this screen from the back stack, so pressing back
		// on the login screen does not return here.
		showActivity(LoginActivity.class);
		PasswdEditSuccessActivity.this.finish();
	}

}
