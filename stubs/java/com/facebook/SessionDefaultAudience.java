// Stand-in for the Facebook 3.x SDK's SessionDefaultAudience (com.facebook).
package com.facebook;

/** Audience of posts made with new publish permissions. */
public enum SessionDefaultAudience {
	/**
	 * The SDK also has NONE, ONLY_ME and FRIENDS.
	 */
	EVERYONE
}
