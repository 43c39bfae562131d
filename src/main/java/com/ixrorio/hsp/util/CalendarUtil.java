package com.ixrorio.hsp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date strings of the protocol: 14 digits "yyyyMMddHHmmss" in GMT, and the local day as 8 digits
 * "yyyyMMdd".
 */
public final class CalendarUtil {

	private static final String TAG = "CalendarUtil";

	private CalendarUtil() {
	}

	private static SimpleDateFormat getFormat14() {
		// A new format for each call, because SimpleDateFormat is not thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format;
	}

	/**
	 * Returns null for a null or unparsable string.
	 */
	public static Date convertString14ToDate(String dateString) {
		if (dateString == null) {
			return null;
		}
		try {
			// Parsing is lenient: out-of-range fields roll over instead of failing, and characters
			// after a full match are ignored.
			return getFormat14().parse(dateString);
		} catch (ParseException e) {
			Log.w(TAG, "convertString14ToDate: " + dateString);
			return null;
		}
	}

	public static String getDateTimeString14(long time) {
		return getFormat14().format(new Date(time));
	}

	public static String getCurrentDateTimeString14() {
		return getDateTimeString14(System.currentTimeMillis());
	}

	public static String getCurrentDateString8() {
		// Uses the device time zone, unlike the GMT 14-digit form, so near midnight the two can
		// name different days.
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}
}
