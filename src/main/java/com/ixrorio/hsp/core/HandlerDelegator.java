package com.ixrorio.hsp.core;

import android.os.Handler;
import android.os.Looper;

import com.ixrorio.hsp.HSPResult;

/**
 * Hands a result to its handler: UI handlers (HSPUiResHandler, HSPUiHttpResHandler) are posted to
 * the main looper, others are called at once on the current thread. A null handler is ignored.
 */
public final class HandlerDelegator {

	private HandlerDelegator() {
	}

	public static void delegateEventHolder(HSPResHandler handler, Object owner, HSPResult result) {
		delegateEventHolder(handler, owner, result, null);
	}

	public static void delegateEventHolder(final HSPResHandler handler, final Object owner, final HSPResult result,
			final byte[] payload) {
		if (handler == null) {
			return;
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				handler.onReceive(owner, result, payload);
			}
		};
		// UI handlers are posted, so they run after this method returns, even when it is called on
		// the main thread.
		if (handler instanceof HSPUiResHandler) {
			new Handler(Looper.getMainLooper()).post(task);
		} else {
			// Runs inline on the thread that finished the request. Exceptions thrown by onReceive
			// reach the caller of this method.
			task.run();
		}
	}

	/**
	 * For a failure without an answer: status -1, no body.
	 */
	public static void delegateEventHolder(HSPHttpResHandler handler, Object owner, HSPResult result) {
		delegateEventHolder(handler, owner, result, -1, null);
	}

	public static void delegateEventHolder(final HSPHttpResHandler handler, final Object owner, final HSPResult result,
			final int status, final Object body) {
		if (handler == null) {
			return;
		}
		Runnable task = new Runnable() {
			@Override
			public void run() {
				handler.onReceive(owner, result, status, body);
			}
		};
		if (handler instanceof HSPUiHttpResHandler) {
			new Handler(Looper.getMainLooper()).post(task);
		} else {
			task.run();
		}
	}
}
