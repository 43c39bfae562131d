package com.ixrorio.hsp.ui.view;

import com.ixrorio.hsp.ui.HSPUiUri;

import java.util.HashMap;
import java.util.Map;

/**
 * The registered screens by key (HSPUiFactory lower-cases the keys).
 */
public final class ViewListManager {

	/**
	 * Lookups are exact. A mixed-case key passed here directly finds nothing.
	 */
	private static final Map<String, HSPUiUri> sViewList = new HashMap<String, HSPUiUri>();

	private ViewListManager() {
	}

	/**
	 * Replaces any screen registered under the key.
	 */
	public static synchronized void addView(String key, HSPUiUri uri) {
		// A null uri is stored as is, and getView then returns null just as for an absent key.
		sViewList.put(key, uri);
	}

	/**
	 * @return the registered screen, or null
	 */
	public static synchronized HSPUiUri getView(String key) {
		return sViewList.get(key);
	}

	public static synchronized void removeView(String key) {
		sViewList.remove(key);
	}
}
