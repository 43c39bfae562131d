package com.ixrorio.hsp.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The SDK's worker threads. The pool grows as needed, since tasks may block waiting for others
 * (createInstance, synchronous lighthouse calls); its threads are daemons, so they never keep the
 * process alive.
 */
public final class HSPThreadPoolManager {

	/**
	 * A cached pool reuses idle threads and creates new ones without a bound. So a task blocked on
	 * another task never keeps that task from getting a thread.
	 */
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HSPThreadPool");
			thread.setDaemon(true);
			return thread;
		}
	});

	private HSPThreadPoolManager() {
	}

	public static void execute(Runnable task) {
		sExecutor.execute(task);
	}
}
