/*
 * Date and time helpers built on SimpleDateFormat and Calendar in the default time zone and
 * locale. Parsing and formatting use a new formatter on each call. The day helpers shift the
 * current Calendar by whole days, and getDateRelativeNow compares local midnights.
 * getTimeDifferences picks the largest unit below the elapsed time; past maxDays it falls back to
 * a date pattern chosen by whether the year matches.
 */
package com.brivezo.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public final class TimeUtil {
	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * 按pattern解析时间字符串。
	 * @return 毫秒数；time为null或解析失败时返回0
	 */
	public static long formatTime(String time, String pattern) {
		if (TextUtil.isEmpty(time)) {
			return 0;
		}
		try {
			// A fresh SimpleDateFormat per call means no formatter state is shared between
			// threads; a bad pattern or unparseable text gives 0.
			return new SimpleDateFormat(pattern).parse(time).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	public static String formatTime(long millis, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}

	public static String formatToday(String pattern) {
		return formatDayFromToday(0, pattern);
	}

	public static String formatTomorrow(String pattern) {
		return formatDayFromToday(1, pattern);
	}

	public static String formatDayAfterTomorrow(String pattern) {
		return formatDayFromToday(2, pattern);
	}

	private static String formatDayFromToday(int days, String pattern) {
		Calendar calendar = Calendar.getInstance();
		// Adding to DAY_OF_MONTH rolls over months and years: January 31 plus 1 gives February 1.
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return formatTime(calendar.getTimeInMillis(), pattern);
	}

	/**
	 * 相对今天的天数（按日历日）：0今天，-1昨天，1明天，2后天。
	 */
	public static int getDateRelativeNow(long time) {
		long target = startOfDay(time);
		long today = startOfDay(System.currentTimeMillis());
		// Rounding absorbs days that are 23 or 25 hours long across daylight-saving changes: a
		// 23-hour gap is about 0.96 days, which rounds to 1.
		return (int) Math.round((target - today) / (double) DAY);
	}

	private static long startOfDay(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}

	/**
	 * 距现在经过的时间，数字加单位，如"5分钟"。
	 */
	public static String getTimeDifferences(long time) {
		return getTimeDifferences(time, Integer.MAX_VALUE, new String[] {"秒", "分钟", "小时", "天"});
	}

	/**
	 * 距现在经过的时间。
	 * @param maxDays 不超过该天数时以"n天"加后缀显示，超过时显示日期
	 * @param patterns 秒、分钟、小时、天的后缀，以及同年和不同年的日期格式，
	 *            如{"秒前", "分钟前", "小时前", "天前", "M月d日 HH:mm", "yyyy-MM-dd HH:mm"}
	 */
	public static String getTimeDifferences(long time, int maxDays, String[] patterns) {
		// Future times clamp to 0, which shows as 0 plus the seconds suffix.
		long diff = Math.max(0, System.currentTimeMillis() - time);
		if (diff < MINUTE) {
			return diff / SECOND + patterns[0];
		} else if (diff < HOUR) {
			// For example, 90,000 ms is at least MINUTE (60,000) and below HOUR, so 90000 / 60000
			// gives "1" plus the minutes suffix.
			return diff / MINUTE + patterns[1];
		} else if (diff < DAY) {
			return diff / HOUR + patterns[2];
		} else if (diff / DAY <= maxDays) {
			return diff / DAY + patterns[3];
		}

		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// Only calendar years are compared, so a time in the previous December uses the cross-year
		// pattern.
		String pattern = now.get(Calendar.YEAR) == then.get(Calendar.YEAR) ? patterns[4] : patterns[5];
		return formatTime(time, pattern);
	}

	public static boolean isAfterNow(long time) {
		return time > System.currentTimeMillis();
	}
}
