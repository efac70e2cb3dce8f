/*
 * RadioButton subclass that adds no behaviour; its two constructors serve creation in code and XML
 * inflation.
 */
package com.gardarel.qiecuo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 筛选条上的单选按钮
 */
public class CusRadioButton extends RadioButton {

    public CusRadioButton(Context context) {
        super(context);
    }

    public CusRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
