/*
 * Lets the signed-in user bind or change their phone number, or collect a number for a third-party
 * flow. initView picks the wording from the extras and the stored user. A shared TextWatcher
 * enables the submit button only while both fields hold text. The code button validates the
 * number, asks the server whether it is already used, then starts mObileTimeCount and requests an
 * SMS code. The submit button validates both fields and either returns the number to the caller or
 * posts the change and updates the stored user; every request treats code "0" as success.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.TimeCount;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 绑定手机号，修改手机号
 */
@ContentView(R.layout.mobile_edit_activity)
public class MobileEditActivity extends BerActivity {

    @ViewInject(R.id.edtMobileVerify)
    private EditText edtMobileVerify;
    @ViewInject(R.id.edtMobileVerifyCode)
    private EditText edtMobileVerifyCode;
    @ViewInject(R.id.btnVerificationCode)
    private Button btnVerificationCode;
    @ViewInject(R.id.btnModifyPhone)
    private Button btnModifyPhone;
    @ViewInject(R.id.txtBindPhoneNumber)
    private TextView txtBindPhoneNumber;
    @ViewInject(R.id.linearMobileDesc)
    private LinearLayout linearMobileDesc;
    /**
     * Built in initView with 60000, 1000 and the code button. start() runs just before a code is
     * requested, and setViewProperty is called when a request fails or is rejected.
     */
    private TimeCount mObileTimeCount = null;
    //是否是从比赛申报进来的
    private boolean isGameApply = false;
    /**
     * Read from the "isThirdParty" extra. When true, an already-used number does not block sending
     * a code, and submit returns the number through the activity result instead of posting it to
     * the server.
     */
    private boolean isThirdParty = false;

    @Override
    public void initView() {
        // The default title is set first and overwritten below in the bind case.
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.modify_binding_phone, 0, null, null);
        isThirdParty = getBooleanExtra("isThirdParty");
        isGameApply = getBooleanExtra("isGameApply");
        // Third-party mode, or a stored user with no mobile, switches to the bind wording: the
        // description is hidden and the button and title are relabeled. With a null stored user
        // the default wording stays and no number is shown.
        if (isThirdParty) {
            linearMobileDesc.setVisibility(View.GONE);
            btnModifyPhone.setText(R.string.modify_bind_phone);
            setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.modify_bind_phone, 0, null, null);
        } else {
            User user = UserUtils.getUser(context);
            if (NotNull.isNotNull(user)) {
                if (NotNull.isNotNull(user.getMobile())) {
                    txtBindPhoneNumber.setText(user.getMobile());
                } else {
                    linearMobileDesc.setVisibility(View.GONE);
                    btnModifyPhone.setText(R.string.modify_bind_phone);
                    setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.modify_bind_phone, 0, null, null);
                }
            }
        }
        // Starts disabled; the watcher below enables it once both fields hold text.
        btnModifyPhone.setEnabled(false);
        edtMobileVerify.addTextChangedListener(mTextWatcher);
        edtMobileVerifyCode.addTextChangedListener(mTextWatcher);
        mObileTimeCount = new TimeCount(60000, 1000, btnVerificationCode, "重新获取", true);
    }


    /**
     * Shared by both inputs. As a field initializer it already exists when initView registers it.
     */
    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charsequence, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence charsequence, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String accName = getText(edtMobileVerify);
            String psd = getText(edtMobileVerifyCode);
            // Either field empty, as judged by NotNull, disables the button with the gray
            // background; both filled enables it with the red one. Format is checked only on
            // click.
            if (NotNull.isNotNull(accName) && NotNull.isNotNull(psd)) {
                btnModifyPhone.setEnabled(true);
                btnModifyPhone.setBackgroundResource(R.drawable.btn_red_circle);

            } else {
                btnModifyPhone.setEnabled(false);
                btnModifyPhone.setBackgroundResource(R.drawable.btn_gray_circle);
            }
        }
    };

    @OnClick({R.id.btnModifyPhone, R.id.btnVerificationCode})
    public void bindViewEvent(View view) {
        switch (view.getId()) {
            // Checks run in order and stop at the first failure with a toast: empty number, bad
            // phone format, empty code, then code shape.
            case R.id.btnModifyPhone: {
                String mobile = getText(edtMobileVerify);
                String verifyCode = getText(edtMobileVerifyCode);

                if (!NotNull.isNotNull(mobile)) {
                    CustomToast.showToast(context, getString(R.string.tip_input_null_mobile));
                    return;
                }
                if (!CheckoutUtils.isPhone(mobile)) {
                    CustomToast.showToast(context, getString(R.string.tip_input_mobile_error));
                    return;
                }
                if (!NotNull.isNotNull(verifyCode)) {
                    CustomToast.showToast(context, getString(R.string.tip_input_null_verify));
                    return;
                }
                // The code must be all digits and 4 to 6 long: "1234" and "123456" pass, while
                // "123" and "12a4" fail.
                if (!CheckoutUtils.isNumber(verifyCode) || verifyCode.length() < 4 || verifyCode.length() > 6) {
                    CustomToast.showToast(context, getString(R.string.tip_input_verify_error));
                    return;
                }
                // Third-party mode hands the number back with result code 10001 and the "mobile"
                // extra, then finishes. The code is not sent to the server in this branch.
                if (isThirdParty) {
                    Intent intent=new Intent();
                    intent.putExtra("mobile",mobile);
                    setResult(10001,intent);
                    activity.finish();
                } else {
                    // Sends the stored user's id and current mobile along with the new number and
                    // the code.
                    doCommitMobileEdit(UserUtils.getUser(context).getId(), UserUtils.getUser(context).getMobile(), mobile, verifyCode);
                }
            }
            break;
            case R.id.btnVerificationCode:
                // Requesting a code needs only a non-empty number in valid phone format.
                final String mobile = getText(edtMobileVerify);
                if (!NotNull.isNotNull(mobile)) {
                    CustomToast.showToast(context, getString(R.string.tip_input_null_mobile));
                    return;
                }
                if (!CheckoutUtils.isPhone(mobile)) {
                    CustomToast.showToast(context, getString(R.string.tip_input_mobile_error));
                    return;
                }
                doCheckMobile(mobile);
                break;
        }
    }

    /**
     * @Description: 验证手机号是否存在
     */
    private void doCheckMobile(final String mobile) {
        BerHttpClient httpUtils = BerHttpClient.getInstance(MobileEditActivity.this);
        // Posts the number to mobile_exists; both callbacks close the loading dialog.
        String checkMobileUrl = Config.SERVER_USER_URL + "/user.mobile_exists";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", mobile);
        httpUtils.post(checkMobileUrl, map, new BerRequestCallBack<String>(MobileEditActivity.this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    boolean isUse = false;
                    try {
                        // Boolean.parseBoolean yields true only for "true" in any letter case.
                        // Null or any other text gives false, so such an answer counts as not in
                        // use.
                        isUse = Boolean.parseBoolean(jsonResult.getData());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // An in-use number blocks the code only outside third-party mode. Otherwise
                    // mObileTimeCount starts before the SMS request is posted.
                    if (isUse && !isThirdParty) {
                        CustomToast.showToast(context, "该手机号已被绑定");
                    } else {
                        mObileTimeCount.start();
                        doSendMObileVerifyCode(mobile);
                    }
                } else {
                    // A non-zero server code shows the server's desc text and sends no SMS.
                    CustomToast.showToast(MobileEditActivity.this, jsonResult.getDesc());
                }
            }

            @Override
            public void proFailure(HttpException error, String msg) {
                LoadingUtils.closeLoadingDialog();
                super.proFailure(error, msg);
                // The dialog is closed, the base callback handles the error, and then
                // setViewProperty runs.
                mObileTimeCount.setViewProperty();
            }
        });
    }

    /**
     * @Description: 请求提交修改手机号码
     */
    private void doCommitMobileEdit(String id, String mobile, final String newMobile, String code) {
        BerHttpClient httpUtils = BerHttpClient.getInstance(MobileEditActivity.this);
        // smstype "modify_mobile" matches the type doSendMObileVerifyCode uses when requesting the
        // code.
        String url = Config.SERVER_USER_URL + "/user.update_mobile";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("mobile", mobile);
        map.put("newMobile", newMobile);
        map.put("code", code);
        map.put("smstype", "modify_mobile");
        httpUtils.post(url, map, new BerRequestCallBack<String>() {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    // The cached user gets the new number, so later reads through UserUtils see
                    // it.
                    User user = UserUtils.getUser(context);
                    user.setMobile(newMobile);
                    UserUtils.setUser(context, user);
                    // From a game application the screen only toasts; otherwise the success screen
                    // opens with the new number. Both paths finish this activity.
                    if (!isGameApply) {
                        Bundle bundle = new Bundle();
                        bundle.putString("mobile", newMobile);
                        showActivity(MobileEditSuccessActivity.class, bundle);
                    } else {
                        CustomToast.showToast(context, "手机绑定成功");
                    }
                    MobileEditActivity.this.finish();
                } else {
                    // A rejected change calls setViewProperty and shows the server message,
                    // leaving the screen open for another try.
                    mObileTimeCount.setViewProperty();
                    CustomToast.showToast(context, jsonResult.getDesc());
                }
            }

            @Override
            public void proFailure(HttpException error, String msg) {
                // A transport failure only calls setViewProperty here.
                mObileTimeCount.setViewProperty();
            }
        });
    }

    /**
     * @Description: 发送验证码
     */
    private void doSendMObileVerifyCode(String mobile) {
        BerHttpClient httpUtils = BerHttpClient.getInstance(MobileEditActivity.this);
        // Requests an SMS code for the number with smstype "modify_mobile".
        String loginUrl = Config.SERVER_USER_URL + "/user.send_validecode";
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("mobile", mobile);
        map.put("smstype", "modify_mobile");
        httpUtils.post(loginUrl, map, new BerRequestCallBack<String>(MobileEditActivity.this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    CustomToast.showToast(context, "验证码发送成功");
                } else {
                    // A rejected send calls setViewProperty after start() has already run in
                    // doCheckMobile.
                    mObileTimeCount.setViewProperty();
                    CustomToast.showToast(MobileEditActivity.this, jsonResult.getDesc());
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
}
