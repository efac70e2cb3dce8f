/*
 * RecyclerView that installs a vertical LinearLayoutManager from every constructor, so it can be
 * used from XML or code without setting a layout manager. setLayoutManager(int) swaps in a new
 * linear manager with the given orientation, replacing the previous one.
 */
package com.gardarel.mobilelib.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class BerRecycleView extends RecyclerView {

	/**
	 * Kept so that later setLayoutManager calls can build new managers.
	 */
	private Context context;

	public BerRecycleView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public BerRecycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public BerRecycleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		setLayoutManager();
	}

	/**
	 * 默认线性布局，可水平，可垂直
	 * 
	 * @param mOrientation
	 */
	public void setLayoutManager(int mOrientation) {
		// mOrientation must be LinearLayoutManager.HORIZONTAL or VERTICAL; setOrientation throws
		// IllegalArgumentException for any other value.
		LinearLayoutManager layoutManager = new LinearLayoutManager(context);
		layoutManager.setOrientation(mOrientation);
		setLayoutManager(layoutManager);
	}

	/**
	 * 默认线性布局，线性垂直
	 */
	public void setLayoutManager() {
		setLayoutManager(LinearLayoutManager.VERTICAL);
	}
}
