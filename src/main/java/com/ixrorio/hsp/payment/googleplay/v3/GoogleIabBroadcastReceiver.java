/*
 * Turns an Android broadcast into one no-argument callback: onReceive ignores the context and the
 * intent's contents and only notifies the listener given at construction, if there is one.
 */
package com.ixrorio.hsp.payment.googleplay.v3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes Google Play's PURCHASES_UPDATED broadcast on to its listener.
 */
public class GoogleIabBroadcastReceiver extends BroadcastReceiver {

	private final GoogleIabBroadcastListener mListener;

	public GoogleIabBroadcastReceiver(GoogleIabBroadcastListener listener) {
		mListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (mListener != null) {
			mListener.receivedBroadcast();
		}
	}

	public interface GoogleIabBroadcastListener {
		void receivedBroadcast();
	}
}
