// Stand-in for the Naver login SDK's OAuthLoginDefine (com.nhn.android.naverlogin): the switches the SDK sets.
package com.nhn.android.naverlogin;

/** Switches for the login screen; the stand-in has none to show, so they are only kept. */
public class OAuthLoginDefine {
	public static boolean DEVELOPER_VERSION = false;
	public static boolean mEnforceApp2WebNaver = false;
	public static boolean mWebviewHardwareAccelerate = false;
	public static boolean mIsLandScape = false;
}
