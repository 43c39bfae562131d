// Stand-in for Google Play services' UserRecoverableAuthException (com.google.android.gms.auth).
package com.google.android.gms.auth;

import android.content.Intent;

/** Thrown when the user must consent first; the intent opens the consent screen. */
public class UserRecoverableAuthException extends Exception {
	private final Intent mIntent;

	public UserRecoverableAuthException(String message, Intent intent) {
		super(message);
		mIntent = intent;
	}

	public Intent getIntent() {
		return mIntent;
	}
}
