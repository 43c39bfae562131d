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
		// The handler is bound to the main looper rather than the caller's, so calling init from a
		// background thread still targets the UI thread.
		sHandler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Posts the task to the UI thread, even from the UI thread: callers rely on it running after
	 * the work they do next (e.g. HSPUiLauncher.closeAllView).
	 */
	public static void runOnUiThread(Runnable task) {
		getHandler().post(task);
	}

	private static synchronized Handler getHandler() {
		// Created lazily, so runOnUiThread works even when init was never called.
		if (sHandler == null) {
			init();
		}
		return sHandler;
	}
}
