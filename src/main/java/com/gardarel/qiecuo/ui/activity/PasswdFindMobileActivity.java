/*
 * Runs the first step of password recovery: the user enters a phone number, requests an SMS code,
 * then submits that code for the server to check. The get-code button leads to doCheckMobile. That
 * method asks the server whether the number is registered, and only then starts the countdown and
 * calls doSendMObileVerifyCode. The next button leads to doVerifyCode, which opens
 * PasswdFindResetActivity with the mobile and code on a "0" reply. All three requests share
 * mObileTimeCount, and their failure paths call its setViewProperty.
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
import com.gardarel.qiecuo.util.TimeCount;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 密码找回-短信填写
 */
@ContentView(R.layout.passwd_retrieve_activity)
public class PasswdFindMobileActivity extends BerActivity {

    @ViewInject(R.id.edtBindMob)
    private ClearEditText edtBindMob;
    @ViewInject(R.id.edtValidateNum)  //验证码
    private ClearEditText edtValidateNum;
    @ViewInject(R.id.btnGetVerfyNum)
    private Button btnGetVerfyNum;

    @ViewInject(R.id.btnNext)
    private Button btnNext;

    /**
     * Created once in initView and reused by every request callback. onCreate calls initView right
     * after super.onCreate, so the field is set before any button can trigger a request.
     */
    private TimeCount mObileTimeCount = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void initView() {
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.retreieve_pwd_title, 0, null, null);
        // Starts disabled because the watcher fires only on later edits. Without this, an
        // untouched empty form would begin with an active button.
        btnNext.setEnabled(false);
        // Both fields share one watcher, so a change in either one re-evaluates the pair.
        edtBindMob.addTextChangedListener(mTextWatcher);
        edtValidateNum.addTextChangedListener(mTextWatcher);

        //验证码读秒
        mObileTimeCount = new TimeCount(60 * 1000, 1000, btnGetVerfyNum, "重新获取",true);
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
            // Reads both fields instead of using s, because s holds only whichever field just
            // changed. Clearing either field turns btnNext gray and disabled again.
            String mobile = getText(edtBindMob);
            String code = getText(edtValidateNum);
            //根据输入内容是否为空决定是否可以进行下一步
            if (NotNull.isNotNull(mobile) && NotNull.isNotNull(code)) {
                btnNext.setEnabled(true);
                btnNext.setBackgroundResource(R.drawable.btn_red_circle);
            } else {
                btnNext.setEnabled(false);
                btnNext.setBackgroundResource(R.drawable.btn_gray_circle);
            }

        }
    };

    /**
     * 点击事件
     *
     * @param v
     */
    @OnClick({R.id.btnGetVerfyNum, R.id.btnNext})
    private void onClick(View v) {
        // The watcher only ensures both fields are non-empty before btnNext is enabled. The format
        // checks happen only here.
        switch (v.getId()) {
            case R.id.btnGetVerfyNum:
                // Requesting a code needs only the mobile field. It must be non-empty and pass
                // CheckoutUtils.isPhone before the server is contacted.
                String mobile1 = getText(edtBindMob);
                if (!NotNull.isNotNull(mobile1)) {
                    CustomToast.showToast(context, getString(R.string.tip_input_null_mobile));
                } else if (!CheckoutUtils.isPhone(mobile1)) {
                    CustomToast.showToast(context, getString(R.string.tip_input_mobile_error));
                } else {
                    doCheckMobile(mobile1);
                }

                break;
            case R.id.btnNext:
                String mobile = getText(edtBindMob);
                String verifyCode = getText(edtValidateNum);
                if (!NotNull.isNotNull(mobile)) {
                    CustomToast.showToast(context, getString(R.string.tip_input_null_mobile));
                } else if (!CheckoutUtils.isPhone(mobile)) {
                    CustomToast.showToast(context, getString(R.string.tip_input_mobile_error));
                } else if (!NotNull.isNotNull(verifyCode)) {
                    CustomToast.showToast(context, getString(R.string.tip_input_null_verify));
                } else if (!(CheckoutUtils.isNumber(verifyCode) && verifyCode.length() >= 4 && verifyCode.length() <= 6)) {
                    CustomToast.showToast(context, getString(R.string.tip_input_verify_error));
                } else {
                    // Reached only after four checks pass in order: non-empty mobile, valid phone,
                    // non-empty code, then a code that CheckoutUtils.isNumber accepts with a
                    // length of 4 to 6. For example, "1234" and "123456" pass, while "123" shows
                    // tip_input_verify_error.
                    doVerifyCode(mobile,verifyCode);
                }
                break;
            default:
                break;
        }
    }


    // 验证手机号码是否存在接口
    private void doCheckMobile(final String mobile) {
        BerHttpClient httpClicnet = BerHttpClient.getInstance(this);
        String url = Config.SERVER_USER_URL + "/user.mobile_exists";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);

        httpClicnet.post(url, params, new BerRequestCallBack<String>(this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                // A code of "0" is the only reply treated as success. Any other code shows the
                // server's desc text.
                if ("0".equals(jsonResult.getCode())) {
                    boolean result = true;
                    try {
                        // Boolean.parseBoolean returns true only for the text "true" in any letter
                        // case. A null or any other data value therefore yields false and is
                        // reported as an unregistered number.
                        result = Boolean.parseBoolean(jsonResult.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!result) {
                        CustomToast.showToast(context, "该手机号未注册");
                    } else {
                        // The countdown starts before the send request goes out. The failure paths
                        // in doSendMObileVerifyCode therefore call setViewProperty on this
                        // countdown, which is already running.
                        mObileTimeCount.start();
                        doSendMObileVerifyCode(mobile);
                    }

                } else {
                    CustomToast.showToast(PasswdFindMobileActivity.this, jsonResult.getDesc());
                }
            }

            @Override
            public void proFailure(HttpException error, String msg) {
                LoadingUtils.closeLoadingDialog();
                super.proFailure(error, msg);
                // On network failure this also calls the countdown's setViewProperty, as each
                // failure path of the three requests does.
                mObileTimeCount.setViewProperty();
            }
        });
    }

    // 发送验证码
    private void doSendMObileVerifyCode(String mobile) {
        BerHttpClient httpClicnet = BerHttpClient.getInstance(PasswdFindMobileActivity.this);
        String loginUrl = Config.SERVER_USER_URL + "/user.send_validecode";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        // The same smstype value find_pwd is sent to the verify endpoint in doVerifyCode, so both
        // requests name the same SMS purpose.
        params.put("smstype", "find_pwd");
        httpClicnet.post(loginUrl, params, new BerRequestCallBack<String>(this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    CustomToast.showToast(context, "验证码发送成功");
                } else {
                    // A non-"0" reply also calls setViewProperty, because doCheckMobile already
                    // started the countdown before this request.
                    mObileTimeCount.setViewProperty();
                    CustomToast.showToast(PasswdFindMobileActivity.this, jsonResult.getDesc());
                }
            }

            @Override
            public void proFailure(HttpException error, String msg) {
                LoadingUtils.closeLoadingDialog();
                super.proFailure(error, msg);
                mObileTimeCount.setViewProperty();
            }

        });
    }


    /**
     *  对短信验证码进行校验
     */
    private void doVerifyCode(final String mobile,final String code) {
        BerHttpClient httpClicnet = BerHttpClient.getInstance(PasswdFindMobileActivity.this);
        String url = Config.SERVER_USER_URL + "/user.verfy_validecode";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("smstype", "find_pwd");

        httpClicnet.post(url, params, new BerRequestCallBack<String>() {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    //验证成功，进入重置密码界面
                    Bundle extras = new Bundle();
                    if (NotNull.isNotNull(extras)) {
                        // PasswdFindResetActivity reads back these keys, mobile and verifyCode,
                        // with getStringExtra and sends them to the reset endpoint.
                        extras.putString("mobile",mobile);
                        extras.putString("verifyCode", code);
                    }
                    // This activity is not finished here, so it stays on the back stack beneath
                    // the reset screen.
                    showActivity(PasswdFindResetActivity.class, extras);
                } else {
                    mObileTimeCount.setViewProperty();
                    CustomToast.showToast(PasswdFindMobileActivity.this.context,
                            jsonResult.getDesc());
                }
            }

            @Override
            public void proFailure(HttpException error, String msg) {
                mObileTimeCount.setViewProperty();
            }
        });
    }



}
