/*
 * Input checks by whole-string regex: String.matches requires the entire input to fit, and a null
 * argument throws.
 */
package com.gardarel.mobilelib.util.basic;

/**
 * 输入校验
 */
public class CheckoutUtils {

	/**
	 * 手机号：1开头的11位数字
	 */
	public static boolean isPhone(String mobile) {
		// "10000000000" passes; ten digits or a leading 2 fails.
		return mobile.matches("1\\d{10}");
	}

	/**
	 * 密码：6到16位字母或数字
	 */
	public static boolean isValidPasswd(String passwd) {
		return passwd.matches("[A-Za-z0-9]{6,16}");
	}

	/**
	 * 全部为数字
	 */
	public static boolean isNumber(String str) {
		// An empty string fails because at least one digit is required.
		return str.matches("\\d+");
	}
}
