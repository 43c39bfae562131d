// Stand-in for the Naver login SDK's OAuthErrorCode (com.nhn.android.naverlogin.data).
package com.nhn.android.naverlogin.data;

/** Last error of a login. */
public enum OAuthErrorCode {
	NONE, CLIENT_USER_CANCEL
}
