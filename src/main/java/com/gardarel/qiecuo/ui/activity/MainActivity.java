/*
 * Hosts the bottom tab bar and swaps one fragment into tabContent for the checked tab, creating a
 * new fragment on every switch. A cached "isUnReadNum" value decides the message tab's icon,
 * refreshed on each switch and on resume. A slide-in more menu offers posting a feed and starting
 * a race, and both require login. Posting first fetches feed messages, stores those not yet in the
 * local database and passes the newest of them to DynamicDetailActivity. The back key needs two
 * presses within two seconds to exit.
 */
package com.gardarel.qiecuo.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gardarel.manager.log.util.ACache;
import com.gardarel.mobilelib.base.BerAppManager;
import com.gardarel.mobilelib.base.BerFragmentActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.http.BerHttpClient;
import com.gardarel.mobilelib.util.http.BerRequestCallBack;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.MsgFeed;
import com.gardarel.qiecuo.ui.fragment.DynamicFragment;
import com.gardarel.qiecuo.ui.fragment.HomeFragment;
import com.gardarel.qiecuo.ui.fragment.MyFragment;
import com.gardarel.qiecuo.ui.fragment.MyMessageFragment;
import com.gardarel.qiecuo.util.DbCusUtils;
import com.gardarel.qiecuo.util.InterfaceName;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面：底部菜单切换首页、发现、消息、我的，中间按钮打开更多菜单
 */
@ContentView(R.layout.main_activity)
public class MainActivity extends BerFragmentActivity {

    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.radioMessage)
    private RadioButton radioMessage;
    @ViewInject(R.id.linearMoreMenu)
    private LinearLayout linearMoreMenu;

    // 上次按返回键的时间
    private long exitTime = 0;

    @Override
    public void initView() {
        // The listener is set before radioGroup.check below, so the initial check already goes
        // through showTab and loads the first fragment.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(checkedId);
            }
        });
        // "checkId" is the id of the tab to open; without it the home tab opens.
        int checkId = R.id.radioHome;
        if (NotNull.isNotNull(bundle)) {
            checkId = bundle.getInt("checkId", R.id.radioHome);
        }
        radioGroup.check(checkId);
    }

    /**
     * 切换菜单对应的Fragment
     */
    private void showTab(int checkedId) {
        Fragment fragment;
        // Any id not listed here, including R.id.radioHome, falls to HomeFragment.
        switch (checkedId) {
            case R.id.radioDiscover:
                fragment = new DynamicFragment();
                break;
            case R.id.radioMessage:
                fragment = new MyMessageFragment();
                break;
            case R.id.radioMy:
                fragment = new MyFragment();
                break;
            default:
                fragment = new HomeFragment();
                break;
        }
        // replace drops the previous tab's fragment, so each switch builds a fresh fragment and
        // earlier tab state is not kept.
        getSupportFragmentManager().beginTransaction().replace(R.id.tabContent, fragment).commit();
        showUnReadSpot();
    }

    /**
     * 消息菜单的未读红点：MessageReceiver 收到消息时设置，MyMessageFragment 打开时清除
     */
    private void showUnReadSpot() {
        String unRead = ACache.get(this).getAsString("isUnReadNum");
        // The spot shows only while the message tab is not checked, so selecting that tab hides it
        // even before the cache is cleared.
        if (NotNull.isNotNull(unRead) && !radioMessage.isChecked()) {
            // Only the top drawable is set; passing 0 clears the left, right and bottom slots.
            radioMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_message_spot, 0, 0);
        } else {
            radioMessage.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.menu_message, 0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showUnReadSpot();
    }

    @OnClick({R.id.radioMenuAdd, R.id.imgClose, R.id.txtShareFeel, R.id.txtOrgRace})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.radioMenuAdd:
                // The menu is made visible before its show animation starts; hideMoreMenu reverses
                // this.
                linearMoreMenu.setVisibility(View.VISIBLE);
                linearMoreMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_more_menu_show));
                break;
            case R.id.imgClose:
                hideMoreMenu();
                break;
            case R.id.txtShareFeel:
                hideMoreMenu();
                // 发动态：先取动态消息，动态页带 isIndex 打开后直接进入发送页面
                if (UserUtils.isLogin(this)) {
                    openOwnFeed();
                } else {
                    CustomToast.showToast(this, getString(R.string.please_login));
                    showActivity(LoginActivity.class);
                }
                break;
            case R.id.txtOrgRace:
                hideMoreMenu();
                // 我要办赛：简易比赛选择项目
                if (UserUtils.isLogin(this)) {
                    showActivity(EasyProjectActivity.class);
                } else {
                    CustomToast.showToast(this, getString(R.string.please_login));
                    showActivity(LoginActivity.class);
                }
                break;
        }
    }

    /**
     * 取动态消息存入本地库，新消息中最新的一条及新消息数带给动态页；请求失败时照常打开
     */
    private void openOwnFeed() {
        // Declared final so both callbacks can add to and send the same extras. isIndex is always
        // present, and the feed fields are added only when new messages were found.
        final Bundle extras = new Bundle();
        extras.putBoolean("isIndex", true);
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("userid", UserUtils.getUser(this).getId());
        BerHttpClient.getInstance(this).post(Config.SERVER_DYNAMIC_URL + InterfaceName.RACE_FEED_FIND_FEED_MSG, param,
                new BerRequestCallBack<String>(this) {
                    @Override
                    public void proSuccessData(JsonResult result) {
                        LoadingUtils.closeLoadingDialog();
                        // Rows are parsed before the code is checked, so a non-zero code still
                        // reaches showActivity with only isIndex set.
                        List<MsgFeed> rows = JsonTools.getListObject(result.getData(), MsgFeed.class);
                        if ("0".equals(result.getCode()) && NotNull.isNotNull(rows)) {
                            DbCusUtils db = DbCusUtils.getInstance(context);
                            List<MsgFeed> fresh = new ArrayList<MsgFeed>();
                            MsgFeed newest = null;
                            for (MsgFeed msg : rows) {
                                // A message already stored under its id counts as old and is
                                // skipped; only unseen messages are saved and counted.
                                if (DbCusUtils.findById(MsgFeed.class, msg.getId()) == null) {
                                    fresh.add(msg);
                                    // Keeps the largest addtime, and on a tie the earlier row
                                    // stays. For example, new rows with addtimes 5, 9, 9 give the
                                    // first 9.
                                    if (newest == null || msg.getAddtime() > newest.getAddtime()) {
                                        newest = msg;
                                    }
                                }
                            }
                            // newest is non-null exactly when fresh has at least one entry, so a
                            // reply of only old messages stores nothing and sends no feed fields.
                            if (NotNull.isNotNull(newest)) {
                                db.saveAll(fresh);
                                extras.putSerializable("mMsgFeed", newest);
                                extras.putInt("mMsgFeedCount", fresh.size());
                            }
                        }
                        // The detail page opens on every successful reply, whatever its code.
                        showActivity(DynamicDetailActivity.class, extras);
                    }

                    @Override
                    public void proFailure(HttpException e, String msg) {
                        super.proFailure(e, msg);
                        // A failed request still opens the page, with only isIndex set.
                        showActivity(DynamicDetailActivity.class, extras);
                    }
                });
    }

    private void hideMoreMenu() {
        // The hide animation starts and the view is set GONE at once, in that order.
        linearMoreMenu.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_more_menu_hide));
        linearMoreMenu.setVisibility(View.GONE);
    }

    /**
     * 连按两次返回键退出程序
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press at time t sets exitTime. A second press at t+1500 ms exits, while
            // one at t+2500 ms shows the toast again and restarts the window. Because exitTime
            // starts at 0, the very first press always shows the toast.
            if (System.currentTimeMillis() - exitTime > 2000) {
                CustomToast.showToast(this, getString(R.string.press_again_exit));
                exitTime = System.currentTimeMillis();
            } else {
                BerAppManager.getInstance().AppExit(context, false);
            }
            // Back is always consumed here, so the activity never closes through default back
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
