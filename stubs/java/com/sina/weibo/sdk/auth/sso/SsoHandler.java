// Stand-in for the Weibo SDK's SsoHandler (com.sina.weibo.sdk.auth.sso): signs in with a token made from the app key.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

/**
 * Weibo login without the Weibo app or a web page: authorize answers the listener on the main
 * thread. Set {@link #cancel} to have the user cancel.
 */
public class SsoHandler {
	/** When true, authorize ends with onCancel. */
	public static boolean cancel = false;

	private final AuthInfo mAuthInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mAuthInfo = authInfo;
	}

	public void authorize(final WeiboAuthListener listener) {
		final Bundle values = new Bundle();
		values.putString("access_token", "weibo-token-" + mAuthInfo.getAppKey());
		values.putString("refresh_token", "weibo-refresh-" + mAuthInfo.getAppKey());
		values.putString("expires_in", "86400");
		values.putString("uid", "weibo-uid-" + mAuthInfo.getAppKey());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cancel) {
					listener.onCancel();
				} else {
					listener.onComplete(values);
				}
			}
		});
	}

	/** Results of the Weibo app's screen; this handler opens none. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
