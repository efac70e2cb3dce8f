/*
 * Runs the second step of password recovery: the user types a new password twice and submits it
 * with the mobile and SMS code passed in by PasswdFindMobileActivity. A shared TextWatcher keeps
 * btnComplete enabled only while both fields hold text. onClick validates the pair and then calls
 * doFindPasswd, which posts the reset. On a "0" reply, setUser is called with null, LoginActivity
 * is opened, and this screen finishes.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.CheckoutUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.ClearEditText;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码找回-重置界面
 */
@ContentView(R.layout.passwd_reset_activity)
public class PasswdFindResetActivity extends BerActivity {

    @ViewInject(R.id.btnComplete)
    private Button btnComplete;
    @ViewInject(R.id.edtPassword)
    private ClearEditText edtPassword;
    @ViewInject(R.id.edtConfirmPwd)
    private ClearEditText edtConfrimPwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.reset_pwd_title, 0, null, null);
        // Disabled at start because the watcher reacts only to edits. It turns on once both fields
        // hold text.
        btnComplete.setEnabled(false);
        edtPassword.addTextChangedListener(mTextWatcher);
        edtConfrimPwd.addTextChangedListener(mTextWatcher);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @OnClick({R.id.btnComplete})
    private void onClick(View v) {
        // 获取重置密码
        String passwd = getText(edtPassword);
        String passwdRedo = getText(edtConfrimPwd);

        // Checks run in a fixed order and stop at the first failure: empty password,
        // CheckoutUtils.isValidPasswd, empty confirmation, then exact equality. A mismatch message
        // can therefore only appear for a password that already passed the validity rule.
        if (!NotNull.isNotNull(passwd)) {
            CustomToast.showToast(context, getString(R.string.tip_register_null_paddwd));
        } else if (!CheckoutUtils.isValidPasswd(passwd)) {
            CustomToast.showToast(context, getString(R.string.tip_input_pwd_verify_fial));
        } else if (!NotNull.isNotNull(passwdRedo)) {
            CustomToast.showToast(context, getString(R.string.tip_register_null_paddwd_again));
        } else if (!passwd.equals(passwdRedo)) {
            CustomToast.showToast(context, getString(R.string.tip_input_pwd_error));
        } else {
            // 进行密码重置
            String mobile = getStringExtra("mobile");
            // Both extras were put into the Bundle by PasswdFindMobileActivity.doVerifyCode, after
            // the server accepted the code there.
            String code = getStringExtra("verifyCode");
            doFindPasswd(mobile, code, passwd);
        }

    }


    /**
     * 使用手机号码和验证码重置密码
     */
    private void doFindPasswd(String phoneNum, String code, String passwd) {
        BerHttpClient httpClicnet = BerHttpClient.getInstance(this);
        String url = Config.SERVER_USER_URL + "/user.find_pwd";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("mobile", phoneNum);
        param.put("code", code);
        // The password is sent as typed. The confirmation field serves only the equality check in
        // onClick.
        param.put("password", passwd);
        httpClicnet.post(url, param, new BerRequestCallBack<String>() {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    CustomToast.showToast(PasswdFindResetActivity.this, "密码已重置，请重新登录");
                    //密码重置成功，跳转至登录界面
                    UserUtils.setUser(PasswdFindResetActivity.this.context, null);
                    // UserUtils.setUser is called with null before LoginActivity opens. finish
                    // then removes this screen, so Back does not return to the reset form.
                    showActivity(LoginActivity.class);
                    finish();

                } else {
                    CustomToast.showToast(PasswdFindResetActivity.this, jsonResult.getDesc());
                }
            }

            @Override
            public void proFailure(HttpException error, String msg) {
            }
        });
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Both fields are read on every edit, so emptying either one disables btnComplete and
            // switches it back to the gray background.
            String passwd = getText(edtPassword);
            String confirm = getText(edtConfrimPwd);
            //根据输入内容是否为空决定是否可以提交
            if (NotNull.isNotNull(passwd) && NotNull.isNotNull(confirm)) {
                btnComplete.setEnabled(true);
                btnComplete.setBackgroundResource(R.drawable.btn_red_circle);
            } else {
                btnComplete.setEnabled(false);
                btnComplete.setBackgroundResource(R.drawable.btn_gray_circle);
            }
        }
    };


}
