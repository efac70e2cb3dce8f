/*
 * Converts a string to toneless lowercase pinyin, one character at a time, copying non-Chinese
 * characters unchanged. The pinyin4j output format is built once and reused by later calls.
 */
package com.gardarel.mobilelib.util.ui;

import com.gardarel.mobilelib.util.basic.NotNull;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**汉字转拼音
 */
public class CharacterParser {

	/**
	 * Created lazily on first use without synchronization.
	 */
	private static HanyuPinyinOutputFormat hpof = null;

	/**
	 * 汉字转拼音
	 * 
	 * @param src
	 * @return
	 */
	public static String getSelling(String src) {
		if (!NotNull.isNotNull(hpof)) {
			hpof = new HanyuPinyinOutputFormat();
			hpof.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			hpof.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			hpof.setVCharType(HanyuPinyinVCharType.WITH_V);
		}
		String result = "";
		// src must not be null; calling toCharArray on null throws NullPointerException.
		char[] charArray = src.toCharArray();
		if (NotNull.isNotNull(charArray)) {
			String[] temp = new String[charArray.length];
			for (char c : charArray) {
				try {
					// Only characters in U+4E00–U+9FA5 are converted; for a character with several
					// readings the first one is used, so "a中1" becomes "azhong1".
					if (Character.toString(c).matches("[\\u4E00-\\u9FA5]+")) {
						temp = PinyinHelper.toHanyuPinyinStringArray(c, hpof);
						result = result + temp[0];
					} else {
						result = result + Character.toString(c);
					}
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
					// On a format error the pinyin built so far is returned, dropping the rest of
					// the input.
					return result;
				}
			}
			return result;
		} else {
			return result;
		}
	}
}
