// Stand-in for the push SDK's PushService (com.pridalio.android.pushsdk): the push server is outside, so subscriptions are kept in memory.
package com.pridalio.android.pushsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers and queries this device against an in-memory table instead of the push server. As
 * the push server keys a device by its token, a register stores, per app key, the user id and the
 * agreement flags of its options; a query answers them. Callbacks are answered before call returns.
 */
public class PushService {
	/** This device's registration per app key: "userId" and the flags isNotificationAgreement, isAdAgreement, isNightAdAgreement. */
	public static final Map<String, Map<String, Object>> subscriptions = new HashMap<String, Map<String, Object>>();

	private static final String[] AGREEMENTS = { PushSdk.KEY_AGREE_NOTIFICATION, PushSdk.KEY_AGREE_AD, PushSdk.KEY_AGREE_NIGHT_AD };

	public static int call(String appKey, String userId, Object callback, Map<String, Object> options) {
		if (appKey == null || appKey.isEmpty() || userId == null || options == null) {
			return PushSdk.ERROR_INVALID_PARAMETERS;
		}
		Map<String, Object> state = new HashMap<String, Object>();
		synchronized (subscriptions) {
			for (String agreement : AGREEMENTS) {
				state.put(agreement, false);
			}
			if (subscriptions.containsKey(appKey)) {
				state.putAll(subscriptions.get(appKey));
			}
			if (callback instanceof PushSdk.OnRegister) {
				for (String agreement : AGREEMENTS) {
					if (options.get(agreement) instanceof Boolean) {
						state.put(agreement, options.get(agreement));
					}
				}
				state.put("userId", userId);
				subscriptions.put(appKey, new HashMap<String, Object>(state));
			}
		}
		if (callback instanceof PushSdk.OnRegister) {
			((PushSdk.OnRegister) callback).fire(PushSdk.ERROR_NONE);
		} else {
			((PushSdk.OnQuery) callback).fire(PushSdk.ERROR_NONE, state);
		}
		return PushSdk.ERROR_NONE;
	}

	/** Shows a push message as a plain notification with the app's icon. */
	public static void showNotification(Context context, String title, String message) {
		Notification notification = new Notification.Builder(context).setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title).setContentText(message).setAutoCancel(true).build();
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify((int) System.currentTimeMillis(), notification);
	}
}
