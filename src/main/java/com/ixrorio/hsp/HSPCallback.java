package com.ixrorio.hsp;

import java.util.HashMap;

/**
 * Callback types shared by several services.
 */
public final class HSPCallback {
	private HSPCallback() {
	}

	/**
	 * Receives a result together with a map of named values.
	 */
	public interface HSPResultWithMapCB {
		/**
		 * The keys in map depend on the service that calls back, and a HashMap gives them in no
		 * set order.
		 */
		void onResult(HSPResult result, HashMap<String, Object> map);
	}
}
