// Stand-in for Google Play services' Plus (com.google.android.gms.plus).
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/** Only the account API: the name of the account a client is connected with. */
public final class Plus {
	public static final Account AccountApi = new Account();

	public static class Account {
		public String getAccountName(GoogleApiClient client) {
			return client.getAccountName();
		}
	}
}
