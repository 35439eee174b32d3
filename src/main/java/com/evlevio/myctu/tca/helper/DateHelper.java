/*
 * Converts between epoch milliseconds, formatted date strings and short Chinese relative-time
 * labels, using a set of shared static SimpleDateFormat patterns. Parsing methods accept only the
 * yyyy-MM-dd HH:mm:ss pattern. When parsing fails they fall back to the current time rather than
 * throw. getPublicTime and getPublicTimeDesc show an absolute date for items one day old or more,
 * and otherwise use getTimeToCurrentTime to build labels such as 刚刚, seconds, minutes or hours
 * ago.
 */
package com.evlevio.myctu.tca.helper;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateHelper {

	/**
	 * Milliseconds in 24 hours, used as the cutoff between relative and absolute display.
	 */
	static long ondayTimes = 24 * 3600 * 1000L;
	/**
	 * Every parse in this class goes through this full pattern, so input strings must look like
	 * yyyy-MM-dd HH:mm:ss.
	 */
	static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	static SimpleDateFormat formatterMDHms = new SimpleDateFormat("MM-dd HH:mm:ss");
	static SimpleDateFormat formatterDay = new SimpleDateFormat("yyyy-MM-dd");
	static SimpleDateFormat formatterHm = new SimpleDateFormat("HH:mm");
	static SimpleDateFormat formatterMD = new SimpleDateFormat("MM月dd日");
	static SimpleDateFormat formatterYMD = new SimpleDateFormat("yyyy年MM月dd日");
	static SimpleDateFormat formatterYMDHm = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	static SimpleDateFormat formatterMDHm = new SimpleDateFormat("MM-dd HH:mm");
	static SimpleDateFormat formatterYMD1 = new SimpleDateFormat("yy/MM/dd");
	static SimpleDateFormat formatterYMDPoint = new SimpleDateFormat("yy.MM.dd");
	static SimpleDateFormat formatterYMDPointAll = new SimpleDateFormat("yyyy.MM.dd");
	/**
	 * 获取当前的时间，格式yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getCurrentString() {
		return formatter.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * A null, empty or unparsable string yields the current time instead of an error value.
	 */
	public static long getLongByTime(String timeStr) {
		long longTime = 0;

		if (TextUtils.isEmpty(timeStr)) {
			longTime = System.currentTimeMillis();
		} else {
			try {
				Date date = formatter.parse(timeStr);
				longTime = date.getTime();
			} catch (ParseException e) {
				e.printStackTrace();
				longTime = System.currentTimeMillis();
			}
		}

		return longTime;
	}

	/**
	 * 将时间格式化为HH:mm
	 * 
	 * @param createTime
	 * @return
	 */
	public static String getPublicTimeWithHm(long createTime) {
		return formatterHm.format(new Date(createTime));
	}

	/**
	 * 将时间格式化为**月**日
	 * 
	 * @param createTime
	 * @return
	 */
	public static String getPublicTimeWithMD(long createTime) {
		return formatterMD.format(new Date(createTime));
	}

	public static String getDateTimeMD(long createTime) {
		String time = "";
		try {
			SimpleDateFormat format = new SimpleDateFormat("MM.dd");
			time = format.format(new Date(createTime));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String getPublicTimeWithYMD(long createTime) {
		String time = "";
		// Values below 10000 ms are treated as unset and shown as a dashed placeholder instead of
		// a date near the epoch.
		if (createTime < 10000) {
			time = "----年--月--日";
		} else {
			time = formatterYMD.format(new Date(createTime));
		}
		return time;
	}

	public static String getPublicTimeWithYMD1(long createTime) {
		String time = "";
		if (createTime < 10000) {
			time = "----年--月--日";
		} else {
			time = formatterYMD1.format(new Date(createTime));
		}
		return time;
	}

	public static String getPublicTimeWithYMDPoint(long createTime) {
		return formatterYMDPointAll.format(new Date(createTime));
	}

	/**
	 * 将时间格式化为MM-dd HH:mm
	 * 
	 * @param createTime
	 * @return
	 */
	public static String getPublicTimeWithMDHm(long createTime) {
		return formatterMDHm.format(new Date(createTime));
	}

	/**
	 * 计算出当前时间距离公告发布的时间(冒号中间的时间)
	 * 
	 * @param createTime
	 * @return
	 */
	public static String getPublicTime(long createTime) {

		// A createTime in the future gives a negative diff, which getTimeToCurrentTime labels as
		// 刚刚.
		long diff = System.currentTimeMillis() - createTime;
		String time = "";
		if (diff >= ondayTimes) { // 超过一天，显示发表时间的月日
			time = formatterMD.format(new Date(createTime));
		} else {
			time = getTimeToCurrentTime(diff);
		}

		return time;
	}

	public static String getPublicTimeDesc(long createTime) {
		long diff = System.currentTimeMillis() - createTime;
		String time = "";
		if (diff >= ondayTimes) { // 超过一天，显示发表时间的月日时分
			time = formatterMDHm.format(new Date(createTime));
		} else {
			time = getTimeToCurrentTime(diff);
		}

		return time;
	}

	/**
	 * Example: 90000 ms is 90 s, so 90 / 60 = 1 gives 1分钟前; 7200000 ms is 7200 s, or 120 minutes,
	 * which is not under 60, so 7200 / 3600 gives 2小时前.
	 */
	private static String getTimeToCurrentTime(long times) {
		String ret = "";
		long second = times / 1000;
		if (second <= 0) {
			ret = "刚刚";
		} else if (second < 60) {
			ret = second + "秒前";
		} else if (second / 60 < 60) {
			ret = second / 60 + "分钟前";
		} else {
			ret = (int) (second / 3600) + "小时前";
		}

		return ret;
	}

	/**
	 * 获取当前的时间，格式MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getCurrentStringNoYear() {
		return formatterMDHms.format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 将时间格式化为yyyy-MM-dd HH:mm:ss
	 * 
	 * @return
	 */
	public static String getDateStrByLong(long time) {
		return formatter.format(new Date(time));
	}

	public static String getDayFromStr(String dateTimeStr) {
		String ret;
		try {
			Date oldDate = formatter.parse(dateTimeStr);
			ret = formatterDay.format(oldDate);
		} catch (Exception e) {
			e.printStackTrace();
			ret = formatterDay.format(new Date(System.currentTimeMillis()));
		}
		return ret;
	}

	/**
	 * 获取当前日期
	 * 
	 * @return
	 */
	public static String getCurrentDay() {
		return formatterDay.format(new Date(System.currentTimeMillis()));
	}

	public static String getLastUpdateMdHms(long lastUpdateTime) {
		return formatterMDHms.format(new Date(lastUpdateTime));
	}

	public static String getHourFromStr(String dateTimeStr) {
		String ret;
		try {
			Date oldDate = formatter.parse(dateTimeStr);
			ret = formatterHm.format(oldDate);
		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure this falls back to today's date in yyyy-MM-dd form, not to an
			// HH:mm time.
			ret = formatterDay.format(new Date(System.currentTimeMillis()));
		}
		return ret;
	}

	public static String getDayFromStrNoSecond(String dateTimeStr) {
		String ret;
		try {
			Date oldDate = formatter.parse(dateTimeStr);
			ret = formatterYMDHm.format(oldDate);
		} catch (Exception e) {
			e.printStackTrace();
			ret = formatterYMDHm.format(new Date(System.currentTimeMillis()));
		}
		return ret;
	}

	/**
	 * Pads to two digits: 7 becomes "07" and 12 stays "12".
	 */
	public static String getNumber(int num) {
		String str = "";
		if (num < 10) {
			str = "0" + num;
		} else {
			str += num;
		}
		return str;
	}

	/**
	 * Produces yyyy-MM-dd followed by the weekday in parentheses, such as (星期三); a null date gives
	 * an empty string.
	 */
	public static String convertStringByDate(Date date) {
		if (date == null) {
			return "";
		}
		String str = formatterDay.format(date);
		date.getTime();

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is the numbering
		// weekdayIntToStr expects.
		int dayNum = calendar.get(Calendar.DAY_OF_WEEK);
		str += "(" + weekdayIntToStr(dayNum) + ")";

		return str;
	}

	public static String convertStringByDate(long millisecond) {
		return convertStringByDate(new Date(millisecond));
	}

	/**
	 * 星期整型(Calendar.DAY_OF_WEEK，1为星期日)到汉字
	 * 
	 * @param dayNum
	 * @return
	 */
	private static String weekdayIntToStr(int dayNum) {
		String str = "";
		switch (dayNum) {
		case 1:
			str = "星期日";
			break;
		case 2:
			str = "星期一";
			break;
		case 3:
			str = "星期二";
			break;
		case 4:
			str = "星期三";
			break;
		case 5:
			str = "星期四";
			break;
		case 6:
			str = "星期五";
			break;
		case 7:
			str = "星期六";
			break;
		}
		// Any number outside 1 to 7 returns an empty string.
		return str;
	}
}
