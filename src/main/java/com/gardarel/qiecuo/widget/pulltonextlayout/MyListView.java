/*
 * A list view that swallows drag moves so that it never scrolls itself, while other touch actions
 * get normal list handling.
 */
package com.gardarel.qiecuo.widget.pulltonextlayout;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 滑动（ACTION_MOVE）事件直接消费，不交给ListView处理
 * 
 */
public class MyListView extends ListView {
	public MyListView(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Consuming the move here stops the list from scrolling.
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
