/*
 * Adapts xUtils RequestCallBack to the JSON envelope used by the server. onStart shows a loading
 * dialog only when an Activity was passed in. onSuccess turns the response into a JsonResult,
 * stores it and hands it to proSuccessData. Any exception along that path is routed to onFailure,
 * which calls proFailure to close the loading dialog. The getObject and getListObject helpers
 * without a JSON argument read the stored result, so they are only valid once onSuccess has stored
 * a result.
 */
package com.gardarel.mobilelib.util.http;

import android.app.Activity;

import com.gardarel.mobilelib.util.basic.NotNull;
import com.gardarel.mobilelib.util.json.JsonResult;
import com.gardarel.mobilelib.util.json.JsonTools;
import com.gardarel.mobilelib.util.log.LogUtils;
import com.gardarel.mobilelib.util.ui.LoadingUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Collections;
import java.util.List;

/**网络请求回调接口封装
 */
public abstract class BerRequestCallBack<T> extends RequestCallBack<T> {
	public final String RESPONSE_SUCCESS = "0";
	private Activity mActivity;
	/**
	 * Null until onSuccess parses a response; it is replaced on each success.
	 */
	private JsonResult result;

	public BerRequestCallBack() {
	}

	public BerRequestCallBack(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 无网络异常
	 */
	public void onNetDisconnect() {
	};

	/**
	 * 网络请求失败
	 */
	public void onFailure(HttpException e, String msg) {
		proFailure(e, msg);
	};

	/**
	 * 处理网络请求成功结果
	 */
	public void onSuccess(ResponseInfo<T> responseInfo) {
		String response;
		try {
			response = responseInfo.result.toString();
			LogUtils.s("请求结果------->" + response);
			result = JsonTools.getObject(response, JsonResult.class);
			// If parsing yields null, neither proSuccessData nor onFailure is called.
			if (NotNull.isNotNull(result)) {
				result.setOriginal(response);
				proSuccessData(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(new HttpException(e), e.getMessage());
		}

	}

	/**
	 * 处理网络请求回调结果
	 */
	public abstract void proSuccessData(JsonResult result);

	/**
	 * Subclasses that override this must close the loading dialog themselves or call super.
	 */
	public void proFailure(HttpException e, String msg) {
		LoadingUtils.closeLoadingDialog();
	};

	/**
	 * 处理网络请求开始方法
	 */
	public void onStart() {
		if (NotNull.isNotNull(mActivity)) {
			LoadingUtils.showLoadingDialog(mActivity);
		}
	};

	/**
	 * 获取返回结果对象
	 * 
	 * @param clazz
	 */
	protected T getObject(Class<T> clazz) {
		return JsonTools.getObject(result.getData(), clazz);
	}

	/**
	 * 获取返回结果对象
	 * 
	 * @param clazz
	 * @param jsonArray 待解析的json数据
	 * @return
	 */
	protected T getObject(String jsonArray, Class<T> clazz) {
		return JsonTools.getObject(jsonArray, clazz);
	}

	/**
	 * 获取返回结果集合
	 * 
	 * @param clazz
	 * @return
	 */
	protected List<T> getListObject(Class<T> clazz) {
		String data = result.getData();
		// A null data field gives an empty immutable list rather than null.
		return NotNull.isNotNull(data) ? (JsonTools
				.getListObject(data, clazz)) : Collections.<T> emptyList();
	}

	/**
	 * 获取返回结果集合
	 * 
	 * @param clazz
	 * @param jsonArray 待解析的json数组
	 * @return
	 */
	protected List<T> getListObject(String jsonArray, Class<T> clazz) {
		return NotNull.isNotNull(jsonArray) ? (JsonTools
				.getListObject(jsonArray, clazz))
				: Collections.<T> emptyList();
	}

	public JsonResult getResult() {
		return result;
	}
}
