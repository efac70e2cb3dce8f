/*
 * Password step of a registration flow: it reads a password and its repeat, and enables the next
 * button only while both have text. On next the password must pass CheckoutUtils.isValidPasswd and
 * equal the repeat; any failed check shows a toast and keeps this screen. When both checks pass,
 * the password is added to the extras this screen was started with, and those extras go on to
 * RegisterAvatarActivity.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.CheckoutUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.register_activity)
public class RegisterPasswdActivity extends BerActivity {
	@ViewInject(R.id.btnRegisterNext)
	private TextView btnRegisterNext;
	@ViewInject(R.id.edtRegisterPwdRedo)
	private EditText edtRegisterPwdRedo;
	@ViewInject(R.id.edtRegisterPwd)
	private EditText edtRegisterPwd;
	/**
	 * Holds the password read on the last press of next; the watcher uses its own local copy
	 * instead.
	 */
	private String passwd;
	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.register_passwd_title, 0, null, null);
		btnRegisterNext.setEnabled(false);
		edtRegisterPwd.addTextChangedListener(mTextWatcher);
		edtRegisterPwdRedo.addTextChangedListener(mTextWatcher);
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {
			
		}

		public void afterTextChanged(Editable s) {
			// Both fields are re-read on every edit to either one, so the button state always
			// reflects the two current texts.
			String passwd = getText(edtRegisterPwd);
			String passwdRedo = getText(edtRegisterPwdRedo);
			if (NotNull.isNotNull(passwd) && NotNull.isNotNull(passwdRedo)) {
				btnRegisterNext.setEnabled(true);
				btnRegisterNext.setBackgroundResource(R.drawable.btn_red_circle);
			} else {
				btnRegisterNext.setEnabled(false);
				btnRegisterNext.setBackgroundResource(R.drawable.btn_gray_circle);
			}
		}
	};
	
	// @OnClick用于点击事件，可以多个组件共用一个方法，直接写组件id，以逗号隔开
	@OnClick(value = { R.id.btnRegisterNext })
	private void onClick(View view) {
		// The labelled switch lets each failed check leave with break click, which skips the
		// hand-off below the way a return would.
		click:switch(view.getId()){
			case R.id.btnRegisterNext:
				passwd = getText(edtRegisterPwd);
				String passwdRedo = getText(edtRegisterPwdRedo);
				if (!NotNull.isNotNull(passwd)) {
					CustomToast.showToast(context,getString(R.string.tip_register_null_paddwd));
					break click;
				}else if(!CheckoutUtils.isValidPasswd(passwd)){
					CustomToast.showToast(context,getString(R.string.tip_input_pwd_verify_fial));
					break click;
				}
				if (!NotNull.isNotNull(passwdRedo)) {
					CustomToast.showToast(context,getString(R.string.tip_register_null_paddwd_again));
					break click;
				}else if(!passwd.equals(passwdRedo)){
					CustomToast.showToast(context,getString(R.string.tip_input_pwd_error));
					break click;
				}
				// The incoming extras are reused, so whatever keys the previous screen put in
				// travel on to RegisterAvatarActivity together with the added password.
				Bundle extras = getIntent().getExtras();
				extras.putString("password", passwd);
				
				showActivity(RegisterAvatarActivity.class, extras);
				break;
			default:
				break;
		}
	}
}
