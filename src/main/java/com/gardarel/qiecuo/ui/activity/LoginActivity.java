/*
 * Signs a user in, either with username and password or through a third-party account, then stores
 * the user and opens the main screen. Password login runs onClick, then validate, then doLogin.
 * Third-party login starts from the grid: LoginAuthorize reports back through mHandler with an
 * AuthorizeInfo, which is kept in the authorizeInfo field. If no mobile is bound,
 * MobileEditActivity opens first, and onActivityResult adds the returned mobile before
 * doLoginThirdParty posts the account. Both server calls end in the same success handling.
 */
package com.gardarel.qiecuo.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.gardarel.manager.log.BerLogEntry;
import com.gardarel.mobilelib.base.BaseAdapterHelper;
import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.base.BerCommonAdapter;
import com.gardarel.mobilelib.util.basic.CheckoutUtils;
import com.gardarel.mobilelib.util.basic.ClickUtils;
import com.gardarel.mobilelib.util.basic.MD5;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.mobilelib.view.ClearEditText;
import com.gardarel.mobilelib.view.MyGridView;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.AuthorizeInfo;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.util.LoginAuthorize;
import com.gardarel.qiecuo.util.UserUtils;
import com.gardarel.qiecuo.util.XingeUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description  : 登陆页
 */
@ContentView(R.layout.login_activity)
public class LoginActivity extends BerActivity {
    @ViewInject(R.id.edtUsername)       private ClearEditText     edtUsername;
    @ViewInject(R.id.edtPassword)       private ClearEditText     edtPassword;
    @ViewInject(R.id.txtForgetPwd)      private TextView          txtForgetPwd;
    @ViewInject(R.id.btnLogin)          private Button            btnLogin;
    @ViewInject(R.id.grvThirdPartyLogin)private MyGridView grvThirdPartyLogin;
    
    /**
     * Backs the third-party grid and is filled once from initDataThirdParty.
     */
    private BerCommonAdapter<ThirdParty> adapterThirdParty;
    /**
     * Shared between mHandler and onActivityResult. It is set when authorization reports back, and
     * later completed with the mobile once MobileEditActivity returns.
     */
    private AuthorizeInfo authorizeInfo = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // The title bar gets no back button (0), and its right button opens registration.
        setCusTitleBar(0, R.id.txtTitle, R.id.btnRight, R.string.login_title, R.string.register, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActivity(RegisterMobileVerifyActivity.class);
            }
        });

        //第三方登录
        adapterThirdParty = new BerCommonAdapter<ThirdParty>(LoginActivity.this, R.layout.login_third_party_item) {
            @Override
            protected void convert(BaseAdapterHelper helper, ThirdParty item) {
                helper.setImageResource(R.id.imgLoginTPIcon, item.getIcon());
                helper.setText(R.id.txtLoginTPName, item.getName());
            }
        };
        grvThirdPartyLogin.setAdapter(adapterThirdParty);
        adapterThirdParty.replaceAll(initDataThirdParty());
        grvThirdPartyLogin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                ClickUtils.isFastClick(1000);
                ThirdParty tp = (ThirdParty) adapterView.getItemAtPosition(position);
                // mHandler is passed in so that the authorization result arrives in handleMessage
                // below rather than in this listener.
                LoginAuthorize auth = new LoginAuthorize(activity, mHandler, false);
                // This dialog is closed in the proSuccessData callback of doLoginThirdParty.
                LoadingUtils.showLoadingDialog(activity);
                // The ids come from initDataThirdParty (1, 2 and 3), and each selects the matching
                // platform object for authorize.
                switch (tp.getId()) {
                    case 1://微信
                        auth.authorize(new Wechat(activity));
                        break;
                    case 2://QQ
                        auth.authorize(new QQ(activity));
                        break;
                    case 3://新浪微博
                        auth.authorize(new SinaWeibo(activity));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 初始化第三方登陆数据
     */
    private List<ThirdParty> initDataThirdParty() {
        // Ids set here must match the cases in the grid click listener, and list order decides the
        // position in the grid.
        ThirdParty tpWX = new ThirdParty();
        tpWX.setId(1);
        tpWX.setIcon(R.drawable.login_tp_wx);
        tpWX.setName(getString(R.string.login_tp_wx));

        ThirdParty tpQQ = new ThirdParty();
        tpQQ.setId(2);
        tpQQ.setIcon(R.drawable.login_tp_qq);
        tpQQ.setName(getString(R.string.login_tp_qq));

        ThirdParty tpSina = new ThirdParty();
        tpSina.setId(3);
        tpSina.setIcon(R.drawable.login_tp_sina);
        tpSina.setName(getString(R.string.login_tp_sina));

        List<ThirdParty> listThirdParty = new ArrayList<ThirdParty>();
        listThirdParty.add(tpWX);
        listThirdParty.add(tpQQ);
        listThirdParty.add(tpSina);

        return listThirdParty;
    }

    /**
     * 验证数据
     */
    private boolean validate(String username, String pwd) {
        // Checks run in order: username present, password present, then
        // CheckoutUtils.isValidPasswd. Only the first failure is toasted, and valid stays false.
        boolean valid = false;
        if (!NotNull.isNotNull(username)) {
            CustomToast.showToast(context, getString(R.string.tip_register_null_username));
        } else if (!NotNull.isNotNull(pwd)) {
            CustomToast.showToast(LoginActivity.this, R.string.password_not_empty);
        } else {
            boolean isValidPwd = CheckoutUtils.isValidPasswd(pwd);// 验证密码
            if (!isValidPwd) {
                CustomToast.showToast(LoginActivity.this, R.string.pwd_length);
            } else {
                valid = true;
            }
        }
        return valid;
    }

    @OnClick({R.id.txtForgetPwd, R.id.btnLogin})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtForgetPwd://忘记密码
                showActivity(PasswdFindMobileActivity.class);
                break;
            case R.id.btnLogin://登陆
                // Both fields are trimmed before validation and sending, so surrounding spaces are
                // not posted.
                String username = edtUsername.getText().toString().trim();
                String password = edtPassword.getText().toString().trim();
                boolean result = validate(username, password);
                if (result) {
                    doLogin(username, password);
                }
                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // msg.obj must be an AuthorizeInfo or null; any other object type makes this cast
            // throw ClassCastException.
            authorizeInfo = (AuthorizeInfo) msg.obj;//获取第三方用户资料
            if(NotNull.isNotNull(authorizeInfo)){
                // Accounts without a bound mobile go to MobileEditActivity first with request code
                // 10001, and the login resumes in onActivityResult.
                if(!authorizeInfo.isBindMobile()){//是否绑定过手机
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isThirdParty", true);//绑定第三方且绑定手机
                    showActivityForResult(MobileEditActivity.class, bundle, 10001);
                } else {
                    doLoginThirdParty(authorizeInfo);
                }
            }
        };
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues the third-party login only when data came back and an AuthorizeInfo from
        // mHandler is still held.
        if(resultCode==10001 && NotNull.isNotNull(data)){
            String mobile = data.getStringExtra("mobile");
            if(NotNull.isNotNull(authorizeInfo)){
                authorizeInfo.setMobile(mobile);
                doLoginThirdParty(authorizeInfo);
            }
        }
    }
    
    /**
     * @Title:doLoginThirdParty
     * @Description:第三方登录
     * @param info
     * @return: void
     */
    private void doLoginThirdParty(AuthorizeInfo info) {
        BerHttpClient client = BerHttpClient.getInstance(this);
        String loginUrl = Config.LOGIN_SERVER_URL + "/passport-web/login/bind_sns.xhtml";
        Map<String, Object> param = new HashMap<String, Object>();
        // The id key is the channel name plus "Uid"; for example, channel "abc" gives the key
        // "abcUid".
        param.put(info.getChannelQiecuo()+"Uid", info.getUid());//第三方编号
        param.put("channel", info.getChannelQiecuo());//第三方渠道名称
        param.put("nickname", info.getUsername());//用户昵称
        // Profile fields and the mobile are added only for accounts without a bound mobile, which
        // is the path through onActivityResult. The signature is then always sent as an empty
        // string.
        if(!info.isBindMobile()){//未绑定过手机
            param.put("avatar", info.getAvatar());//头像URL
            param.put("gender", info.getGender());//性别
            param.put("expiredTime", info.getExpiresTime());//第三方过期时间
            param.put("sign", "");//个性签名
            param.put("mobile", info.getMobile());//手机号码
        }
        client.post(loginUrl, param, new BerRequestCallBack<String>(this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                LoadingUtils.closeLoadingDialog();
                // Code "0" means success, and any other code shows the server's desc text as a
                // toast.
                if ("0".equals(jsonResult.getCode())) {
                    // The user JSON is read from the "member" field of data. When NotNull rejects
                    // the parsed User, nothing further happens and the login screen stays.
                    String userStr = JsonTools.getString(jsonResult.getData(), "member", "");
                    User user = JsonTools.getObject(userStr, User.class);
                    if (NotNull.isNotNull(user)) {
                        // Steps run in this order: store the user, open MainActivity on the
                        // radioMy tab, tag log entries with the user id, then call
                        // XingeUtils.registerXinge.
                        UserUtils.setUser(LoginActivity.this, user);
                        Bundle bundle = new Bundle();
                        bundle.putInt("checkId", R.id.radioMy);
                        showActivity(MainActivity.class, bundle);
                        BerLogEntry.setUserId(user.getId());
                        XingeUtils.registerXinge(getApplicationContext());
                    }
                } else {
                    CustomToast.showToast(LoginActivity.this, jsonResult.getDesc());
                }
            }
        });
    }

    /**
     * @Title doLogin
     * @Description 登陆
     */
    private void doLogin(String username, String password) {
        BerHttpClient client = BerHttpClient.getInstance(this);
        String loginUrl = Config.LOGIN_SERVER_URL + "/passport-web/login/dologin.xhtml";
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("username", username);
        // Only the MD5.getMD5 result of the password is posted; the plain text is not sent.
        param.put("password", MD5.getMD5(password));
        client.post(loginUrl, param, new BerRequestCallBack<String>(this) {
            @Override
            public void proSuccessData(JsonResult jsonResult) {
                // Same success handling as doLoginThirdParty, so a change to one path usually
                // belongs in the other too. No loading dialog is opened on this path in the code
                // shown.
                LoadingUtils.closeLoadingDialog();
                if ("0".equals(jsonResult.getCode())) {
                    String userStr = JsonTools.getString(jsonResult.getData(), "member", "");
                    User user = JsonTools.getObject(userStr, User.class);
                    if (NotNull.isNotNull(user)) {
                        UserUtils.setUser(LoginActivity.this, user);
                        Bundle bundle = new Bundle();
                        bundle.putInt("checkId", R.id.radioMy);
                        showActivity(MainActivity.class, bundle);
                        BerLogEntry.setUserId(user.getId());
                        XingeUtils.registerXinge(getApplicationContext());
                    }
                } else {
                    CustomToast.showToast(LoginActivity.this, jsonResult.getDesc());
                }
            }
        });
    }
}
