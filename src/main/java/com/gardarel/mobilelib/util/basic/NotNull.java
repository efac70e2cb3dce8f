/*
 * Checks that a value is non-null, and that strings and collections are also non-empty; arrays and
 * maps only need to be non-null.
 */
package com.gardarel.mobilelib.util.basic;

import java.util.Collection;

/**
 * 非空判断
 */
public class NotNull {

	/**
	 * 对象不为null；字符串还须不为空串，集合还须有元素
	 */
	public static boolean isNotNull(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj instanceof CharSequence) {
			// CharSequence covers String, StringBuilder and spanned text alike.
			return ((CharSequence) obj).length() > 0;
		}
		if (obj instanceof Collection) {
			return !((Collection<?>) obj).isEmpty();
		}
		return true;
	}
}
