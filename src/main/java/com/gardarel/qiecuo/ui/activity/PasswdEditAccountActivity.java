/*
 * Entry screen for the account password: it shows the logged-in user's Qiecuo id and opens the
 * password edit screen when the button is tapped.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 账户密码修改首页
 */
@ContentView(value = R.layout.password_edit_account_activity)
public class PasswdEditAccountActivity extends BerActivity {

	@ViewInject(value = R.id.txtUsername)
	private TextView txtUsername;
	@ViewInject(value = R.id.btnModifyPassword)
	private Button btnModifyPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0,
				R.string.account_password, 0, null, null);
		// A stored logged-in user is required here, because its Qiecuo id is read and shown
		// directly.
		User user = UserUtils.getUser(context);
		txtUsername.setText(user.getQiecuoId());
	}

	@OnClick(value = { R.id.btnModifyPassword })
	public void bindViewEvent(View v) {
		// Any click bound here opens the edit screen; only the modify button is bound.
		showActivity(PasswdEditActivity.class);
	}

}
