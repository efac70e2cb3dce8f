/*
 * Thin wrappers over fastjson that print the stack trace on any parse exception and then return
 * null or the default, so callers must check for null.
 */
package com.gardarel.mobilelib.util.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * JSON解析
 */
public class JsonTools {

	/**
	 * 解析为对象，解析失败返回null
	 */
	public static <T> T getObject(String json, Class<T> cls) {
		try {
			return JSON.parseObject(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析为cls的列表，解析失败返回null；元素类型由调用处的接收类型决定
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getListObject(String json, Class<?> cls) {
		try {
			// parseArray builds elements of cls; the cast is unchecked, so a T that differs from
			// cls only fails later, when an element is used.
			return (List<T>) JSON.parseArray(json, cls);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解析为Map列表，解析失败返回null
	 */
	public static List<Map<String, Object>> getListMap(String json) {
		try {
			// The anonymous TypeReference subclass keeps the List<Map<String, Object>> type at
			// runtime, which a plain Class cannot express.
			return JSON.parseObject(json, new TypeReference<List<Map<String, Object>>>() {
			});
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 取JSON对象中key的值（对象、数组为其JSON字符串），没有该key或解析失败时返回defaultValue
	 */
	public static String getString(String json, String key, String defaultValue) {
		try {
			JSONObject obj = JSON.parseObject(json);
			String value = obj.getString(key);
			return value != null ? value : defaultValue;
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}

	public static String createJsonString(Object obj) {
		return JSON.toJSONString(obj);
	}
}
