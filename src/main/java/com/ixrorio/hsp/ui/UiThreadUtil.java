package com.ixrorio.hsp.ui;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the UI (main) thread.
 */
public final class UiThreadUtil {

	private static Handler sHandler;

	private UiThreadUtil() {
	}

	/**
	 * Binds to the main looper; may be called from any thread.
	 */
	public static synchronized void init() {
		sHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Runs the task at once when called on the UI thread, otherwise posts it there.
	 */
	public static void runOnUiThread(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			getHandler().post(task);
		}
	}

	private static synchronized Handler getHandler() {
		if (sHandler == null) {
			init();
		}
		return sHandler;
	}
}
