package com.ixrorio.hsp.util;

import java.util.TimeZone;

/**
 * Time zone of the device as an offset from UTC.
 */
public final class TimeZoneUtil {

	private TimeZoneUtil() {
	}

	/**
	 * Current offset of the default time zone, daylight saving included, e.g. "UTC+09:00" or
	 * "UTC-03:30".
	 */
	public static String getUTCTimeZoneString() {
		// For example, -12600000 ms gives -210 minutes, which prints "UTC-03:30".
		int offsetMinutes = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		char sign = offsetMinutes < 0 ? '-' : '+';
		// The sign is taken before abs, so -210 splits into 3 and 30 rather than -3 and -30.
		offsetMinutes = Math.abs(offsetMinutes);
		return String.format("UTC%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
	}
}
