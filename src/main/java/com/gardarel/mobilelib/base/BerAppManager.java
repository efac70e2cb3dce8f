/*
 * Singleton that keeps every live activity in one stack and a chosen subset in a second stack, so
 * all screens or one group of screens can be closed together. Activities enter through addActivity
 * or addTempActivity and leave through removeActivity or a finish-all call. Both stacks hold
 * strong references until then.
 */
package com.gardarel.mobilelib.base;

import android.app.Activity;
import android.content.Context;

import java.util.Stack;

/**
 * 应用Activity栈管理
 * <p>
 * 所有页面在创建时入栈、销毁时出栈; 临时栈记录一个多步流程中途的页面, 流程完成时一起关闭
 * </p>
 */
public class BerAppManager {

	private static BerAppManager instance;

	private final Stack<Activity> activityStack = new Stack<>();
	private final Stack<Activity> tempActivityStack = new Stack<>();

	private BerAppManager() {
	}

	public static synchronized BerAppManager getInstance() {
		if (instance == null) {
			instance = new BerAppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 页面销毁时出栈(两个栈都移除) */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
		tempActivityStack.remove(activity);
	}

	public void finishAllActivity() {
		// Loops over an array copy, so changes to the stack while finishing, such as
		// removeActivity, don't affect this loop.
		for (Activity activity : activityStack.toArray(new Activity[0])) {
			activity.finish();
		}
		// Clearing releases the references at once rather than waiting for each activity's
		// removeActivity.
		activityStack.clear();
	}

	public void addTempActivity(Activity activity) {
		tempActivityStack.add(activity);
	}

	public void finishAllTempActivity() {
		for (Activity activity : tempActivityStack.toArray(new Activity[0])) {
			activity.finish();
		}
		// Finished temporary activities stay in activityStack until removeActivity takes them out.
		tempActivityStack.clear();
	}

	/** 关闭所有页面; isBackground 为 false 时结束进程 */
	public void AppExit(Context context, boolean isBackground) {
		finishAllActivity();
		if (!isBackground) {
			// killProcess on its own pid ends the app process.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

}
