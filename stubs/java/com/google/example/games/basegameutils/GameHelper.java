// Stand-in for the SDK's modified BaseGameUtils GameHelper (com.google.example.games.basegameutils) over the Play services stand-ins.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

/**
 * Signs in to Play Games with a local account. onStart connects when connect-on-start is set;
 * the listener hears the outcome on the main thread. Set {@link #cancel} to have the user cancel.
 */
public class GameHelper {
	/** When true, sign-in ends as cancelled by the user. */
	public static boolean cancel = false;

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();
	}

	/** Set before a withdrawal so that its sign-out can be told apart from an ordinary one. */
	public boolean mIsHSPWithdrawCall = false;

	private final GoogleApiClient mClient;
	private GameHelperListener mListener;
	private ConnectionResult mConnectionResult;
	private final ArrayList<GameRequest> mRequests = new ArrayList<GameRequest>();
	private boolean mSetupDone, mConnecting, mUserInitiated, mSignInCancelled;
	private boolean mConnectOnStart = true;

	public GameHelper(Activity activity, int clientsToUse) {
		mClient = new GoogleApiClient(activity);
	}

	/** The local sign-in writes no debug log, shows no error dialog and never gives up, so these three change nothing. */
	public void enableDebugLog(boolean enabled) {
	}

	public void setMaxAutoSignInAttempts(int max) {
	}

	public void setShowErrorDialogs(boolean show) {
	}

	public void setup(GameHelperListener listener) {
		mListener = listener;
		mSetupDone = true;
	}

	public boolean isSetupDone() {
		return mSetupDone;
	}

	public GoogleApiClient getApiClient() {
		return mClient;
	}

	public boolean isSignedIn() {
		return mClient.isConnected();
	}

	public boolean isConnecting() {
		return mConnecting;
	}

	public boolean isUserInitiatedSignIn() {
		return mUserInitiated;
	}

	public boolean isConnectOnStart() {
		return mConnectOnStart;
	}

	public void setConnectOnStart(boolean connectOnStart) {
		mConnectOnStart = connectOnStart;
	}

	public boolean isSignInCancelled() {
		return mSignInCancelled;
	}

	public void setSignInCancelled(boolean cancelled) {
		mSignInCancelled = cancelled;
	}

	public ConnectionResult getConnectionResult() {
		return mConnectionResult;
	}

	public void setConnectionResult(ConnectionResult result) {
		mConnectionResult = result;
	}

	/** Requests received with the last sign-in; none come to the local account. */
	public ArrayList<GameRequest> getRequests() {
		return mRequests;
	}

	/** Marks the sign-in as the user's; an already connected client answers at once, else onStart connects. */
	public void beginUserInitiatedSignIn() {
		mUserInitiated = true;
		mSignInCancelled = false;
		mConnectOnStart = true;
		// When not connected, nothing starts until the next onStart; BaseGameUtils connects here.
		if (mClient.isConnected()) {
			mListener.onSignInSucceeded();
		}
	}

	public void onStart(Activity activity) {
		if (!mConnectOnStart || mConnecting || mClient.isConnected()) {
			return;
		}
		mConnecting = true;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				mConnecting = false;
				if (cancel) {
					mSignInCancelled = true;
					mConnectOnStart = false;
					mListener.onSignInFailed();
				} else {
					mClient.connect();
					mConnectionResult = new ConnectionResult(ConnectionResult.SUCCESS);
					mListener.onSignInSucceeded();
				}
			}
		});
	}

	public void onStop() {
		mClient.disconnect();
	}

	/** Results of the sign-in screens; this helper opens none. */
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	public void signOut() {
		mConnectOnStart = false;
		mClient.disconnect();
	}
}
