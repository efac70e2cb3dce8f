/*
 * Shows the about screen: a version label and four tap targets. The targets open the
 * Config.TX_YYB_URL page through the system viewer, open the feedback screen, open the user
 * agreement in a web screen, or show a popup holding the QR-code layout. The views and the click
 * handler are bound through xUtils annotations rather than findViewById or listeners set in code.
 */
package com.gardarel.qiecuo.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.file.BerSharedPreferences;
import com.gardarel.mobilelib.util.ui.VersionsUtils;
import com.gardarel.qiecuo.Config;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.about_activity)
public class AboutActivity extends BerActivity {
    @ViewInject(R.id.txtVersion)
    private TextView txtVersion;
    @ViewInject(R.id.txtPraise)
    private TextView txtPraise;
    @ViewInject(R.id.txtRidicule)
    private TextView txtRidicule;
    @ViewInject(R.id.txtQcProtocal)
    private TextView txtQcProtocal;
    /**
     * Created on the first QR tap and reused on every later tap.
     */
    private PopupWindow popupWindow;
    @ViewInject(R.id.imgQrCode)
    private ImageView imgQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Sets the title bar to the about string and the version label to a fixed prefix followed
        // by the installed version name.
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0,
                R.string.setting_about, 0, null, null);
        txtVersion.setText("切磋beta" + " " + VersionsUtils.getAppVersionName(this));
    }

    /**
     * Focus, outside-touch and background settings are applied on every show; on older Android
     * versions, a non-null background is what lets a tap outside close the popup.
     */
    private void showPopupWindow() {
        // The width is three quarters of the stored screen width, and the height wraps the
        // content; for example, 1080 gives 3240 / 4 = 810 pixels.
        if (popupWindow == null) {
            // 一个自定义的布局，作为显示的内容
            View view = LayoutInflater.from(this).inflate(
                    R.layout.share_qrcode_layout, null);
            // 宽度为屏幕宽度的3/4
            int w = (BerSharedPreferences.getInstance(this).getWidth() * 3) / 4;
            // 创建一个PopuWidow对象
            popupWindow = new PopupWindow(view, w, LayoutParams.WRAP_CONTENT);
        }

        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);

        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 获取屏幕的根视图
        View rootView = this.getWindow().getDecorView().findViewById(android.R.id.content);
        // 设置显示的位置
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

    }

    @OnClick({R.id.txtPraise, R.id.txtRidicule, R.id.txtQcProtocal, R.id.imgQrCode})
    private void onClick(View v) {
        switch (v.getId()) {
            // Uses ACTION_VIEW with the configured URL, so the system picks the app that opens it.
            case R.id.txtPraise:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(Config.TX_YYB_URL);
                intent.setData(content_url);
                startActivity(intent);
                break;
            case R.id.txtRidicule:
                showActivity(SetFeedbackActivity.class);
                break;
            case R.id.txtQcProtocal:
                // Sends the agreement URL, the HTML5 base plus the agreement path, together with
                // its title as the "url" and "title" extras read by CommonWebActivity.
                Bundle extrasAgree = new Bundle();
                extrasAgree.putString("url",Config.HTML5_URL+Config.USER_AGREEMENT);
                extrasAgree.putString("title", getString(R.string.register_agreement));
                showActivity(CommonWebActivity.class, extrasAgree);
                break;
            case R.id.imgQrCode:
                // 弹出二维码
                showPopupWindow();
                break;
        }
    }


}
