/*
 * Fills the "my" tab with the stored user's profile and routes its entries to other screens. On
 * every resume, showUser reloads the user through UserUtils and fills in the avatar, nickname,
 * signature and gender icon, or a logged-out state. The user field it leaves behind is what the
 * click handler in bindEvent checks. Each entry opens its screen when a user is present; otherwise
 * it shows a login toast and opens LoginActivity. View injection in onCreateView must come before
 * initView, which writes to an injected field.
 */
package com.gardarel.qiecuo.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerFragment;
import com.gardarel.mobilelib.util.basic.ClickUtils;
import com.gardarel.mobilelib.util.basic.IntentUtils;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.qiecuo.R;
import com.gardarel.qiecuo.model.User;
import com.gardarel.qiecuo.ui.activity.GameAuthPagerListActivity;
import com.gardarel.qiecuo.ui.activity.InfoPersonalActivity;
import com.gardarel.qiecuo.ui.activity.LoginActivity;
import com.gardarel.qiecuo.ui.activity.MyGameListActivity;
import com.gardarel.qiecuo.ui.activity.MyScoreActivity;
import com.gardarel.qiecuo.ui.activity.SettingSystemActivity;
import com.gardarel.qiecuo.util.IConstant;
import com.gardarel.qiecuo.util.ImageLoadUtils;
import com.gardarel.qiecuo.util.UserUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 我的界面Fragment
 */
public class MyFragment extends BerFragment {

    private View rootView;
    @ViewInject(R.id.txtTitle)
    private TextView txtTitle;
    @ViewInject(R.id.txtSetting)
    private TextView txtSetting;
    /**
     * Null until the first onResume runs showUser, and stays null when nothing is stored. The
     * click handler reads a null user as "not logged in".
     */
    private User user = null;
    @ViewInject(R.id.txtNickName)
    private TextView txtNickName;
    @ViewInject(R.id.txtPersonSign)
    private TextView txtPersonSign;
    @ViewInject(R.id.txtMyGame)
    private TextView txtMyGame;
    @ViewInject(R.id.txtMyGrade)
    private TextView txtMyGrade;
    @ViewInject(R.id.txtGameScore)
    private TextView txtGameScore;
    @ViewInject(R.id.imgAvatar)
    private ImageView imgAvatar;
    @ViewInject(R.id.linearAvator)
    private LinearLayout linearAvator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.menu_my_fragment, container, false);
        // Fills every @ViewInject field and binds the @OnClick method. Without it, initView below
        // would dereference a null txtTitle.
        ViewUtils.inject(this, rootView);
        initView(rootView);
        return rootView;
    }


    //初始视图
    private void initView(View rootView) {
        txtTitle.setText(R.string.menu_my);
    }

    //对象从后台切换到前台时候，从新设置界面对象。
    private void showUser() {
        // Read again on each resume, so the page reflects profile or login changes made on other
        // screens since the last visit.
        user = UserUtils.getUser(getContext());
        if (NotNull.isNotNull(user)) {
            String avatarUrl = user.getAvatar();
            if (NotNull.isNotNull(avatarUrl)) {
                // A present avatar URL is loaded from the network; otherwise the bundled default
                // avatar replaces whatever was shown before.
                ImageLoadUtils.displayNetImage(user.getAvatar(), imgAvatar, IConstant.SCALETYPE_AVATAR);
            } else {
                imgAvatar.setImageResource(R.drawable.ic_default_avatar);
            }
            String sign = user.getSign();
            if (NotNull.isNotNull(sign)) {
                txtPersonSign.setText(sign);
            } else {
                txtPersonSign.setText(R.string.no_person_sign);
            }
            String nickName = user.getNickname();
            // An empty nickname skips both the text and the gender icon, so both keep their
            // previous values.
            if (NotNull.isNotNull(nickName)) {
                txtNickName.setText(nickName);
                int gender = user.getGender();
                // Gender 1 selects the man icon and 2 the woman icon. Any other value leaves the
                // nickname's compound drawable unchanged.
                if (1 == gender) {
                    // 设置图标
                    Drawable drawableRight = getResources().getDrawable(R.drawable.ic_sex_man);
                    // setCompoundDrawables draws nothing for a drawable without bounds, so they
                    // are set to the drawable's minimum size first.
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                            drawableRight.getMinimumHeight());
                    txtNickName.setCompoundDrawables(null, null, drawableRight, null);
                } else if (2 == gender) {
                    // 设置图标
                    Drawable drawableRight = getResources().getDrawable(R.drawable.ic_sex_women);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(),
                            drawableRight.getMinimumHeight());
                    txtNickName.setCompoundDrawables(null, null, drawableRight, null);
                }
            }
        } else {
            // Logged-out state also clears any gender icon set on an earlier resume, because the
            // same TextView is reused.
            txtNickName.setText(R.string.no_login);
            txtPersonSign.setText(R.string.no_person_sign);
            //如果没有登录
            txtNickName.setCompoundDrawables(null, null, null, null);
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The avatar row and the nickname share one case. Every case decides by the user captured at
     * the last resume, not by a fresh read.
     */
    @OnClick({R.id.linearAvator, R.id.txtNickName, R.id.txtMyGame, R.id.txtMyGrade,
            R.id.txtGameScore, R.id.txtSetting})
    private void bindEvent(View v) {
        switch (v.getId()) {
            case R.id.linearAvator:
            case R.id.txtNickName:
                //进入个人资料界面
                if (NotNull.isNotNull(user)) {
                    IntentUtils.showActivity(getContext(), InfoPersonalActivity.class);
                } else {
                    CustomToast.showToast(getActivity(), getString(R.string.please_login));
                    IntentUtils.showActivity(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.txtMyGame:
                if (NotNull.isNotNull(user)) {
                    IntentUtils.showActivity(getContext(), MyGameListActivity.class);
                } else {
                    CustomToast.showToast(getActivity(), getString(R.string.please_login));
                    IntentUtils.showActivity(getActivity(), LoginActivity.class);
                }
                break;
            case R.id.txtMyGrade:
                if (NotNull.isNotNull(user)) {
                    //个人战绩
                    Bundle bundle = new Bundle();
                    // MyScoreActivity receives the user's id under the key "userId".
                    bundle.putString("userId", user.getId());
                    IntentUtils.showActivity(getContext(), MyScoreActivity.class, bundle);
                } else {
                    CustomToast.showToast(getActivity(), getString(R.string.please_login));
                    IntentUtils.showActivity(getActivity(), LoginActivity.class);
                }

                break;
            case R.id.txtGameScore:
                //对阵列表
                if (NotNull.isNotNull(user)) {
                    IntentUtils.showActivity(getContext(), GameAuthPagerListActivity.class);
                } else {
                    CustomToast.showToast(getActivity(), getString(R.string.please_login));
                    IntentUtils.showActivity(getActivity(), LoginActivity.class);
                }

                break;
            case R.id.txtSetting:
                // Only the settings entry is throttled. When ClickUtils.isFastClick reports a fast
                // repeat, the click is dropped with no toast.
                if (!ClickUtils.isFastClick()) {
                    if (NotNull.isNotNull(user)) {
                        IntentUtils.showActivity(getActivity(), SettingSystemActivity.class);
                    } else {
                        CustomToast.showToast(getActivity(), getString(R.string.please_login));
                        IntentUtils.showActivity(getActivity(), LoginActivity.class);
                    }
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after super.onResume, so the view and user state are rebuilt every time the
        // fragment returns to the foreground.
        showUser();
    }

}
