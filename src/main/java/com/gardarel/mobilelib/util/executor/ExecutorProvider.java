/*
 * Lazily creates and hands out two shared objects: an Executor over a cached thread pool, and a
 * MainThread that posts to the main looper. Both getters are synchronized so each object is built
 * once, even when first requested from several threads.
 */
package com.gardarel.mobilelib.util.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 提供后台线程池与UI线程
 */
public class ExecutorProvider {
	private static Executor executor;
	private static MainThread mainThread;

	public static synchronized Executor provideExecutor() {
		if (executor == null) {
			// A cached pool starts threads as needed and reuses idle ones, so tasks never wait in
			// a queue.
			final ExecutorService pool = Executors.newCachedThreadPool();
			executor = new Executor() {
				@Override
				public void execute(Runnable runnable) {
					pool.execute(runnable);
				}
			};
		}
		return executor;
	}

	public static synchronized MainThread provideMainThread() {
		if (mainThread == null) {
			// The main looper makes posted runnables run on the UI thread whatever thread calls
			// post.
			final Handler handler = new Handler(Looper.getMainLooper());
			mainThread = new MainThread() {
				@Override
				public void post(Runnable runnable) {
					handler.post(runnable);
				}
			};
		}
		return mainThread;
	}
}
