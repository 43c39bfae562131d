package com.ixrorio.hsp.core;

import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.util.Log;

/**
 * Internal state of the SDK, plus the lock that lets only one login-type operation (login, logout,
 * mapping, reset...) run at a time. The lock is a flag: it is released by the worker thread that
 * finished the operation, not by the thread that took it.
 */
public enum HSPInternalState {
	/** core created; not logged in */
	HSP_STATE_INITIALIZED,
	/** launching information received */
	HSP_STATE_LNC_ONLINE,
	/** logged in to the mashup (lighthouse) server */
	HSP_STATE_MASHUP_ONLINE,
	/** logged in, suspended */
	HSP_STATE_MASHUP_OFFLINE,
	/** the last login or logout failed */
	HSP_STATE_INVALID,
	/** the service is unavailable (launching failed) */
	HSP_STATE_UNAVAILABLE;

	private static final String TAG = "HSPInternalState";

	/**
	 * Volatile because worker threads write it and any thread reads it without locking.
	 */
	private static volatile HSPInternalState sCurrentState = HSP_STATE_INITIALIZED;
	/**
	 * This is only a flag: lock() never waits and never fails, it just sets the value.
	 */
	private static volatile boolean sLock = false;

	/**
	 * Also clears the lock, so reinitialising cannot leave an operation marked as running.
	 */
	public static void initialize() {
		setCurrentStateWithUnlock(HSP_STATE_INITIALIZED);
	}

	public static HSPInternalState getCurrentState() {
		return sCurrentState;
	}

	public static void setCurrentState(HSPInternalState state) {
		Log.d(TAG, "setCurrentState: " + sCurrentState + " -> " + state);
		sCurrentState = state;
	}

	/**
	 * The state is written before the lock is released. A thread that sees the lock free therefore
	 * also sees the new state.
	 */
	public static void setCurrentStateWithUnlock(HSPInternalState state) {
		setCurrentState(state);
		unlock();
	}

	public static void lock() {
		sLock = true;
	}

	public static void unlock() {
		sLock = false;
	}

	public static boolean isLock() {
		return sLock;
	}

	/**
	 * True when logged in and not suspended.
	 */
	public static boolean isOnline() {
		return sCurrentState == HSP_STATE_MASHUP_ONLINE;
	}

	public static boolean isSuspended() {
		return sCurrentState == HSP_STATE_MASHUP_OFFLINE;
	}

	/**
	 * The public state: MASHUP_ONLINE is ONLINE, MASHUP_OFFLINE is OFFLINE, UNAVAILABLE is
	 * UNAVAILABLE, everything else INIT.
	 */
	public static HSPState getHSPState() {
		// LNC_ONLINE and INVALID have no public counterpart and read as INIT.
		switch (sCurrentState) {
		case HSP_STATE_MASHUP_ONLINE:
			return HSPState.HSP_STATE_ONLINE;
		case HSP_STATE_MASHUP_OFFLINE:
			return HSPState.HSP_STATE_OFFLINE;
		case HSP_STATE_UNAVAILABLE:
			return HSPState.HSP_STATE_UNAVAILABLE;
		default:
			return HSPState.HSP_STATE_INIT;
		}
	}
}
