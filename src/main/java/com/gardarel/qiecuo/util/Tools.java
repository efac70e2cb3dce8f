/*
 * Formats a game's date range, with the start shown with its year and the end without, joined by a
 * tilde.
 */
package com.gardarel.qiecuo.util;

import com.gardarel.mobilelib.util.basic.DateUtils;

import java.text.SimpleDateFormat;

/**
 * 功能描述：备用临时类
 */
public class Tools {

	/** 根据赛事开始结束时间戳，转换为赛事日期，格式：yyyy年MM月dd日~MM月dd日*/
	public static String getDateGame(long timeBegin, long timeFinish) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
		SimpleDateFormat dateFormat2 = new SimpleDateFormat("MM月dd日");
		// Each timestamp is passed to DateUtils.getTime with its own freshly created
		// SimpleDateFormat, which uses the default locale and time zone.
		String date = DateUtils.getTime(timeBegin, dateFormat);
		String date2 = DateUtils.getTime(timeFinish, dateFormat2);
		return date+"~"+date2;
	}
}
