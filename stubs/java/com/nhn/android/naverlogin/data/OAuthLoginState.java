// Stand-in for the Naver login SDK's OAuthLoginState (com.nhn.android.naverlogin.data).
package com.nhn.android.naverlogin.data;

/** Whether a token is held. */
public enum OAuthLoginState {
	NEED_LOGIN, OK
}
