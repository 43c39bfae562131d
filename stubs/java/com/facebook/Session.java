// Stand-in for the Facebook 3.x SDK's Session (com.facebook): opens at once with a token made from the app id and permissions.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A session that opens without a login screen. The callback is answered on the main thread, as
 * the real login screen would; set {@link #cancel} to have the login cancelled instead.
 */
public class Session {
	/** When true, openActiveSession fails as a user cancel. */
	public static boolean cancel = false;

	private static Session activeSession;

	private final List<String> mPermissions = new ArrayList<String>();
	private SessionState mState = SessionState.CREATED;
	private String mAccessToken;
	private StatusCallback mCallback;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}

		public NewPermissionsRequest setDefaultAudience(SessionDefaultAudience audience) {
			return this;
		}
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions, StatusCallback callback) {
		Session session = new Session();
		session.mCallback = callback;
		activeSession = session;
		if (cancel) {
			session.answer(SessionState.CLOSED_LOGIN_FAILED, new Exception("User canceled log in."));
		} else {
			session.mPermissions.addAll(permissions);
			session.answer(SessionState.OPENED, null);
		}
		return session;
	}

	public boolean isOpened() {
		return mState == SessionState.OPENED || mState == SessionState.OPENED_TOKEN_UPDATED;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		mPermissions.addAll(request.permissions);
		answer(SessionState.OPENED_TOKEN_UPDATED, null);
	}

	public void requestNewReadPermissions(NewPermissionsRequest request) {
		requestNewPublishPermissions(request);
	}

	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void close() {
		if (isOpened()) {
			// No callback is made on close, unlike the Facebook SDK, which reports the CLOSED
			// state to the callback.
			mState = SessionState.CLOSED;
		}
	}

	public void closeAndClearTokenInformation() {
		close();
		mAccessToken = null;
	}

	/** Sets the state (and the token made from app id and permissions when open), then calls back on the main thread. */
	private void answer(final SessionState state, final Exception exception) {
		mState = state;
		mAccessToken = isOpened() ? "fb-token-" + Settings.applicationId + "-" + TextUtils.join(",", mPermissions) : null;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mCallback.call(Session.this, state, exception);
			}
		});
	}

	@Override
	public String toString() {
		return "{Session state:" + mState + ", token:" + mAccessToken + ", permissions:" + mPermissions + "}";
	}
}
