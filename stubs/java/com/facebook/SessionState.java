// Stand-in for the Facebook 3.x SDK's SessionState (com.facebook).
package com.facebook;

/** States a stand-in {@link Session} goes through. */
public enum SessionState {
	/**
	 * The SDK also has CREATED_TOKEN_LOADED and OPENING.
	 */
	CREATED, OPENED, OPENED_TOKEN_UPDATED, CLOSED_LOGIN_FAILED, CLOSED
}
