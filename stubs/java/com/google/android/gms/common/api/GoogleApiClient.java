// Stand-in for Google Play services' GoogleApiClient (com.google.android.gms.common.api): connects at once to a local account.
package com.google.android.gms.common.api;

import android.content.Context;

/** A client whose account is made from the app's package name; connecting needs no network. */
public class GoogleApiClient {
	private final String mAccountName;
	private boolean mConnected;

	public GoogleApiClient(Context context) {
		mAccountName = "player@" + context.getPackageName();
	}

	public void connect() {
		// Connected at once with no callbacks; Play services connects asynchronously.
		mConnected = true;
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** The signed-in account, read by the Plus stand-in. */
	public String getAccountName() {
		return mConnected ? mAccountName : null;
	}
}
