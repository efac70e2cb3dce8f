/*
 * Runs a Runnable off the calling thread; ExecutorProvider supplies the pool-backed instance.
 */
package com.gardarel.mobilelib.util.executor;

/**
 * 在后台线程执行任务
 */
public interface Executor {
	void execute(Runnable runnable);
}
