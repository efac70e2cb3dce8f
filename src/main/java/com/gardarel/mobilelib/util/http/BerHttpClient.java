/*
 * Wraps one shared xUtils HttpUtils client and exposes GET, signed JSON POST, file download and
 * multipart upload over it. getInstance must be called before any request, because it is the only
 * place the application Context used for the connectivity check and toasts is stored. Every
 * request method first checks the network: when offline it shows a toast, calls onNetDisconnect on
 * the callback and returns null instead of a handler. When online it hands the request to
 * httpUtils, which reports progress and results back through the BerRequestCallBack.
 */
package com.gardarel.mobilelib.util.http;

import android.content.Context;

import com.gardarel.mobilelib.Config;
import com.gardarel.mobilelib.R;
import com.gardarel.mobilelib.util.basic.MD5;
import com.gardarel.mobilelib.util.basic.NetworkUtils;
import com.gardarel.mobilelib.util.json.JsonUtils;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.CustomToast;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;

/**网络请求客户端封装
 */
public class BerHttpClient {
	/**
	 * 12*1000 = 12000 ms; it is read only in the constructor, so changing it after the singleton
	 * exists does not affect that client.
	 */
	public static int DEFAULT_SOCKET_TIMEOUT = 12*1000;// 默认网络连接超时

	private static final int THREAD_POOL_SIZE = 10;// 网络线程池连接数
	private HttpUtils httpUtils;

	/**
	 * volatile so the double-checked locking in getInstance publishes a fully constructed instance
	 * to other threads.
	 */
	private static volatile BerHttpClient mInstance;
	/**
	 * Set only on the first getInstance call; instances built through the public constructor rely
	 * on whatever value it already holds.
	 */
	private static Context mContext;

	/**
	 * 获取
	 * 
	 * @param context
	 * @return
	 */
	public static BerHttpClient getInstance(Context context) {
		if (mInstance == null) {
			synchronized (BerHttpClient.class) {
				if (mInstance == null) {
					// The application context is kept so the singleton does not hold an Activity;
					// contexts passed on later calls are ignored.
					mContext = context.getApplicationContext();
					mInstance = new BerHttpClient();
				}
			}
		}
		return mInstance;
	}

	public BerHttpClient() {
		httpUtils = new HttpUtils(DEFAULT_SOCKET_TIMEOUT);
		httpUtils.configRequestThreadPoolSize(THREAD_POOL_SIZE);
	}

	/**
	 * 用GET方式发起请求
	 * 
	 * @param url
	 *            请求URL
	 * @param callBack
	 *            回调
	 */
	public <T> HttpHandler<T> get(String url, BerRequestCallBack<T> callBack) {
		HttpHandler<T> handler = null;
		// Offline path: GET and POST also close the loading dialog, and the caller gets a null
		// handler, so it must null-check before cancelling.
		if (!NetworkUtils.haveNetworkConnection(mContext)) {
			CustomToast.showToast(mContext, R.string.no_net_connect);
			LoadingUtils.closeLoadingDialog();
			callBack.onNetDisconnect();
		} else {
			handler = httpUtils.send(HttpRequest.HttpMethod.GET, url, callBack);
		}
		return handler;
	}

	/**
	 * 用POST方式发起请求
	 * 
	 * @param url
	 *            请求URL
	 * @param params
	 *            封装参数的map
	 * @param callBack
	 *            回调
	 */
	public <T> HttpHandler<T> post(String url, Map<String, Object> params,
			BerRequestCallBack<T> callBack) {
		HttpHandler<T> handler = null;
		if (!NetworkUtils.haveNetworkConnection(mContext)) {
			CustomToast.showToast(mContext, R.string.no_net_connect);
			LoadingUtils.closeLoadingDialog();
			callBack.onNetDisconnect();
		} else {
			RequestParams rParams = new RequestParams();
			// 包装固定参数
			params.put(Config.DATA_SRC_KEY, Config.DATA_SRC_VALUE);
			String jsonParam = JsonUtils.toJson(params);
			rParams.addBodyParameter(Config.JSON_DATA_KEY, jsonParam);
			// The signature is the MD5 of exactly the JSON string sent plus the private key, so
			// any change to the parameters must happen before this line.
			String key = MD5.getMD5(jsonParam + Config.PRIVATE_KEY);
			rParams.addBodyParameter(Config.KEY, key);
			LogUtils.s("请求接口------->" + "url:" + url + ", -------->jsonData:"
					+ jsonParam);
			handler = httpUtils.send(HttpRequest.HttpMethod.POST, url, rParams, callBack);
		}
		return handler;
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 *            下载路径
	 * @param savePath
	 *            保存路径
	 * @param callBack
	 *            回调
	 */
	public HttpHandler<File> downLoadFile(String url, String savePath,
			BerRequestCallBack<File> callBack) {
		HttpHandler<File> handler = null;
		// Unlike get and post, the offline branch here and in uploadFile does not close the
		// loading dialog.
		if (!NetworkUtils.haveNetworkConnection(mContext)) {
			CustomToast.showToast(mContext, R.string.no_net_connect);
			callBack.onNetDisconnect();
		} else {
			handler = httpUtils.download(url, savePath, true, true, callBack);
		}
		return handler;
	}

	/**
	 * 上传
	 * 
	 * @param url
	 *            请求路径
	 * @param downLoadPath
	 *            上传文件地址
	 * @param callBack
	 *            回调
	 */
	public <T> HttpHandler<T> uploadFile(String url, String downLoadPath,
			UploadInfo params, BerRequestCallBack<T> callBack) {
		HttpHandler<T> handler = null;
		if (!NetworkUtils.haveNetworkConnection(mContext)) {
			CustomToast.showToast(mContext, R.string.no_net_connect);
			callBack.onNetDisconnect();
		} else {
			// The request url is placed in the filename slot of this value, which is sent as an
			// ordinary body field.
			String value = "form-data; name=\"Filedata\"; filename=\""+url+"\"";
			RequestParams rParams = new RequestParams();
			rParams.addBodyParameter("Content-Disposition", value);
			// The file is read from downLoadPath; the sign field is recomputed by UploadInfo from
			// its current returnUrl, userid and module.
			rParams.addBodyParameter("Filedata", new File(downLoadPath));
			rParams.addBodyParameter("returnUrl", params.getReturnUrl());
			rParams.addBodyParameter("userid", params.getUserid());
			rParams.addBodyParameter("module", params.getModule());
			rParams.addBodyParameter("sign", params.getSign());
			LogUtils.s("上传图片------->" + "url:" + url + ", -------->jsonData:"
					+ params.toString());
			handler = httpUtils.send(HttpRequest.HttpMethod.POST, url, rParams, callBack);
		}
		return handler;
	}

}
