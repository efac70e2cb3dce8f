/*
 * Moves the scroll view's single child by hand when a drag continues past the top or bottom, then
 * animates it back on release. The child's laid-out rect is saved in normal on the first edge
 * drag. Each move shifts the child by half the finger's step, and on UP or CANCEL the child is
 * laid out at normal again while a TranslateAnimation covers the jump.
 */
package com.gardarel.mobilelib.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 有弹性的ScrollView：滚到顶部或底部后继续拖动，内容跟随手指移动一半距离，松手后弹回
 */
public class ElasticScrollView extends ScrollView {
	private View inner;
	private float lastY = -1;
	private boolean dragging;
	private Rect normal = new Rect();

	public ElasticScrollView(Context context) {
		super(context);
	}

	public ElasticScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			// Only a child present at inflation is used; otherwise inner stays null and touches
			// act as in a plain ScrollView.
			inner = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (inner != null) {
			handleTouch(ev);
		}
		return super.onTouchEvent(ev);
	}

	private void handleTouch(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (dragging) {
				// Slide the content back from where it was pulled to its laid-out place.
				TranslateAnimation ta = new TranslateAnimation(0, 0, inner.getTop() - normal.top, 0);
				ta.setDuration(200);
				inner.startAnimation(ta);
				inner.layout(normal.left, normal.top, normal.right, normal.bottom);
				dragging = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float nowY = ev.getY();
			// A child may have taken the DOWN, so the first MOVE seen starts the count.
			if (lastY == -1) {
				lastY = nowY;
			}
			int deltaY = (int) (lastY - nowY);
			lastY = nowY;
			// This is negative when the content is shorter than the view, so every drag then
			// counts as being at the bottom.
			int offset = inner.getMeasuredHeight() - getHeight();
			int scrollY = getScrollY();
			// At the top or the bottom the content itself moves, by half the finger's travel.
			if (scrollY == 0 || scrollY >= offset) {
				if (!dragging) {
					normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
					dragging = true;
				}
				// deltaY is positive when the finger moves up: a 40 px downward step gives -40 and
				// moves the child 20 px down.
				int top = inner.getTop() - deltaY / 2;
				inner.layout(inner.getLeft(), top, inner.getRight(), top + inner.getHeight());
			}
			break;
		}
	}
}
