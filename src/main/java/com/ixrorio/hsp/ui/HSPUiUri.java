package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * A screen to open: its action (the registered key), the class of its content view and its
 * parameters. Each launch gets its own instance (HSPUiFactory.getUiUri), so listeners tell views
 * apart by identity.
 */
public class HSPUiUri {

	/**
	 * Parameter keys the UI itself reads.
	 */
	public static final class HSPUiUriParameterKey {
		/** "true": the view's close event is sent even when the UI ends abnormally */
		public static final String FORCE_CLOSEVIEW_EVENT = "_forceCloseViewEvent";

		private HSPUiUriParameterKey() {
		}
	}

	private final String mAction;
	private final String mClassName;
	/**
	 * Guarded by this. It never leaves the object itself; getParameters hands out a copy.
	 */
	private final Map<String, String> mParameters = new HashMap<String, String>();

	/**
	 * The parameters are copied; null means none.
	 */
	public HSPUiUri(String action, String className, Map<String, String> parameters) {
		mAction = action;
		mClassName = className;
		setParameter(parameters);
	}

	public String getAction() {
		return mAction;
	}

	public String getClassName() {
		return mClassName;
	}

	/**
	 * @return the value, or null if absent
	 */
	public synchronized String getParameter(String key) {
		return mParameters.get(key);
	}

	public synchronized Map<String, String> getParameters() {
		// The copy is taken under the lock, so iterating it cannot race setParameter, and changing
		// it does not affect this uri.
		return new HashMap<String, String>(mParameters);
	}

	public synchronized boolean containsParameter(String key) {
		// A key set with a null value counts as present here, while getParameter returns null for
		// it, just as for an absent key.
		return mParameters.containsKey(key);
	}

	public synchronized void setParameter(String key, String value) {
		mParameters.put(key, value);
	}

	/**
	 * Adds (or replaces) all the given parameters; null adds none.
	 */
	public synchronized void setParameter(Map<String, String> parameters) {
		if (parameters != null) {
			mParameters.putAll(parameters);
		}
	}

	@Override
	public synchronized String toString() {
		return "HSPUiUri[" + mAction + ", " + mClassName + ", " + mParameters + "]";
	}
}
