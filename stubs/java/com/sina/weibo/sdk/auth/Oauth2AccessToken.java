// Stand-in for the Weibo SDK's Oauth2AccessToken (com.sina.weibo.sdk.auth).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

/** A token read from a login's Bundle; expires_in (seconds) becomes an absolute time in ms. */
public class Oauth2AccessToken {
	private String mToken;
	private String mRefreshToken;
	private String mUid;
	private long mExpiresTime;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.mToken = values.getString("access_token");
		token.mRefreshToken = values.getString("refresh_token");
		token.mUid = values.getString("uid");
		String expiresIn = values.getString("expires_in");
		if (!TextUtils.isEmpty(expiresIn)) {
			token.mExpiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
		return token;
	}

	public boolean isSessionValid() {
		return !TextUtils.isEmpty(mToken);
	}

	public String getToken() {
		return mToken;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	public long getExpiresTime() {
		return mExpiresTime;
	}

	public String getUid() {
		return mUid;
	}
}
