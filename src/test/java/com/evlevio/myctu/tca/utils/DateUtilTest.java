/*
 * Checks DateUtil and DateUtils against fixed wall-clock times under Robolectric. Each test turns
 * "yyyy-MM-dd HH:mm" text into epoch millis with at and compares the returned period codes,
 * strings and day counts. All times are read in the JVM's default zone, so the expected local
 * strings hold only if the helpers read instants in that same zone.
 */
package com.evlevio.myctu.tca.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The date rules the sign-in, course and schedule screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

	/**
	 * Parses in the default time zone and locale. A malformed string throws ParseException, which
	 * fails the calling test.
	 */
	private static long at(String time) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime();
	}

	@Test
	public void signPeriodChangesAtNoonAndAtSixInTheEvening() throws Exception {
		// Each boundary counts from its own minute: 11:59 is still 0, 12:00 is already 1, 17:59
		// stays 1, and 18:00 gives 2.
		assertEquals(0, DateUtil.getSignTypeByTime(at("2024-05-12 11:59")));
		assertEquals(1, DateUtil.getSignTypeByTime(at("2024-05-12 12:00")));
		assertEquals(1, DateUtil.getSignTypeByTime(at("2024-05-12 17:59")));
		assertEquals(2, DateUtil.getSignTypeByTime(at("2024-05-12 18:00")));
	}

	@Test
	public void signDayKeyAndTitleNameTheDayAndPeriod() throws Exception {
		long evening = at("2024-05-12 18:30");
		assertEquals("2024-05-12", DateUtil.getDateByDate(evening));
		assertEquals("05月12日晚上", DateUtil.getDateMMDDByDate(evening));
		// Here the period word comes from the code, not the time: "0" gives the morning word even
		// at 18:30, and an unknown code leaves only month and day.
		assertEquals("05月12日上午", DateUtil.getDateMMDDByDateAndTime(evening, "0"));
		assertEquals("05月12日", DateUtil.getDateMMDDByDateAndTime(evening, "x"));
	}

	@Test
	public void daysLeftCountFromNowOrFromALaterStart() throws Exception {
		long now = at("2024-05-10 10:00");
		// An empty or null start counts from now, and a later start counts from that start. The
		// results fit whole days cut toward zero: 38 hours gives 1, 14 hours gives 0, and −46
		// hours gives −1.
		assertEquals(1, DateUtil.getTimeDifferenceForDay(now, "", "2024-05-12 00:00:00"));
		assertEquals(0, DateUtil.getTimeDifferenceForDay(now, "2024-05-11 10:00:00", "2024-05-12 00:00:00"));
		assertEquals(-1, DateUtil.getTimeDifferenceForDay(now, null, "2024-05-08 12:00:00"));
	}

	@Test
	public void classLengthCountsTheFirstAndLastDay() {
		// Both ends count and the end's time part is ignored, so the 10th to the 12th gives 3. An
		// unparseable end gives 0.
		assertEquals(3, DateUtil.getDateFormString("2024-05-10", "2024-05-12 08:00"));
		assertEquals(0, DateUtil.getDateFormString("2024-05-10", "soon"));
	}

	@Test
	public void scheduleDayIsCountedInCalendarDays() throws Exception {
		Date start = DateUtils.formatStr2Date("2024-05-10", "yyyy-MM-dd");
		// Counts calendar-day boundaries, not 24-hour spans: 23:59 on the start day is 0, and two
		// minutes later is 1.
		assertEquals(0, DateUtils.compareDay(new Date(at("2024-05-10 23:59")), start));
		assertEquals(1, DateUtils.compareDay(new Date(at("2024-05-11 00:01")), start));
		assertEquals("20240511", DateUtils.formatDate2Str(new Date(at("2024-05-11 00:01")), "yyyyMMdd"));
	}

	@Test
	public void videoLengthIsHoursMinutesSeconds() {
		// 3725000 ms is 3725 s, which is 1 h 2 min 5 s, each part padded to two digits.
		assertEquals("01:02:05", DateUtil.getHourMinutesSecond(3725000L));
	}
}
