// Stand-in for the Naver login SDK's OAuthLogin (com.nhn.android.naverlogin): signs in with a token made from the client id.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;

/**
 * Naver login without a login screen: startOauthLoginActivity answers the handler on the main
 * thread. Set {@link #cancel} to have the user cancel.
 */
public class OAuthLogin {
	/** When true, the login ends with CLIENT_USER_CANCEL. */
	public static boolean cancel = false;

	private static final OAuthLogin instance = new OAuthLogin();

	private String mClientId;
	private String mAccessToken;
	private OAuthErrorCode mLastErrorCode = OAuthErrorCode.NONE;
	private String mLastErrorDesc;

	public static OAuthLogin getInstance() {
		return instance;
	}

	public static String getVersion() {
		return "stand-in";
	}

	public void init(Context context, String clientId, String clientSecret, String clientName, String packageName) {
		mClientId = clientId;
	}

	public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
		if (cancel) {
			mAccessToken = null;
			mLastErrorCode = OAuthErrorCode.CLIENT_USER_CANCEL;
			mLastErrorDesc = "user_cancel";
		} else {
			mAccessToken = "naver-token-" + mClientId;
			mLastErrorCode = OAuthErrorCode.NONE;
			mLastErrorDesc = null;
		}
		final boolean success = mAccessToken != null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.run(success);
			}
		});
	}

	public void logout(Context context) {
		mAccessToken = null;
	}

	public OAuthLoginState getState(Context context) {
		return mAccessToken == null ? OAuthLoginState.NEED_LOGIN : OAuthLoginState.OK;
	}

	public String getAccessToken(Context context) {
		return mAccessToken;
	}

	public OAuthErrorCode getLastErrorCode(Context context) {
		return mLastErrorCode;
	}

	public String getLastErrorDesc(Context context) {
		return mLastErrorDesc;
	}
}
