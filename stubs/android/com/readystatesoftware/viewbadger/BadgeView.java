// Stand-in for the android-viewbadger library's BadgeView, written for this project: a small
// TextView badge over a target view. It puts the target and itself into a FrameLayout that takes the
// target's place in its parent. Hidden until show().
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * This stub has only show, hide, position and margin; the library's BadgeView also has toggle,
 * increment, decrement and an animated show.
 */
public class BadgeView extends TextView {
	/** Gravity for positions 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 center. */
	private static final int[] GRAVITY = {Gravity.CENTER, Gravity.LEFT | Gravity.TOP, Gravity.RIGHT | Gravity.TOP,
			Gravity.LEFT | Gravity.BOTTOM, Gravity.RIGHT | Gravity.BOTTOM, Gravity.CENTER};

	private int badgePosition = 2;
	private int horizontalMargin;
	private int verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable background = new GradientDrawable();
		background.setColor(Color.RED);
		background.setCornerRadius(8 * density);
		setBackground(background);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		setTypeface(Typeface.DEFAULT_BOLD);
		int padding = (int) (5 * density);
		setPadding(padding, 0, padding, 0);
		horizontalMargin = verticalMargin = (int) (5 * density);
		setVisibility(View.GONE);

		ViewGroup parent = (ViewGroup) target.getParent();
		if (parent != null) {
			FrameLayout container = new FrameLayout(context);
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			parent.removeView(target);
			parent.addView(container, index, lp);
			container.addView(target);
			container.addView(this);
		}
	}

	/** 1 top left, 2 top right, 3 bottom left, 4 bottom right, 5 center. */
	public void setBadgePosition(int position) {
		badgePosition = position;
	}

	/** Margins from the target's edges, in pixels. */
	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
	}

	public void show() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = GRAVITY[badgePosition];
		lp.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
		setLayoutParams(lp);
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
