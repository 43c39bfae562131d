/*
 * Turns an incoming push payload into either an in-app event or a system notification. The
 * bundle's known keys are read into local values and recorded in an event map. When the app is in
 * the foreground with the screen on, the map goes to the push manager. Otherwise the values are
 * copied into the shared notification builder and shown under a fixed notification id. Nothing
 * happens unless the stored "usePush" preference is true.
 */
package com.ixrorio.hsp.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.ixrorio.hsp.push.HSPPushManager;
import com.ixrorio.hsp.push.util.TCNotificationUtil;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.HashMap;
import java.util.Map;

public class TCPushIntentService extends PushSdk.GcmListener {

    private static final String TAG = TCPushIntentService.class.getSimpleName();

    public TCPushIntentService() {
    }

    /**
     * Returns the bundle's value for key, or defaultValue when the key is missing or the value is
     * empty, and always stores the returned value under key in eventData, even when it is null.
     */
    private static String getString(String key, String defaultValue, Object obj, Map<String, Object> eventData) {
    	String data = null;
    	// The cast to String throws ClassCastException when the payload holds a non-string value
    	// under this key.
    	Object tmp = ((Bundle)obj).get(key);
    	if(tmp != null) {
    		 data = (String)tmp;
    		 if(StringUtil.isEmpty(data)) {
    			 data = defaultValue;
    		 }
    		 eventData.put(key, data);
    	}
        else {
        	data = defaultValue;
        	eventData.put(key, defaultValue);
        }
    	return data;
    }

	@Override
	public void onMessageReceived(String from, Bundle data) {
		SharedPreferences pref = null;
		boolean isUsePush = true;

		pref = PreferenceUtil.getPreferencesWithPackageNm(this);
		// A missing preference counts as enabled, so pushes are shown until the user turns them
		// off.
		isUsePush = pref.getBoolean("usePush", true);

		Log.i(TAG, "use push :" + isUsePush);

		if (isUsePush) {
			onNotification(data);
		}

	}

    protected void onNotification(Bundle data) {
        Log.d(TAG, "onNotification : data : " + data);

		String soundFileName = null;

        Map<String, Object> eventData = new HashMap<String, Object>();
        
        Log.i(TAG, "GCM_TYPE");
        	
        String content = "";

        // A non-empty "body" wins; "content" is read only as a fallback, so a payload with both
        // keeps body's text.
        content = getString("body", "", data, eventData);
		String title = getString("title", AppUtil.getDefaultAppName(this), data, eventData);

		if(StringUtil.isEmpty(content)) {
			content = getString("content", "", data, eventData);
		}

		String title_color = getString("hsp_title_color", null, data, eventData);
		String body_color = getString("hsp_body_color", null, data, eventData);
		String background_color = getString("hsp_bg_color", null, data, eventData);
		String large_icon_url = getString("hsp_icon_url", null, data, eventData);
		String small_icon_label = getString("hsp_mini_icon_label", null, data, eventData);
		String small_icon_url = getString("hsp_mini_icon_url", null, data, eventData);
		String big_picture_url = getString("hsp_big_picture_url", null, data, eventData);
		String notificaiton_priority = getString("hsp_push_notification_priority", null, data, eventData);

		// Any failure while reading "sound", such as a non-string value, leaves soundFileName
		// null, and the finally block then turns it into "default".
		try {
			soundFileName = getString("sound", "", data, eventData);
		} catch (Exception e) {
		} finally {
			if (StringUtil.isEmpty(soundFileName)) {
				soundFileName = "default";
				eventData.put("sound", "default");
			}
			Log.i(TAG, "sound File nm : " + soundFileName);
		}
		
		// Both checks must pass; a foreground app with the screen off still gets a system
		// notification.
		if (HSPPushManager.isForeground(this) && HSPPushManager.isScreenOn(this)) {
			// Keys already read above keep their defaulted values, including nulls, because
			// containsKey is true for them; only the remaining non-null payload entries are added.
			for (String key : data.keySet()) {
				Object value = data.get(key);
				if (!eventData.containsKey(key) && null != value) {
					eventData.put(key, value);
				}
			}

			Log.d(TAG, "Call notifyPushNotificationEvent because the app is foreground and isScreenOn.");
			HSPPushManager hspPushManager = HSPPushManager.getInstance();
			hspPushManager.notifyPushNotificationEvent(eventData);
		} else {
	    
			Log.d(TAG, "Set NotificationManager .");
			Bundle bundle = new Bundle();

			bundle.putString("title", title);
			bundle.putString("message", content);
			bundle.putInt("notificationId", 0);
			bundle.putBoolean("foreground", HSPPushManager.isForeground(this));

			// The notification builder resolves layout, id, drawable and raw resources through
			// ResourceUtil, which needs a context first.
			if (ResourceUtil.getContext() == null) {
				ResourceUtil.initialize(this);
			}

			NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			Intent notificationIntent = HSPPushManager.getInstance().getLaunchIntentForPush(this);
			// Without a launch intent no notification is posted and the push is dropped.
			if (notificationIntent == null) {
				return;
			}

			notificationIntent.putExtra("isRunFromPush", true);
			notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

			TCNotificationUtil tcNotiUtil = TCNotificationUtil.getInstance(this);
			// The builder is a shared instance that keeps field values between pushes, so the
			// optional styling fields are reset before this push's values are applied.
			tcNotiUtil.clearInputContent();
			tcNotiUtil.setNotificationIntent(notificationIntent);

			tcNotiUtil.mTitle = title;
			tcNotiUtil.mMessage = content;

			// Strips the extension, so "alert.mp3" becomes "alert" to match a raw resource name; a
			// name with no dot makes indexOf return -1, substring throws, and the name is kept
			// unchanged.
			try {
				soundFileName = soundFileName.substring(0, soundFileName.indexOf("."));
			} catch (Exception e) {
			}
			tcNotiUtil.mSoundFilename = soundFileName;

			if (!StringUtil.isEmpty(title_color)) {
				tcNotiUtil.mTitleColor = title_color;
			}
			if (!StringUtil.isEmpty(body_color)) {
				tcNotiUtil.mMessageColor = body_color;
			}
			if (!StringUtil.isEmpty(background_color)) {
				tcNotiUtil.mBackgoundColor = background_color;
			}
			if (!StringUtil.isEmpty(large_icon_url)) {
				tcNotiUtil.mLargeIcon_url = large_icon_url;
			}
			if (!StringUtil.isEmpty(small_icon_label)) {
				tcNotiUtil.mSmall_icon_label = small_icon_label;
			}
			if (!StringUtil.isEmpty(small_icon_url)) {
				tcNotiUtil.mSmall_icon_url = small_icon_url;
			}
			if (!StringUtil.isEmpty(big_picture_url)) {
				tcNotiUtil.mBig_picture_url = big_picture_url;
			}
			if (!StringUtil.isEmpty(notificaiton_priority)) {
				tcNotiUtil.mNotificationPriority = notificaiton_priority;
			}

			// Every push uses id 0, so each new notification replaces the previous one instead of
			// stacking.
			nm.cancel(0);


			Log.d(TAG, "start Notification");
			Notification notification = tcNotiUtil.build();
			Log.d(TAG, "end  Notification");

			nm.notify(0, notification);

	    }	
	}
}
