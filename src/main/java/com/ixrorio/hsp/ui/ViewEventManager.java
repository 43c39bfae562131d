package com.ixrorio.hsp.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells registered listeners that a screen closed.
 */
public final class ViewEventManager {

	public interface CloseViewEventListener {
		/**
		 * @param uiUri the closed screen, or null when the whole UI ended
		 */
		void onCloseView(HSPUiUri uiUri);
	}

	/**
	 * Duplicates are kept. A listener added twice is called twice, and each remove drops only one
	 * entry.
	 */
	private static final List<CloseViewEventListener> sCloseViewEventListeners = new ArrayList<CloseViewEventListener>();

	private ViewEventManager() {
	}

	public static synchronized void addCloseViewEventListener(CloseViewEventListener listener) {
		sCloseViewEventListeners.add(listener);
	}

	public static synchronized void removeCloseViewEventListener(CloseViewEventListener listener) {
		sCloseViewEventListeners.remove(listener);
	}

	/**
	 * Calls every listener registered now, on the calling thread; listeners may remove themselves.
	 */
	public static void notifyCloseViewEvent(HSPUiUri uiUri) {
		List<CloseViewEventListener> listeners;
		synchronized (ViewEventManager.class) {
			// The list is copied under the lock and the listeners are called outside it. A
			// listener may add or remove listeners, or block, without a
			// ConcurrentModificationException and without holding the lock.
			listeners = new ArrayList<CloseViewEventListener>(sCloseViewEventListeners);
		}
		for (CloseViewEventListener listener : listeners) {
			listener.onCloseView(uiUri);
		}
	}
}
