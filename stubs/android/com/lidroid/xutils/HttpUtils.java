// Stand-in for xUtils 2's HttpUtils, written for this project: sends requests and downloads on a shared thread pool.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Every call goes to the network in this stub; xUtils 2's HttpUtils can answer GET text requests
 * from its HttpCache and retries failed requests.
 */
public class HttpUtils {
	private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 10, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "HttpUtils");
					thread.setDaemon(true);
					return thread;
				}
			});

	static {
		EXECUTOR.allowCoreThreadTimeOut(true);
	}

	/** Connect and read timeout in ms. */
	private final int timeout;

	public HttpUtils() {
		this(15 * 1000);
	}

	public HttpUtils(int connTimeout) {
		timeout = connTimeout;
	}

	public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
		synchronized (EXECUTOR) {
			if (threadPoolSize > EXECUTOR.getMaximumPoolSize()) {
				EXECUTOR.setMaximumPoolSize(threadPoolSize);
				EXECUTOR.setCorePoolSize(threadPoolSize);
			} else {
				EXECUTOR.setCorePoolSize(threadPoolSize);
				EXECUTOR.setMaximumPoolSize(threadPoolSize);
			}
		}
		return this;
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		return send(method, url, null, callBack);
	}

	public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, null, false, false, timeout, callBack);
		EXECUTOR.execute(handler);
		return handler;
	}

	public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
			RequestCallBack<File> callBack) {
		HttpHandler<File> handler = new HttpHandler<File>(HttpMethod.GET, url, null, new File(target), autoResume,
				autoRename, timeout, callBack);
		EXECUTOR.execute(handler);
		return handler;
	}
}
