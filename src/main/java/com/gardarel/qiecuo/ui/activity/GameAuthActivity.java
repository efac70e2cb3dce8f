/*
 * Lets the user submit a game authorization code either by scanning it or by typing it. The scan
 * button opens the QR capture screen, and the input button opens GameAuthInputActivity, which
 * returns result code 10001 carrying "authCode". onActivityResult sends a 10001 result to
 * ScannerProUtils.commitJudgeInput and any other result to ScannerProUtils.process, both given
 * this handler. Message 10001 or 10002 on the handler opens GameAuthPagerListActivity and closes
 * this screen.
 */
package com.gardarel.qiecuo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.view.qrcode.MipcaActivityCapture;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.ScannerProUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * 选择授权类型
 */
@SuppressLint("HandlerLeak")
@ContentView(R.layout.game_auth_layout)
public class GameAuthActivity extends BerActivity {

	/**
	 * Receives outcome messages from ScannerProUtils. Codes 10001 and 10002 lead to the same
	 * navigation, and any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			if (what == 10001) {
				showActivity(GameAuthPagerListActivity.class);
				finish();
			} else if (what == 10002) {
				showActivity(GameAuthPagerListActivity.class);
				finish();
			}
		};
	};

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.game_score_title, 0, null, null);
	}

	@OnClick({ R.id.btnGameAuthQrcode, R.id.btnGameAuthInput })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnGameAuthQrcode:// 扫描授权码
			showActivityForResult(MipcaActivityCapture.class, 1);
			break;
		case R.id.btnGameAuthInput:// 手工输入授权码
			showActivityForResult(GameAuthInputActivity.class, 10001);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		User user = UserUtils.getUser(context);
		// Nothing happens unless a user is stored and an intent came back, so a screen closed
		// without returning data is ignored.
		if (NotNull.isNotNull(user) && NotNull.isNotNull(data)) {
			// The branch depends on the result code, not the request code. Only the manual-entry
			// screen sets 10001, so any other result with data is read as a scan under "result".
			if (resultCode == 10001) {//手工输入授权
				String authCode = data.getExtras().getString("authCode");
				ScannerProUtils.commitJudgeInput(handler, this, authCode, user.getNickname(), user.getId());
			} else {//直接扫描授权
				String result = data.getExtras().getString("result");
				ScannerProUtils.process(handler, this, result);
			}
		}
	}
}
