/*
 * Serializes an object to JSON text with fastjson's default settings.
 */
package com.gardarel.mobilelib.util.json;

import com.alibaba.fastjson.JSON;

/**
 * 对象转JSON
 */
public class JsonUtils {

	public static String toJson(Object obj) {
		return JSON.toJSONString(obj);
	}
}
