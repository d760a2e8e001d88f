/*
 * Static helpers that turn epoch times and date strings into display text and compare dates by
 * day. The second-based formatters all route through getDateFromUTCTimestamp in the device time
 * zone. Most helpers catch exceptions and return an empty string, null or 0 rather than throwing.
 */
package com.drabevan.pro.util;

import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtils {

	// formats a timestamp given in seconds with the given pattern, "" on error
	public static String getDateFromUTCTimestamp(long UTCTimestamp,
			String dateFormate) {
		String date = "";
		try {
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			cal.setTimeInMillis(UTCTimestamp * 1000);
			date = DateFormat.format(dateFormate, cal.getTimeInMillis())
					.toString();

			// The text is parsed back and formatted again with the same pattern, so a pattern that
			// cannot be parsed back ends in an empty string.
			SimpleDateFormat formatter = new SimpleDateFormat(dateFormate);
			formatter.setTimeZone(TimeZone.getDefault());

			java.util.Date value = formatter.parse(date);
			SimpleDateFormat dateFormatter = new SimpleDateFormat(dateFormate);
			dateFormatter.setTimeZone(TimeZone.getDefault());

			date = dateFormatter.format(value);
		} catch (Exception e) {
			e.printStackTrace();
			date = "";
		}
		return date;
	}

	public static String getDayName(long post_time) {
		String dayName = "";
		try {
			dayName = getDateFromUTCTimestamp(post_time, "dd MMM yyyy");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dayName;
	}

	public static String getDayName(int index, String date) {
		String dayName = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			java.util.Date dateFormat = formatter.parse(date);
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
			String formattedDate = sdf.format(dateFormat);

			// index is zero-based: index 0 prints as "Day 1: " plus the date in dd MMM yyyy form.
			dayName = String.format("Day %d: %s", (index + 1), formattedDate);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dayName;
	}

	public static String getDateTimeName(long date) {
		String time = "";
		try {
			Date entered_date = new Date(date);
			// Takes milliseconds, unlike the other formatters. hh is the 12-hour field, so hour 15
			// prints as 03.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
			time = sdf.format(entered_date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String getTimeName2(long post_time) {
		String time = "";
		try {
			time = (getDateFromUTCTimestamp(post_time, "h.mma")).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String getDateTimeName2(long post_time) {
		String dateTime = "";
		try {
			dateTime = (getDateFromUTCTimestamp(post_time,
					"dd MMM yyyy, h.mma")).toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dateTime;
	}

	public static Date getDate(String date) {
		Date dateFormat = null;
		if (date != null && !date.trim().isEmpty()) {
			try {
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				dateFormat = formatter.parse(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return dateFormat;
	}

	/**
	 * Truncates the session time (in seconds) and the current time to local midnight, so 0 means
	 * today, negative means an earlier day and positive means a later one.
	 */
	public static int compare(long sessionTime) {

		Date date1 = new Date(sessionTime * 1000);
		Date currentDate = new Date(System.currentTimeMillis());

		Calendar c1 = Calendar.getInstance();
		Calendar curCalendar = Calendar.getInstance();

		c1.setTime(date1);
		c1.set(Calendar.MILLISECOND, 0);
		c1.set(Calendar.SECOND, 0);
		c1.set(Calendar.MINUTE, 0);
		c1.set(Calendar.HOUR_OF_DAY, 0);

		curCalendar.setTime(currentDate);
		curCalendar.set(Calendar.MILLISECOND, 0);
		curCalendar.set(Calendar.SECOND, 0);
		curCalendar.set(Calendar.MINUTE, 0);
		curCalendar.set(Calendar.HOUR_OF_DAY, 0);

		return c1.getTime().compareTo(curCalendar.getTime());
	}

    /**
     * Returns only the comparison sign: 1 when date2 is later, -1 when earlier, 0 when equal.
     */
    public static long getDateDiff(long date1, long date2) {
        Date d1 = new Date(date1);
        Date d2 = new Date(date2);
        return d2.compareTo(d1);
    }

	public static long getDateDiff(Date date1, Date date2) {
		final long MILLI_TO_DAY = 86400000;
		// Both dates go through the same conversion, so the quotient counts whole days, for
		// example 2 for dates 48 hours apart. A partial day truncates toward zero.
		long sDate = getDateToLong(date1);
		long eDate = getDateToLong(date2);

        return (eDate - sDate) / MILLI_TO_DAY;
    }

	public static int getDateDiff(String date1, String date2) {
		int delta = 0;
		try {

			SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
			Date d1 = formatter.parse(date1);
			Date d2 = formatter.parse(date2);

			// Also returns only -1, 0 or 1, and returns 0 when either string fails to parse as
			// dd/MM/yyyy.
			delta = d2.compareTo(d1);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return delta;
	}

	@SuppressWarnings("deprecation")
	private static long getDateToLong(Date date) {
		// Rebuilds the local calendar fields as if they were UTC, so a daylight-saving change
		// between two dates does not skew their difference.
		return Date.UTC(date.getYear(), date.getMonth(), date.getDate(),
				date.getHours(), date.getMinutes(), date.getSeconds());
	}
}
