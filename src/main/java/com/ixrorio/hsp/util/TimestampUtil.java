package com.ixrorio.hsp.util;

/**
 * Launching timestamps kept in the SDK preferences: the server time of the last launching answer
 * (sent back as "lcnt") and the day the optional-update alert was last shown.
 */
public final class TimestampUtil {

	private static final String KEY_LNC_NOTICE = "LNC_NOTICE_TIMESTAMP";
	private static final String KEY_LNC_VERSION_UPDATE = "LNC_VERSION_UPDATE_TIMESTAMP";

	private TimestampUtil() {
	}

	/**
	 * "0" when nothing was saved yet.
	 */
	public static String loadLncNoticeTimestamp() {
		String timestamp = PreferenceUtil.getValPreference(KEY_LNC_NOTICE);
		// The long is saved as its decimal string and read back as text, never parsed here.
		return timestamp.length() == 0 ? "0" : timestamp;
	}

	public static void saveLncNoticeTimestamp(long timestamp) {
		PreferenceUtil.savePreference(KEY_LNC_NOTICE, String.valueOf(timestamp));
	}

	/**
	 * "" when nothing was saved yet, otherwise the day as CalendarUtil.getCurrentDateString8() gave it.
	 */
	public static String loadLncVersionUpdateTimeStamp() {
		return PreferenceUtil.getValPreference(KEY_LNC_VERSION_UPDATE);
	}

	public static void saveLncVersionUpdateTimeStamp() {
		// Uses the local day, so comparing it with today's getCurrentDateString8 tells whether the
		// alert was already shown today.
		PreferenceUtil.savePreference(KEY_LNC_VERSION_UPDATE, CalendarUtil.getCurrentDateString8());
	}
}
