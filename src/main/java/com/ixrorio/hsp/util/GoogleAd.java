/*
 * Fetches the device's advertising id once, caches it in a static field and reports it to the
 * callback on the UI thread. If an id is already cached, it is returned straight away. Otherwise a
 * pooled worker thread loads the id by reflection, stores it and posts the result back. On any
 * failure it posts an error result with an empty map.
 */
package com.ixrorio.hsp.util;

import android.content.Context;

import com.ixrorio.hsp.HSPCallback;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.UiThreadUtil;

import java.lang.reflect.Method;
import java.util.HashMap;

public class GoogleAd {
	private static final String TAG = "GoogleAd";
	
	/**
	 * Holds the id after the first successful lookup and stays null until then, so each call
	 * before that repeats the lookup.
	 */
	private static String mDeviceIdForBi = null;
	
	public static void getAdId(final HSPCallback.HSPResultWithMapCB callback) {
		final HashMap<String, Object> resultData = new HashMap<String, Object>();
		if(!StringUtil.isEmpty(mDeviceIdForBi))
		{
			Log.i(TAG, "Already we have it");
			// The cached path reports the id under "EXTERNAL_DEVICEID", the same key a fresh
			// lookup stores it under, so callers see one key.
			resultData.put("EXTERNAL_DEVICEID", mDeviceIdForBi);
			
			UiThreadUtil.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					callback.onResult(HSPResult.getSuccessResult("CGPSERVICE"), resultData);
				}
			});
		}
		else
		{
			HSPThreadPoolManager.execute(new Runnable() {
				// Set by either the try or the catch before the inner runnable is posted, so the
				// UI-thread callback sees whichever branch ran.
				HSPResult result = null;
				
				@Override
				public void run() {
					try {
						// Google Play Services is looked up by reflection so it stays optional
						Class<?> cls = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
						Class<?> infoClass = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
		
						Method m = cls.getDeclaredMethod("getAdvertisingIdInfo", Context.class);
						// Passing null as the receiver works because getAdvertisingIdInfo is
						// static; the game activity is passed as its Context.
						Object info = m.invoke(null, HSPCore.getInstance().getGameActivity());
						mDeviceIdForBi = (String)infoClass.getDeclaredMethod("getId").invoke(info);
						Log.d(TAG, "Success to get AdId("+mDeviceIdForBi+")");
						resultData.put("EXTERNAL_DEVICEID", mDeviceIdForBi);
						result = HSPResult.getSuccessResult("CGPSERVICE");
					} catch (Exception e) {
						Log.e(TAG, "Fail to run the getAdId(): ", e);
						result = HSPResult.getResult("CGPSERVICE", 589828);
						// On failure the map stays empty, so the callback gets the error result
						// with no EXTERNAL_DEVICEID entry; any open progress dialogs are closed as
						// well.
						DialogManager.closeAllProgressDialog();
					}
					UiThreadUtil.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onResult(result, resultData);
						}
					});
				}
			});
		}
	}
}
