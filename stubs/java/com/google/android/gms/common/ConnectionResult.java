// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common).
package com.google.android.gms.common;

/** Outcome of a connection attempt; 0 is success. */
public class ConnectionResult {
	public static final int SUCCESS = 0;

	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
