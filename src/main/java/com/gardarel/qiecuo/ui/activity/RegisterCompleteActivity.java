/*
 * Shown after a successful registration, this screen logs in at once with the mobile number and
 * password passed in its intent extras, and stores the returned user locally when the login fully
 * succeeds. The title bar's right button and the back key both open MainActivity with checkId set
 * so the radioMy tab is selected. The go-main button opens MainActivity without that extra. The
 * complete-info button opens InfoPersonalActivity with woher set to 1 and keeps this screen open.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gardarel.manager.log.BerLogEntry;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.MD5;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.UserUtils;
import com.gardarel.qiecuo.util.XingeUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.register_complete_activity)
public class RegisterCompleteActivity extends BerActivity {
	@ViewInject(R.id.btnCompleteInfo)
	private TextView btnCompleteInfo;

	@Override
	public void initView() {
		// The right-button listener skips the rest of the registration: it opens MainActivity with
		// checkId set to R.id.radioMy and finishes this screen, so pressing back does not return
		// here.
		setCusTitleBar(0, R.id.txtTitle, R.id.btnRight, R.string.register_complete_title, R.string.skit,null, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle extras = new Bundle();
				extras.putInt("checkId", R.id.radioMy);
				showActivity(MainActivity.class,extras);
				finish();
			}
		});
		
		// Login runs only when the starting intent carries extras; RegisterMobileVerifyActivity
		// passes the same bundle it sent to user.add, so mobile and password here are the ones
		// just registered.
		Bundle extras = getIntent().getExtras();
		if (NotNull.isNotNull(extras)) {
			String mobile = extras.getString("mobile");
			String password = extras.getString("password");
			doLogin(mobile, password);
		}
		
	}

	/**
	 * 点击back键进入主页
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the ACTION_DOWN half of a back press is acted on, so one press opens MainActivity
		// once rather than on both down and up; the event is still passed to the superclass
		// afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Bundle extras = new Bundle();
			extras.putInt("checkId", R.id.radioMy);
			showActivity(MainActivity.class,extras);
			finish();
		}
		return super.dispatchKeyEvent(event);
	}
	
    /**
	 * 执行登录
	 */
	private void doLogin(final String mobile , String password) {
		LogUtils.s("---------------注册完成，执行登录！");
		BerHttpClient hc = BerHttpClient.getInstance(this);
		String loginUrl = Config.LOGIN_SERVER_URL + "/passport-web/login/dologin.xhtml";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("username", mobile);
		// The password is sent as its MD5 digest, while the intent extras carry it as typed.
		params.put("password", MD5.getMD5(password));
		hc.post(loginUrl, params,new BerRequestCallBack<String>(this) {
			@Override
			public void onStart(){};
			@Override
			public void proSuccessData(JsonResult jsonResult) {
				// Code "0" means the request itself succeeded and the ntype field inside data then
				// tells how the login went, defaulting to "0" when absent; any other code just
				// shows the server's desc text.
				if ("0".equals(jsonResult.getCode())) {
					String data = jsonResult.getData();
					String nType = JsonTools.getString(data, "ntype", "0");
					String user = JsonTools.getString(data, "member", "");
					
					// ntype 0 is full success, 1 shows the user-missing message, 2 the
					// bad-password message, and any other value is ignored without feedback.
					if ("0".equals(nType)) {// 完全登录成功
						// The member JSON is parsed into a User; only a non-null result is saved
						// through UserUtils, registered with XingeUtils and set as the log user
						// id, so an empty member string stores nothing and shows no message.
						User tiaoMa = JsonTools.getObject(user, User.class);
						if (NotNull.isNotNull(tiaoMa)) {
							UserUtils.setUser(RegisterCompleteActivity.this, tiaoMa);
							XingeUtils.registerXinge(getApplicationContext());
							BerLogEntry.setUserId(tiaoMa.getId());
						}
					}else if("1".equals(nType)){
						CustomToast.showToast(RegisterCompleteActivity.this, R.string.user_not_exist);
					}else if("2".equals(nType)){
						CustomToast.showToast(RegisterCompleteActivity.this, R.string.pwd_not_valid);
					}
				}else{
					CustomToast.showToast(RegisterCompleteActivity.this, jsonResult.getDesc());
				}
			}
		});
	}
	//方法使用了注解：@ViewInject(@viewID)，@OnClick({views})
		@OnClick(value = { R.id.btnCompleteInfo, R.id.btnCompleteGoMain })
		private void onXutilsClick(View view) {
			// Info opens InfoPersonalActivity with woher 1 and leaves this screen in the back
			// stack; go-main opens MainActivity without a checkId extra and finishes this screen.
			switch (view.getId()) {
			case R.id.btnCompleteInfo:
				Bundle bundle = new Bundle();
				bundle.putInt("woher", 1);
				showActivity(InfoPersonalActivity.class, bundle);
				break;
			case R.id.btnCompleteGoMain:
				showActivity(MainActivity.class);
				finish();
				break;
			default:

				break;
			}
		}

}
