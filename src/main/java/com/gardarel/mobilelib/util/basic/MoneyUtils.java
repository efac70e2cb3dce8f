/*
 * Spells an integer in Chinese digits with ten, hundred and thousand units, reading its digits
 * from thousands down.
 */
package com.gardarel.mobilelib.util.basic;

/**
 * 数字转中文
 */
public class MoneyUtils {
	private static final String[] DIGITS = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九" };
	private static final String[] UNITS = { "", "十", "百", "千" };

	/**
	 * 0到9999的整数转中文小写，如"12"为"十二"，"105"为"一百零五"
	 */
	public static String numToChinese(String num) {
		int n = Integer.parseInt(num);
		if (n == 0) {
			return DIGITS[0];
		}
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		for (int i = UNITS.length - 1; i >= 0; i--) {
			// d is the digit at 10^i: for 1005, i=3 gives 1, i=2 and i=1 give 0, i=0 gives 5.
			int d = n / (int) Math.pow(10, i) % 10;
			if (d == 0) {
				// A zero after a written digit sets a flag, so a single 零 is written before the
				// next nonzero digit: 1005 → 一千零五. Trailing zeros write nothing: 1000 → 一千.
				zero = sb.length() > 0;
			} else {
				if (zero) {
					sb.append(DIGITS[0]);
					zero = false;
				}
				sb.append(DIGITS[d]).append(UNITS[i]);
			}
		}
		String result = sb.toString();
		// Drops the leading 一 of 一十 so 10–19 read as 十…, e.g. 15 → 十五.
		return result.startsWith("一十") ? result.substring(1) : result;
	}
}
