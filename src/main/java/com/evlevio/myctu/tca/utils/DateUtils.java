package com.evlevio.myctu.tca.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Conversions between dates and texts of a given pattern, and day counts between dates.
 */
public class DateUtils {

	public static Date formatStr2Date(String str, String pattern) throws ParseException {
		return new SimpleDateFormat(pattern).parse(str);
	}

	public static String formatDate2Str(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Calendar days from start to current, whatever the time of day: 0 on the same day, 1 on the
	 * next day, negative when current lies before start.
	 */
	public static long compareDay(Date current, Date start) {
		return (toDayNumber(current) - toDayNumber(start));
	}

	private static long toDayNumber(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Midnight in UTC of the same calendar date, so daylight-saving shifts do not change the
		// count.
		Calendar utc = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		utc.clear();
		utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		return utc.getTimeInMillis() / (24 * 3600 * 1000L);
	}
}
