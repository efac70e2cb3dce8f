/*
 * Confirms a changed phone number by showing the "mobile" extra passed from MobileEditActivity;
 * its button returns to system settings.
 */
package com.gardarel.qiecuo.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/***
 * 手机修改成功
 */
@ContentView(R.layout.mobile_edit_success_activity)
public class MobileEditSuccessActivity extends BerActivity {

    @ViewInject(R.id.txtPhone)
    private TextView txtPhone;
    @ViewInject(R.id.btnBackSetting)
    private Button btnBackSetting;

    /**
     * The empty default leaves the label blank when the activity starts without extras.
     */
    private String mobile = "";

    @Override
    public void initView() {
        if (NotNull.isNotNull(getIntent().getExtras())) {
            mobile = getIntent().getExtras().getString("mobile");

        }
        txtPhone.setText(mobile);
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, 0, R.string.succeed_modify, 0, null, null);
    }
    @OnClick(R.id.btnBackSetting)
    public void bindViewEvent(View view) {

        // Opens the settings screen, then finishes so that Back does not return here.
        showActivity(SettingSystemActivity.class);
        finish();
    }
}
