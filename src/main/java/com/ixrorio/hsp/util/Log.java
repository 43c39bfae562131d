/*
 * Forwards to android.util.Log only when the stored level is at or below the method's own level,
 * so one static setting silences all lower levels. For example, after
 * setLoggingLevel(android.util.Log.WARN) the v, d and i methods drop their messages while w and e
 * still write them.
 */
package com.ixrorio.hsp.util;

/**
 * SDK logger over android.util.Log. Messages below the logging level are dropped.
 */
public final class Log {

	/**
	 * VERBOSE is the lowest level, so every message passes until setLoggingLevel is called.
	 */
	private static int sLoggingLevel = android.util.Log.VERBOSE;

	private Log() {
	}

	/**
	 * @param level android.util.Log level (VERBOSE ... ASSERT)
	 */
	public static void setLoggingLevel(int level) {
		// There is no range check, so any value above ERROR, ASSERT included, makes all ten
		// methods drop everything.
		sLoggingLevel = level;
	}

	public static void v(String tag, String msg) {
		if (sLoggingLevel <= android.util.Log.VERBOSE) android.util.Log.v(tag, msg);
	}

	public static void v(String tag, String msg, Throwable tr) {
		if (sLoggingLevel <= android.util.Log.VERBOSE) android.util.Log.v(tag, msg, tr);
	}

	public static void d(String tag, String msg) {
		if (sLoggingLevel <= android.util.Log.DEBUG) android.util.Log.d(tag, msg);
	}

	public static void d(String tag, String msg, Throwable tr) {
		if (sLoggingLevel <= android.util.Log.DEBUG) android.util.Log.d(tag, msg, tr);
	}

	public static void i(String tag, String msg) {
		if (sLoggingLevel <= android.util.Log.INFO) android.util.Log.i(tag, msg);
	}

	public static void i(String tag, String msg, Throwable tr) {
		if (sLoggingLevel <= android.util.Log.INFO) android.util.Log.i(tag, msg, tr);
	}

	public static void w(String tag, String msg) {
		if (sLoggingLevel <= android.util.Log.WARN) android.util.Log.w(tag, msg);
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (sLoggingLevel <= android.util.Log.WARN) android.util.Log.w(tag, msg, tr);
	}

	public static void e(String tag, String msg) {
		if (sLoggingLevel <= android.util.Log.ERROR) android.util.Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (sLoggingLevel <= android.util.Log.ERROR) android.util.Log.e(tag, msg, tr);
	}
}
