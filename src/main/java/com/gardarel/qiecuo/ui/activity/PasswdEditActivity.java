/*
 * Lets the logged-in user change their password. A shared TextWatcher enables the submit button
 * only while all three fields have text. Tapping the button validates the fields in order and,
 * when all checks pass, posts the user id with the old and new passwords to the user server. On
 * success the stored user is cleared, the success screen opens and this screen closes.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.CheckoutUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */
@ContentView(value = R.layout.password_edit_activity)
public class PasswdEditActivity extends BerActivity {

	@ViewInject(value = R.id.edtCurrentPassword)
	private EditText edtCurrentPassword;
	@ViewInject(value = R.id.edtNewPwd)
	private EditText edtNewPwd;
	@ViewInject(value = R.id.edtReturePwd)
	private EditText edtReturePwd;
	@ViewInject(value = R.id.btnTijiao)
	private Button btnTijiao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void initView() {
		
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0,
				R.string.modify_password, 0, null, null);

		// One watcher serves all three fields; it is a field initialised at construction, so it
		// already exists when initView attaches it.
		edtCurrentPassword.addTextChangedListener(mTextWatcher);
		edtNewPwd.addTextChangedListener(mTextWatcher);
		edtReturePwd.addTextChangedListener(mTextWatcher);
	}

	@OnClick(value = { R.id.btnTijiao })
	public void bindViewEvent(View v) {
		// The checks stop at the first failure and show one toast each: current password present
		// and valid, new password present and valid, confirmation present, then new password and
		// confirmation equal. The button's enabled state covers only non-empty fields, so the
		// format and match checks happen here.
		String passwd = getText(edtCurrentPassword);
		String passwdnew = getText(edtNewPwd);
		String passwdRedo = getText(edtReturePwd);

		if (!NotNull.isNotNull(passwd)) {
			CustomToast.showToast(this,
					getString(R.string.tip_input_pwd_now));
		} else if(!CheckoutUtils.isValidPasswd(passwd)) {
			CustomToast.showToast(context, getString(R.string.tip_input_pwd_verify_fial));
		}else if (!NotNull.isNotNull(passwdnew)) {
			CustomToast.showToast(this,
					getString(R.string.tip_input_pwd_new));
		} else if (!CheckoutUtils.isValidPasswd(passwdnew)) {
			CustomToast.showToast(context, getString(R.string.tip_input_pwd_verify_fial));
		} else if (!NotNull.isNotNull(passwdRedo)) {
			CustomToast.showToast(this,
					getString(R.string.tip_input_pwd_again));
		} else if (!passwdnew.equals(passwdRedo)) {

			CustomToast.showToast(context, getString(R.string.tip_input_pwd_error));
		} else {
			// The id sent to the server comes from the stored logged-in user.
			User user = UserUtils.getUser(context);
			doEditPasswd(user.getId(), passwd, passwdnew);
		}
	}

	/**
	 * 提交修改密码
	 */
	private void doEditPasswd(String id, String passwd, String passwdnew) {
		BerHttpClient client = BerHttpClient.getInstance(this);
		String url=Config.SERVER_USER_URL+"/user.update_pwd";
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		param.put("password", passwd);
		param.put("newpwd", passwdnew);

		client.post(url, param,
				new BerRequestCallBack<String>() {

					@Override
					public void proSuccessData(JsonResult jsonResult) {
						LoadingUtils.closeLoadingDialog();

						// Code "0" means the change succeeded. The stored user is set to null, so
						// the next screen sends the user to log in again.
						if ("0".equals(jsonResult.getCode())) {
							showActivity(PasswdEditSuccessActivity.class);
							UserUtils.setUser(context, null);
							PasswdEditActivity.this.finish();
						} else {
							// Any other code shows the server's description and leaves the form as
							// it is.
							CustomToast.showToast(PasswdEditActivity.this,
									jsonResult.getDesc());
						}
					}

					@Override
					public void proFailure(HttpException error, String msg) {
					}

				});
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Reads all three fields again on every edit rather than using s, because the button
			// state depends on all of them together.
			String pwd = getText(edtCurrentPassword);
			String pwdNew = getText(edtNewPwd);
			String pwdComfirm = getText(edtReturePwd);
			if (NotNull.isNotNull(pwd) && NotNull.isNotNull(pwdNew) && NotNull.isNotNull(pwdComfirm)) {
				btnTijiao.setEnabled(true);
				btnTijiao.setBackgroundResource(R.drawable.btn_red_circle);
			} else {
				btnTijiao.setEnabled(false);
				btnTijiao.setBackgroundResource(R.drawable.btn_gray_circle);
			}
		}
	};
	
}
