/*
 * Vertical wheel over an adapter that keeps one selected index. Each layout pass rebuilds all
 * children, centring the selected item and stacking its neighbours above and below it. Dragging
 * moves the selection by whole item heights, measured from where the drag started. With cycling
 * on, indexes wrap around instead of stopping at the ends. A data set observer repairs the
 * selection when the adapter changes.
 */
package com.gardarel.qiecuo.widget.wheelview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 竖直滚动的画廊：选中项居中，上下显示相邻项，拖动切换选中项
 */
public class TosGallery extends TosAdapterView<Adapter> {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    private Adapter mAdapter;
    private int mSelected = -1;
    private View mSelectedView;
    private boolean mScrollCycle;
    private float mDownY;
    private int mDownSelected;
    /**
     * After a data change, the selection resets to 0 when it points past the new end, or when
     * nothing is selected but items exist.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mSelected >= getCount() || (mSelected < 0 && getCount() > 0)) {
                setSelection(0);
            }
            requestLayout();
        }
    };

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollCycle(boolean scrollCycle) {
        mScrollCycle = scrollCycle;
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // Clearing the selection and then calling onChanged makes a non-empty adapter start at
        // item 0 and notify the listener.
        mSelected = -1;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
            mObserver.onChanged();
        }
    }

    @Override
    public View getSelectedView() {
        return mSelectedView;
    }

    @Override
    public void setSelection(int position) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        if (mScrollCycle) {
            // The double modulo handles negatives: position -1 with 5 items gives ((-1 % 5) + 5) %
            // 5 = 4. Without cycling, the position is clamped to 0..count-1.
            position = ((position % count) + count) % count;
        } else {
            position = Math.max(0, Math.min(position, count - 1));
        }
        // Only a real change triggers a new layout and a notification, so repeated move events on
        // the same step do not fire the listener again.
        if (position != mSelected) {
            mSelected = position;
            requestLayout();
            fireSelected(position);
        }
    }

    @Override
    public int getSelectedItemPosition() {
        return mSelected;
    }

    @Override
    public int getCount() {
        return mAdapter == null ? 0 : mAdapter.getCount();
    }

    private int itemHeight() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        int h = child != null ? child.getMeasuredHeight() : 0;
        // Falls back to a third of the view height, with a minimum of 1, so the touch maths never
        // divides by zero before children exist.
        return h > 0 ? h : Math.max(1, getHeight() / 3);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getCount();
        // Every layout discards the children and recreates them from the adapter; no views are
        // recycled.
        removeAllViewsInLayout();
        mSelectedView = null;
        if (count == 0 || mSelected < 0) {
            return;
        }
        int width = r - l, height = b - t;
        View center = obtain(mSelected, width);
        mSelectedView = center;
        int h = center.getMeasuredHeight() > 0 ? center.getMeasuredHeight() : height / 3;
        int top = (height - h) / 2;
        // This counts the rows needed on each side to fill the space: a height of 300 and an item
        // height of 100 give top 100 and above 1, so rows land at y 0, 100 and 200.
        int above = (top + h - 1) / h;
        for (int offset = -above; offset <= above; offset++) {
            int position = mSelected + offset;
            if (mScrollCycle) {
                position = ((position % count) + count) % count;
            } else if (position < 0 || position >= count) {
                continue;
            }
            View child = offset == 0 ? center : obtain(position, width);
            int y = top + offset * h;
            child.layout(0, y, width, y + h);
        }
    }

    private View obtain(int position, int width) {
        View child = mAdapter.getView(position, null, this);
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        int h = lp != null && lp.height > 0 ? lp.height : 0;
        child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                h > 0 ? MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        addViewInLayout(child, -1, lp != null ? lp : new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), true);
        return child;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownSelected = mSelected;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // Steps are measured from the down point, not the previous move: a 250 pixel
                // upward drag with 100 pixel items rounds to 3 steps past the starting selection.
                int steps = Math.round((mDownY - event.getY()) / itemHeight());
                setSelection(mDownSelected + steps);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
