/*
 * Asks for an authorization code and returns it to the caller under "authCode" with result code
 * 10001, which GameAuthActivity uses to tell manual entry apart from a scan. An absent code shows
 * a toast and keeps the screen open.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 输入授权码
 */
@ContentView(R.layout.game_auth_input_activity)
public class GameAuthInputActivity extends BerActivity {

	@ViewInject(R.id.edtGameAuthInput)
	private EditText edtGameAuthInput;

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.game_auth_input_hint, 0, null, null);
	}

	@OnClick({ R.id.btnGameAuthCommit })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnGameAuthCommit:// 提交授权码
			Intent intent = new Intent();
			String authCode = edtGameAuthInput.getText().toString();
			if (!NotNull.isNotNull(authCode)) {
				CustomToast.showToast(this, "授权码不能为空");
				return;
			}
			intent.putExtra("authCode", authCode);
			// Returning 10001 instead of a standard result code is what routes the caller into its
			// manual-entry branch.
			setResult(10001, intent);
			finish();
			break;
		}
	}
}
