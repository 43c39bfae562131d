package com.ixrorio.hsp;

/**
 * State of the SDK as the game sees it (HSPCore.getState()).
 */
public enum HSPState {
	/** created, not logged in (or logged out, or the login failed) */
	HSP_STATE_INIT,
	/** logged in */
	HSP_STATE_ONLINE,
	/** logged in but suspended; resume() brings it online again */
	HSP_STATE_OFFLINE,
	/** the launching server reported the service unavailable */
	HSP_STATE_UNAVAILABLE
}
