/*
 * Adds an empty onNewData callback to the platform data-set observer for subclasses to override.
 */
package com.gardarel.qiecuo.widget.pulltonextlayout.observable;

import android.database.DataSetObserver;

/**
 * 为PullToNext框架而定制的，数据监听器
 * 
 */
public class PullToNextDataObserver extends DataSetObserver {

	public void onNewData() {
	}
}
