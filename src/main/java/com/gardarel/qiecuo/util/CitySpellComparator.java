/*
 * Orders cities with a non-letter sort key ahead of those keyed A-Z, then by sort key, then by the
 * CharacterParser.getSelling strings of their names.
 */
package com.gardarel.qiecuo.util;

import com.gardarel.mobilelib.util.ui.CharacterParser;
import com.gardarel.qiecuo.model.CityArea;

import java.util.Comparator;

/**
 * 城市按拼音排序：首字母不是A-Z的（热门）排在最前，同一字母下按全拼排序
 */
public class CitySpellComparator implements Comparator<CityArea> {

	@Override
	public int compare(CityArea o1, CityArea o2) {
		boolean isLetter1 = o1.getSortLetters().matches("[A-Z]");
		boolean isLetter2 = o2.getSortLetters().matches("[A-Z]");
		// Example: "#" against "B" gives false and true, so -1 puts "#" first; a key must be
		// exactly one uppercase letter to count as a letter.
		if (isLetter1 != isLetter2) {
			return isLetter1 ? 1 : -1;
		}
		int result = o1.getSortLetters().compareTo(o2.getSortLetters());
		if (result != 0) {
			return result;
		}
		return CharacterParser.getSelling(o1.getName()).compareTo(CharacterParser.getSelling(o2.getName()));
	}
}
