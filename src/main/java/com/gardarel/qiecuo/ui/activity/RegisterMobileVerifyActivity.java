/*
 * Collects a new account's mobile number, SMS code, password twice and nickname, and submits them
 * to the server's user.add call. Sending a code is a chain: a local format check, then
 * user.mobile_exists, and only if the number is free a 60-second TimeCountBlue countdown on the
 * send button plus user.send_validecode, with setViewProperty called on that countdown when the
 * send fails. Two text watchers keep the next button enabled only while all five fields are
 * non-empty, and the nickname watcher also shows how many characters remain out of 12. After a
 * successful registration the same bundle goes to RegisterCompleteActivity, which logs in with it.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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
import com.gardarel.qiecuo.util.TimeCountBlue;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

@ContentView(R.layout.mobile_verify_activity)
public class RegisterMobileVerifyActivity extends BerActivity {
	@ViewInject(R.id.btnSendVerifyCode)
	private Button btnSendVerifyCode;
	@ViewInject(R.id.txtNickCount)
	private TextView txtNickCount;
	@ViewInject(R.id.edtMobileVerifyCode)
	private EditText edtMobileVerifyCode;
	@ViewInject(R.id.edtMobileVerify)
	private EditText edtMobileVerify;
	@ViewInject(R.id.btnMobileVerifyNext)
	private TextView btnMobileVerifyNext;
	@ViewInject(R.id.edtNickname)
	private EditText edtNickname;
  @ViewInject(R.id.edtRegisterPwdRedo)
  private EditText edtRegisterPwdRedo;
  @ViewInject(R.id.edtRegisterPwd)
  private EditText edtRegisterPwd;
	/**
	 * Null until doCheckMobile finds the number free; each later successful check replaces it with
	 * a fresh countdown.
	 */
	private TimeCountBlue mObileTimeCountBlue = null;
	/**
	 * One bundle is reused for every submit, so each press of next overwrites its four keys before
	 * it is sent to user.add and then forwarded to RegisterCompleteActivity.
	 */
	private Bundle extras = new Bundle();
	/**
	 * Cached field values shared by both watchers: mTextWatcher refreshes all five,
	 * mTextWatcherNick refreshes only nick, and both enable checks read these copies.
	 */
	String verify = "";
	String code = "";
	String passwd = "";
	String passwdRedo = "";
	String nick = "";

	@Override
	public void initView() {
		setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.register_user_title, 0, null, null);
		// Next starts disabled and is enabled only by the watchers once every field has text.
		btnMobileVerifyNext.setEnabled(false);
		edtMobileVerify.addTextChangedListener(mTextWatcher);
		edtMobileVerifyCode.addTextChangedListener(mTextWatcher);
    edtRegisterPwd.addTextChangedListener(mTextWatcher);
    edtRegisterPwdRedo.addTextChangedListener(mTextWatcher);
		// The nickname field has its own watcher so that it can also update the remaining-length
		// counter.
		edtNickname.addTextChangedListener(mTextWatcherNick);
	}

	TextWatcher mTextWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {

		}

		// Runs after any edit to the four non-nickname fields; it re-reads all five so the enable
		// test sees current text, and it switches the button background together with the enabled
		// state.
		public void afterTextChanged(Editable s) {
			verify = getText(edtMobileVerify);
			code = getText(edtMobileVerifyCode);
      passwd = getText(edtRegisterPwd);
      passwdRedo = getText(edtRegisterPwdRedo);
			nick = getText(edtNickname);
			if (NotNull.isNotNull(verify) && NotNull.isNotNull(code)&& 
					NotNull.isNotNull(passwd)&&NotNull.isNotNull(passwdRedo)&& NotNull.isNotNull(nick)) {
				btnMobileVerifyNext.setEnabled(true);
				btnMobileVerifyNext.setBackgroundResource(R.drawable.btn_red_circle);
			} else {
				btnMobileVerifyNext.setEnabled(false);
				btnMobileVerifyNext.setBackgroundResource(R.drawable.btn_gray_circle);
			}
		}
	};
	
	/**
	 * content holds the nickname text as last passed to onTextChanged, which runs before
	 * afterTextChanged, so size measures the current nickname; maxSize is the length the counter
	 * counts down from.
	 */
	private CharSequence content;
	private int size = 0;
	private static final int maxSize = 12;
	TextWatcher mTextWatcherNick = new TextWatcher() {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			content = s;
		}

		public void beforeTextChanged(CharSequence s, int start,
				int count, int after) {

		}

		public void afterTextChanged(Editable s) {
			nick = getText(edtNickname);
			if (NotNull.isNotNull(verify) && NotNull.isNotNull(code)&& 
					NotNull.isNotNull(passwd)&&NotNull.isNotNull(passwdRedo)&& NotNull.isNotNull(nick)) {
				btnMobileVerifyNext.setEnabled(true);
				btnMobileVerifyNext.setBackgroundResource(R.drawable.btn_red_circle);
			} else {
				btnMobileVerifyNext.setEnabled(false);
				btnMobileVerifyNext.setBackgroundResource(R.drawable.btn_gray_circle);
			}
			// The counter shows maxSize minus the length followed by 字, so it goes negative past
			// 12: 5 characters show 7 in the normal color, while 14 show -2 in the over-limit
			// color.
			size = content.length();
			if (size > maxSize) {
				txtNickCount.setText((maxSize - size) + "字");
				txtNickCount.setTextColor(0xffd21a24);
			} else {
				txtNickCount.setText((maxSize - size) + "字");
				txtNickCount.setTextColor(0xffd0d0d0);
			}
		}
	};
	// @OnClick用于点击事件，可以多个组件共用一个方法，直接写组件id，以逗号隔开
		@OnClick(value = {R.id.btnSendVerifyCode, R.id.txtAgreeAgreement, R.id.btnMobileVerifyNext})
		private void onClick(View view) {
			// Send-code path: an empty or badly formatted number stops here with a toast before
			// any request, and a valid one goes on to doCheckMobile.
			switch (view.getId()) {
			case R.id.btnSendVerifyCode:
				String mobile = getText(edtMobileVerify);
				if (!NotNull.isNotNull(mobile)) {
					CustomToast.showToast(context,getString(R.string.tip_input_null_mobile));
					return;
				} else if (!CheckoutUtils.isPhone(mobile)) {
					CustomToast.showToast(context,getString(R.string.tip_input_mobile_error));
					return;
				}
				doCheckMobile(mobile);
				break;
			// Opens the user agreement page in CommonWebActivity, with the URL built from
			// Config.HTML5_URL plus Config.USER_AGREEMENT.
			case R.id.txtAgreeAgreement:// 点击进入服务协议
				Bundle extrasAgree = new Bundle();
				extrasAgree.putString("url", Config.HTML5_URL+ Config.USER_AGREEMENT);
				extrasAgree.putString("title", getString(R.string.register_agreement));
				showActivity(CommonWebActivity.class, extrasAgree);
				break;
			case R.id.btnMobileVerifyNext:// 下一步
				// Next re-validates the fields because the watchers check only emptiness: the
				// number must pass isPhone, the code must be all digits with a length from 4 to 6,
				// the password must pass isValidPasswd and equal the repeat, and the nickname must
				// be non-empty. For example a code of 123 or 1234567 is rejected and 12345 passes.
				mobile = getText(edtMobileVerify);
				String verifyCode = getText(edtMobileVerifyCode);
				if (!NotNull.isNotNull(mobile)) {
					CustomToast.showToast(context,getString(R.string.tip_input_null_mobile));
					return;
				} else if (!CheckoutUtils.isPhone(mobile)) {
					CustomToast.showToast(context,getString(R.string.tip_input_mobile_error));
					return;
				} 
				if (!NotNull.isNotNull(verifyCode)) {
					CustomToast.showToast(context,getString(R.string.tip_input_null_verify));
					return;
				} else if (!CheckoutUtils.isNumber(verifyCode) || (verifyCode.length() < 4||verifyCode.length()>6)) {
					CustomToast.showToast(context,getString(R.string.tip_input_verify_error));
					return;
				}
				// These locals shadow the passwd and passwdRedo fields, so the values cached by
				// the watchers are left unchanged.
				String passwd = getText(edtRegisterPwd);
				String passwdRedo = getText(edtRegisterPwdRedo);
				if (!NotNull.isNotNull(passwd)) {
					CustomToast.showToast(context,getString(R.string.tip_register_null_paddwd));
					return;
				}else if(!CheckoutUtils.isValidPasswd(passwd)){
					CustomToast.showToast(context,getString(R.string.tip_input_pwd_verify_fial));
					return;
				}
				if (!NotNull.isNotNull(passwdRedo)) {
					CustomToast.showToast(context,getString(R.string.tip_register_null_paddwd_again));
					return;
				}else if(!passwd.equals(passwdRedo)){
					CustomToast.showToast(context,getString(R.string.tip_input_pwd_error));
					return;
				}
				
				String nickname=getText(edtNickname);
				if(!NotNull.isNotNull(nickname)){
				  CustomToast.showToast(context, "昵称不能为空");
				  return;
				}
				
				// The password goes into the bundle as typed; user.add receives it that way, and
				// RegisterCompleteActivity later hashes it with MD5 for its login.
				extras.putString("mobile", mobile);
				extras.putString("password", passwd);
				extras.putString("nickname", nickname);
				extras.putString("verifyCode", verifyCode);
				doCommitRegister(extras);
				break;
			default:
				break;
			}
		}

	private void doCommitRegister(final Bundle bundle) {
		BerHttpClient hc = BerHttpClient.getInstance(activity);
		// Registration posts password, mobile, code and nickname from the bundle, with channel
		// always set to Android.
		String url = Config.SERVER_USER_URL + "/user.add";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("password", bundle.getString("password"));
		params.put("mobile", bundle.getString("mobile"));
		params.put("code", bundle.getString("verifyCode"));
		params.put("nickname", bundle.getString("nickname"));
		params.put("channel", "Android");
		hc.post(url, params, new BerRequestCallBack<String>(activity) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				// On code 0 the same bundle is forwarded so RegisterCompleteActivity can log in,
				// then this screen is finished; any other code shows the server's desc and leaves
				// the form as filled.
				if ("0".equals(jsonResult.getCode())) {
					showActivity(RegisterCompleteActivity.class, bundle);
		    		CustomToast.showToast(context, "注册成功");
		    		activity.finish();
				} else {
					CustomToast.showToast(activity, jsonResult.getDesc());
				}
			}
		});
	}

	
	private void doVerifyCode(final String mobile, final String code) {
		BerHttpClient hc = BerHttpClient.getInstance(this);
		String loginUrl = Config.SERVER_USER_URL + "/user.verfy_validecode";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("code", code);
		params.put("smstype", "register");
		hc.post(loginUrl, params, new BerRequestCallBack<String>() {
			
			@Override
			public void onStart(){}; 

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				if ("0".equals(jsonResult.getCode())) {
					Bundle extras = new Bundle();
					if (NotNull.isNotNull(extras)) {
						extras.putString("mobile", mobile);
						extras.putString("verifyCode", code);
					}
					showActivity(RegisterPasswdActivity.class, extras); 
				} else {
					CustomToast.showToast(RegisterMobileVerifyActivity.this, jsonResult.getDesc());
				}
			}
			
			@Override
			public void proFailure(HttpException error, String msg) {
				try {
					mObileTimeCountBlue.setViewProperty();
				} catch (Exception e) {
					CustomToast.showToast(context, "系统异常");
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 验证手机号
	 * 
	 * @param mobile
	 */
	private void doCheckMobile(final String mobile) {
		BerHttpClient hc = BerHttpClient.getInstance(this);
		String url = Config.SERVER_USER_URL + "/user.mobile_exists";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		hc.post(url, params, new BerRequestCallBack<String>(this) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				// On code 0 data is read as a boolean; Boolean.parseBoolean returns false for
				// anything but true ignoring case, null included, so any other reply counts as the
				// number being free.
				if ("0".equals(jsonResult.getCode())) {
					boolean isUse = false;
					try {
						isUse = Boolean.parseBoolean(jsonResult.getData());
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (isUse) {
						CustomToast.showToast(context, "该手机号已被注册");
					} else {
						// The 60000 ms countdown with 1000 ms ticks starts before the send request
						// is made, and its label text is handed to TimeCountBlue.
						mObileTimeCountBlue = new TimeCountBlue(60000, 1000, btnSendVerifyCode, "重新获取",true);
						mObileTimeCountBlue.start();
						doSendMObileVerifyCode(mobile);
					}
				} else {
					CustomToast.showToast(RegisterMobileVerifyActivity.this, jsonResult.getDesc());
				}
			}

			@Override
			public void proFailure(HttpException error, String msg) {
				// The loading dialog is closed before the base failure handling runs.
				LoadingUtils.closeLoadingDialog();
				super.proFailure(error, msg);
			}
		});
	}

	/**
	 * 发送手机验证码
	 * 
	 * @param mobile
	 */
	private void doSendMObileVerifyCode(final String mobile) {
		BerHttpClient hc = BerHttpClient.getInstance(this);
		String loginUrl = Config.SERVER_USER_URL + "/user.send_validecode";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mobile);
		params.put("smstype", "register");
		hc.post(loginUrl, params, new BerRequestCallBack<String>(this) {

			@Override
			public void proSuccessData(JsonResult jsonResult) {
				LoadingUtils.closeLoadingDialog();
				// A non-zero code or a transport failure calls setViewProperty on the countdown
				// that doCheckMobile created just before this request.
				if ("0".equals(jsonResult.getCode())) {
					CustomToast.showToast(context, "验证码发送成功");
				} else {
					mObileTimeCountBlue.setViewProperty();
					CustomToast.showToast(RegisterMobileVerifyActivity.this, jsonResult.getDesc());
				}
			}

			@Override
			public void proFailure(HttpException error, String msg) {
				LoadingUtils.closeLoadingDialog();
				super.proFailure(error, msg);
				mObileTimeCountBlue.setViewProperty();
			}
		});
	}

}
