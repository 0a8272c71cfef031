/*
 * Formats times for display: relative ages for epoch seconds, and a month-day or weekday for
 * yyyy-MM-dd strings. Each call creates its own SimpleDateFormat instances, through the shared
 * parse helper or directly.
 */
package com.talririx.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeUtil {

	private static final String[] WEEK = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	/**
	 * 发布时间（秒）距今：刚刚、N分钟前、N小时前，一天以上显示 MM-dd HH:mm
	 */
	public static String getContentTime(int time) {
		// A time in the future gives a negative age and shows as 刚刚. A time 7200 seconds ago gives
		// 2小时前.
		long seconds = System.currentTimeMillis() / 1000 - time;
		if (seconds < 60) {
			return "刚刚";
		} else if (seconds < 3600) {
			return seconds / 60 + "分钟前";
		} else if (seconds < 86400) {
			return seconds / 3600 + "小时前";
		}
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA)
				.format(new Date(time * 1000L));
	}

	/**
	 * yyyy-MM-dd 转为 MM月dd日，无法解析时原样返回
	 */
	public static String getStrDate(String date) {
		Date d = parse(date);
		if (d == null) {
			return date;
		}
		return new SimpleDateFormat("MM月dd日", Locale.CHINA).format(d);
	}

	/**
	 * yyyy-MM-dd 是星期几，无法解析时返回空串
	 */
	public static String getDay(String date) {
		Date d = parse(date);
		if (d == null) {
			return "";
		}
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		// DAY_OF_WEEK runs from 1 for Sunday to 7, which matches WEEK's order once shifted to
		// 0-based.
		return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
	}

	private static Date parse(String date) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}
}
