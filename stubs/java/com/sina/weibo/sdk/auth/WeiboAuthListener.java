// Stand-in for the Weibo SDK's WeiboAuthListener (com.sina.weibo.sdk.auth).
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

/** Outcome of a Weibo login; onComplete gets access_token, refresh_token, expires_in and uid. */
public interface WeiboAuthListener {
	void onComplete(Bundle values);

	void onWeiboException(WeiboException e);

	void onCancel();
}
