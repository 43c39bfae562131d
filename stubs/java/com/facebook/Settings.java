// Stand-in for the Facebook 3.x SDK's Settings (com.facebook).
package com.facebook;

/** Process-wide settings; the application id goes into the stand-in's tokens. */
public final class Settings {
	static String applicationId;

	public static void setApplicationId(String id) {
		applicationId = id;
	}

	/** Nothing to do here: the stand-in has no login screen, app or web. */
	public static void setEnforceApp2WebFacebook(boolean enforce) {
	}
}
