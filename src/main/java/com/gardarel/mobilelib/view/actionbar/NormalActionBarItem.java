package com.gardarel.mobilelib.view.actionbar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.gardarel.mobilelib.R;

/**
 * 标题栏上的图标按钮，由ActionBar.newActionBarItem创建
 */
public class NormalActionBarItem {
	private ImageButton mItemView;

	void init(ActionBar actionBar) {
		mItemView = (ImageButton) LayoutInflater.from(actionBar.getContext())
				.inflate(R.layout.action_bar_item_base, actionBar, false);
	}

	public NormalActionBarItem setDrawable(int drawableId) {
		mItemView.setImageResource(drawableId);
		return this;
	}

	public NormalActionBarItem setContentDescription(CharSequence contentDescription) {
		mItemView.setContentDescription(contentDescription);
		return this;
	}

	View getItemView() {
		return mItemView;
	}
}
