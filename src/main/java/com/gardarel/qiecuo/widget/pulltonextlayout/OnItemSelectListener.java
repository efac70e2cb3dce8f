package com.gardarel.qiecuo.widget.pulltonextlayout;

import android.view.View;

/**
 * Callback for a tapped item; position counts within the current layout.
 */
public interface OnItemSelectListener {
	/**
	 * 点击item后的回调方法
	 * 
	 * @param position
	 *            当前布局中item的position
	 * @param view
	 *            点击的View
	 */
	public void onSelectItem(int position, View view);
}
