/*
 * Queues a Runnable to run later on the UI thread; ExecutorProvider supplies the Handler-backed
 * instance.
 */
package com.gardarel.mobilelib.util.executor;

/**
 * 把任务投递到UI线程
 */
public interface MainThread {
	void post(Runnable runnable);
}
