/*
 * Base AdapterView for the wheel widgets that adds its own selection listener interface;
 * subclasses call fireSelected after the selection changes.
 */
package com.gardarel.qiecuo.widget.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 滚轮控件的AdapterView基类，带选中项回调
 */
public abstract class TosAdapterView<T extends Adapter> extends AdapterView<T> {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    private OnItemSelectedListener mOnItemSelectedListener;

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    /** 选中项变化后通知监听者 */
    protected void fireSelected(int position) {
        if (mOnItemSelectedListener == null) {
            return;
        }
        // A negative position reports no selection; otherwise the listener receives
        // getSelectedView() as it stands and the adapter's id for that position.
        if (position < 0) {
            mOnItemSelectedListener.onNothingSelected(this);
        } else {
            mOnItemSelectedListener.onItemSelected(this, getSelectedView(), position, getAdapter().getItemId(position));
        }
    }
}
