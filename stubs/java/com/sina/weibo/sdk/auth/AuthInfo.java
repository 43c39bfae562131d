// Stand-in for the Weibo SDK's AuthInfo (com.sina.weibo.sdk.auth).
package com.sina.weibo.sdk.auth;

import android.content.Context;

/** The app key, redirect URL and scope a login asks for. */
public class AuthInfo {
	private final String mAppKey;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		// The redirect URL and scope are dropped here; the Weibo SDK's AuthInfo keeps both.
		mAppKey = appKey;
	}

	public String getAppKey() {
		return mAppKey;
	}
}
