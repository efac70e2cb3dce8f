/*
 * Scroll view that reports vertical scroll offsets to a single optional listener, both while
 * touched and while a fling keeps the content moving. Every touch event sends the listener the
 * current offset, saves it as the baseline, and schedules a check 5 ms later. Each check reads the
 * offset again; if it differs and a listener is present, it reports the new and previous values,
 * updates the baseline and schedules another check. Checks stop once the offset holds still or the
 * listener is removed.
 */
package com.gardarel.qiecuo.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class WeightVerticalScall extends ScrollView{
    public static interface WeightVerticalScrollViewListener {
        void onScrollChanged(WeightVerticalScall scrollView, int x, int y, int oldx, int oldy);
    }
    private WeightVerticalScrollViewListener scrollViewListener = null;

    public WeightVerticalScall(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
    }

    public WeightVerticalScall(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    public WeightVerticalScall(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // report the current position, then poll until scrolling stops
        if(this.scrollViewListener != null){
            // The vertical offset travels in the x parameter, with the other three passed as 0.
            scrollViewListener.onScrollChanged(this, lastScrollY = this.getScrollY(),0, 0, 0);
        }
        int eventAction = ev.getAction();
        handler.sendMessageDelayed(handler.obtainMessage(), 5);
        return super.onTouchEvent(ev);
    }

    private int lastScrollY;
    /**
     * Created without a Looper, so it runs on the thread that built the view. Example: a baseline
     * of 40 and a read of 75 report (75, 40) and reschedule.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int scrollY = WeightVerticalScall.this.getScrollY();
            int newY = scrollY;
            if(lastScrollY != newY) {
                if(scrollViewListener != null) {
                    scrollViewListener.onScrollChanged(WeightVerticalScall.this, newY, 0, lastScrollY, 0);
                    lastScrollY = newY;
                    handler.sendMessageDelayed(handler.obtainMessage(), 5);
                }
            } else
                lastScrollY = scrollY;
        }
    };

    public void removeScrollViewListener() {
        this.scrollViewListener = null;
    }

    public void setScrollViewListener(WeightVerticalScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }
}
