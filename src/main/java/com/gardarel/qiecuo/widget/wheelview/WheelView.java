/*
 * TosGallery with its layout and touch behaviour left unchanged, for use in XML layouts.
 */
package com.gardarel.qiecuo.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 数字滚轮
 */
public class WheelView extends TosGallery {

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
