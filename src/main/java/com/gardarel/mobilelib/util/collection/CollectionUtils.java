/*
 * Collection helpers: a null-or-empty test and a string splitter.
 */
package com.gardarel.mobilelib.util.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 集合工具
 */
public class CollectionUtils {

	/**
	 * 集合为null或没有元素
	 */
	public static boolean isNullList(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	/**
	 * 按分隔符把字符串拆成列表，如"a,b"为[a, b]
	 */
	public static List<String> string2List(String str, String separator) {
		// Pattern.quote makes the separator literal, so "." or "|" split as written. split drops
		// trailing empty strings: "a,b,," → [a, b]. The ArrayList wrapper allows the list to
		// change size.
		return new ArrayList<String>(Arrays.asList(str.split(Pattern.quote(separator))));
	}
}
