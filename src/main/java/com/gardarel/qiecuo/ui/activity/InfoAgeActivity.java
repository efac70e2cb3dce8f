/*
 * Birthday screen that shows an inline DatePicker and also opens a DatePickerDialog at once; every
 * date change writes the date into the activity title as year-month-day. The right title-bar
 * button returns result code 8004 with an empty "signtureValue" extra and finishes.
 */
package com.gardarel.qiecuo.ui.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.gardarel.mobilelib.base.BerActivity;
import com.gardarel.qiecuo.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 设定生日界面
 */
@ContentView(R.layout.info_age_activity)
public class InfoAgeActivity extends BerActivity {
    @ViewInject(R.id.txtSignCount)
    private TextView txtSignCount;

    @ViewInject(R.id.datePicker)
    private DatePicker datePicker;

    @Override
    public void initView() {
        setCusTitleBar(R.id.imbBack, R.id.txtTitle, R.id.btnRight, R.string.age_date, R.string.age_next, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("signtureValue", "");
                setResult(8004, intent);
                finish();
            }
        });
        // DatePicker months are zero-based, so month 2 is March; the listener adds one, turning
        // (2015, 2, 12) into the title "2015-3-12".
        datePicker.init(2015, 2, 12, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                setTitle(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        });
        // The dialog opens immediately, preset to month 11, which is December 24.
        new DatePickerDialog(InfoAgeActivity.this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                setTitle(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
            }
        }, 2015, 11, 24).show();
    }
}
