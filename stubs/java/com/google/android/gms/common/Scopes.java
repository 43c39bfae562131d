// Stand-in for Google Play services' Scopes (com.google.android.gms.common).
package com.google.android.gms.common;

/** OAuth 2.0 scope strings. */
public final class Scopes {
	public static final String PLUS_LOGIN = "https://www.googleapis.com/auth/plus.login";
	public static final String PLUS_ME = "https://www.googleapis.com/auth/plus.me";
}
