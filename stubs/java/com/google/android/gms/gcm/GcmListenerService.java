// Stand-in for Google Play services' GcmListenerService (com.google.android.gms.gcm).
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Hands each received push intent (action com.google.android.c2dm.intent.RECEIVE) to onMessageReceived. */
public abstract class GcmListenerService extends Service {

	public void onMessageReceived(String from, android.os.Bundle data) {
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
			// Runs on the main thread here, unlike Play services.
			onMessageReceived(intent.getStringExtra("from"), intent.getExtras());
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
