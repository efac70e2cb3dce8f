package com.gardarel.mobilelib.util.basic;

/**
 * 输入校验
 */
public class CheckoutUtils {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isPhone(String mobile) {
		return mobile.matches("1\\d{10}");
	}

	/**
	 * 密码：长度6到16位
	 */
	public static boolean isValidPasswd(String passwd) {
		return passwd.length() >= 6 && passwd.length() <= 16;
	}

	/**
	 * 全部为数字
	 */
	public static boolean isNumber(String str) {
		return str.matches("\\d+");
	}
}
