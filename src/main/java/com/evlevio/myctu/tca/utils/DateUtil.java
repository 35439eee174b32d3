package com.evlevio.myctu.tca.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.evlevio.myctu.tca.helper.DateHelper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date texts and the sign-in period of a moment. A new formatter is made on each call, since
 * SimpleDateFormat is not thread-safe.
 */
public class DateUtil {

	private static final String TAG = "DateUtil";

	/** One day in milliseconds. */
	private static final long ONE_DAY = 24 * 3600 * 1000L;

	/** Sign-in periods, indexed by getSignTypeByTime: 0 morning, 1 afternoon, 2 evening. */
	private static final String[] SIGN_TYPE_NAMES = {"上午", "下午", "晚上"};

	/** The server whose clock getCurDateByNetWork reads. */
	private static final String TIME_SERVER_URL = "http://service.example/tca/";

	/**
	 * The day of a moment as yyyy-MM-dd; used as the day key of sign-in records.
	 */
	public static String getDateByDate(long date) {
		return getDataFormat("yyyy-MM-dd", date);
	}

	/**
	 * A moment as yyyy-MM-dd HH:mm.
	 */
	public static String getDateByLong(long date) {
		return getDataFormat("yyyy-MM-dd HH:mm", date);
	}

	public static String getDataFormat(String pattern, long date) {
		return new SimpleDateFormat(pattern).format(new Date(date));
	}

	/**
	 * Sign-in period of a moment: 0 before 12:00, 1 from 12:00 to before 18:00, 2 from 18:00 on.
	 */
	public static int getSignTypeByTime(long date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		if (hour < 12) {
			return 0;
		} else if (hour < 18) {
			return 1;
		}
		return 2;
	}

	/**
	 * The day and the sign-in period of a moment, e.g. "05月12日上午".
	 */
	public static String getDateMMDDByDate(long date) {
		return DateHelper.getPublicTimeWithMD(date) + SIGN_TYPE_NAMES[getSignTypeByTime(date)];
	}

	/**
	 * The day of a moment with the period given as text ("0", "1" or "2"); any other text leaves
	 * the period out.
	 */
	public static String getDateMMDDByDateAndTime(long date, String time) {
		String day = DateHelper.getPublicTimeWithMD(date);
		try {
			int type = Integer.parseInt(time);
			if (type >= 0 && type < SIGN_TYPE_NAMES.length) {
				return day + SIGN_TYPE_NAMES[type];
			}
		} catch (NumberFormatException e) {
			MyLogUtil.e(TAG, "sign type:" + time);
		}
		return day;
	}

	/**
	 * Reads the current time from the server's Date header on a new thread and sends it to
	 * handler as message what, with the time (Long, ms) as obj. When the server cannot be read,
	 * the device's clock is sent instead.
	 */
	public static void getCurDateByNetWork(final Handler handler, final int what) {
		new Thread() {
			@Override
			public void run() {
				long time = 0;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(TIME_SERVER_URL).openConnection();
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(10 * 1000);
					conn.connect();
					time = conn.getDate();
				} catch (Exception e) {
					MyLogUtil.e(TAG, "getCurDateByNetWork:" + e.getMessage());
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				if (time <= 0) {
					time = System.currentTimeMillis();
				}
				handler.sendMessage(handler.obtainMessage(what, time));
			}
		}.start();
	}

	/**
	 * Whole days from now (or from begDate, when that is later) to endDate; negative once endDate
	 * has passed. The dates are yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm or yyyy-MM-dd texts; an empty or unreadable
	 * begDate is ignored, an unreadable endDate throws.
	 */
	public static long getTimeDifferenceForDay(long now, String begDate, String endDate) throws ParseException {
		long start = now;
		if (!TextUtils.isEmpty(begDate)) {
			try {
				long beg = parseDate(begDate).getTime();
				if (beg > start) {
					start = beg;
				}
			} catch (ParseException e) {
				MyLogUtil.e(TAG, "begDate:" + begDate);
			}
		}
		long end = parseDate(endDate).getTime();
		return (end - start) / ONE_DAY;
	}

	/**
	 * A duration in milliseconds as HH:mm:ss, e.g. 3725000 gives "01:02:05".
	 */
	public static String getHourMinutesSecond(long duration) {
		long seconds = duration / 1000;
		return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
	}

	/**
	 * Number of calendar days a class lasts, counting the first and the last day; 0 when a date
	 * cannot be read.
	 */
	public static int getDateFormString(String startDate, String endDate) {
		try {
			long start = startOfDay(parseDate(startDate));
			long end = startOfDay(parseDate(endDate));
			return (int) Math.round((end - start) / (double) ONE_DAY) + 1;
		} catch (Exception e) {
			MyLogUtil.e(TAG, "getDateFormString:" + startDate + "," + endDate);
			return 0;
		}
	}

	private static final String[] DATE_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

	/**
	 * Reads yyyy-MM-dd HH:mm:ss, yyyy-MM-dd HH:mm or yyyy-MM-dd text.
	 */
	private static Date parseDate(String text) throws ParseException {
		if (text == null) {
			throw new ParseException("null", 0);
		}
		String value = text.trim();
		for (String pattern : DATE_PATTERNS) {
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(value, position);
			if (date != null && position.getIndex() == value.length()) {
				return date;
			}
		}
		throw new ParseException(value, 0);
	}

	private static long startOfDay(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTimeInMillis();
	}
}
