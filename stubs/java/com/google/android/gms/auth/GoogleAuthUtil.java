// Stand-in for Google Play services' GoogleAuthUtil (com.google.android.gms.auth): tokens made from account and scope.
package com.google.android.gms.auth;

import android.content.Context;

/** Hands out OAuth tokens made from the account name and scope; no network. */
public final class GoogleAuthUtil {

	public static String getToken(Context context, String accountName, String scope) throws UserRecoverableAuthException {
		// Never throws here, unlike Play services.
		return "gg-token-" + accountName + "-" + scope.hashCode();
	}

	/** Nothing is cached here, so there is nothing to clear. */
	public static void clearToken(Context context, String token) {
	}
}
