package com.ixrorio.hsp.ui;

import java.util.HashMap;
import java.util.Map;

/**
 * Values handed between screens and their openers, by key.
 */
public final class AppBundle {

	/**
	 * One map for the whole process. A value stays until a screen removes it or until null is set
	 * under its key.
	 */
	private static final Map<String, Object> sBundle = new HashMap<String, Object>();

	private AppBundle() {
	}

	/**
	 * A null value removes the key.
	 */
	public static synchronized void setBundle(String key, Object value) {
		if (value == null) {
			sBundle.remove(key);
		} else {
			sBundle.put(key, value);
		}
	}

	/**
	 * @return the value, or null if absent
	 */
	public static synchronized Object getBundle(String key) {
		return sBundle.get(key);
	}

	public static synchronized void removeBundle(String key) {
		sBundle.remove(key);
	}
}
