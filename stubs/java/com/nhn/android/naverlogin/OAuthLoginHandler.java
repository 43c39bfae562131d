// Stand-in for the Naver login SDK's OAuthLoginHandler (com.nhn.android.naverlogin).
package com.nhn.android.naverlogin;

/** Told whether the login succeeded; on failure the OAuthLogin holds the error. */
public abstract class OAuthLoginHandler {
	public abstract void run(boolean success);
}
