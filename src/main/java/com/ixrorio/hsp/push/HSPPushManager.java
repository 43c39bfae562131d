/*
 * Holds the app-wide push state in one lazily created instance: the set of push-notification
 * listeners and an optional launcher action. Listeners are added and removed under a lock on the
 * set, and notifyPushNotificationEvent calls them in insertion order on the caller's thread while
 * holding that lock. The intent for a tapped push uses the registered launcher action if one was
 * set, otherwise the package's default launch intent. Subscribe and unsubscribe calls are passed
 * to the PushBroker singleton, and two static helpers report whether this app's process is in the
 * foreground and whether the screen is on.
 */
package com.ixrorio.hsp.push;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.PowerManager;

import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.util.Log;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * HSPPush 기능에 대한 interface모듈 구현 클래스 (싱글톤패턴으로 생성)
 */
public final class HSPPushManager {
	private static final String TAG = HSPPushManager.class.getSimpleName();
	
	private static HSPPushManager sInstance;
	
	/**
	 * LinkedHashSet keeps registration order and ignores a listener that is added twice; every
	 * read and write of it synchronizes on the set itself.
	 */
	private final Set<HSPMessage.HSPReceivePushNotificationListener> mReceivePushNotificationListenerSet = new LinkedHashSet<HSPMessage.HSPReceivePushNotificationListener>();
	
	/**
	 * Null until registerLauncher runs; while null, getLaunchIntentForPush falls back to the
	 * package's launch intent. The Runnable in registerLauncher reads this field when it runs
	 * rather than capturing the action argument.
	 */
	private String mLauncherAction;
	static final String KEY_PUSH_CONTENT = "content";
	static final String KEY_PUSH_BODY = "body";
	static final String KEY_PUSH_SOUND = "sound";
	static final String KEY_PUSH_ID = "id";
	static final String KEY_PUSH_BADGE = "badge";
	static final String KEY_SERVICE_ID = "ServiceId";
	static final String KEY_DEVICE_ID = "DeviceId";
	static final String KEY_TITLE = "title";
	static final String KEY_MESSAGE = "message";
	static final String KEY_APP_NAME = "AppName";
	static final String KEY_NEW_TOKEN = "NewToken";
	public static final String KEY_ORG_TOKEN = "OrgToken";
    static final String KEY_LIGHTHOUSE_URL = "lightHouseUrl";
	static final String KEY_LAUNCHER_ACTION = "LauncherAction";
	static final String KEY_FOREGROUND = "foreground";
	static final String KEY_TCP_TIMEOUT = "20";
	static final String KEY_NOTIFICATION_ID = "notificationId";

    /**
     * Push서비스를 등록하기 위한 Push 종류(GCM, Tencent)를 지정한다.
     *
     */
    public static enum PushType
    {
    	TCPush_GCM, TCPush_TENCENT
    }
    ;
    


    /**
     * Preferences file that registerLauncher writes the launcher action into, opened with
     * MODE_PRIVATE.
     */
    static final String SHARED_PREFERENCES_NAME = "PushService";
    
    private HSPPushManager() {
	}
	
	/**
	 * HSPPush클래스의 인스턴스 생성(최대 1개의 인스턴스를 생성)
	 * @return HSPPush 클래스 인스턴스
	 */
	public static synchronized HSPPushManager getInstance() {
		// The method is synchronized, so two threads making the first call at the same time still
		// create only one instance.
		if (sInstance == null) {
			sInstance = new HSPPushManager();
		}		
		return sInstance;
	}

	/**
	 * 앱이 Foreground에 있는지 Background에 있는지 체크함.
	 * @param context
	 * @return
	 */
	static boolean isForeground(Context context) {
		// Compares each running process name with this app's process name and reports true only
		// when a matching entry has IMPORTANCE_FOREGROUND.
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		boolean bForeground = false;
		
		ApplicationInfo appInfo = context.getApplicationInfo();
		// The loop does not stop at the first match, so every matching entry is checked and
		// logged.
		for (RunningAppProcessInfo info : appProcesses) {
			if (info.processName.equals(appInfo.processName)
				  && info.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
			   bForeground = true;
			   Log.i(TAG, "bForeground = true");
			 }
		}
		
		return bForeground;
	}
	
	static boolean isScreenOn(Context context) {
	    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	    return pm.isScreenOn();
	    
	}
	
	public void addPushNotificationReceiveListener(HSPMessage.HSPReceivePushNotificationListener listener)
    {
		Log.i(TAG, "addPushNotificationReceiveListener");
        synchronized (mReceivePushNotificationListenerSet)
        {
            mReceivePushNotificationListenerSet.add(listener);
        }
    }

	Intent getDefaultAlertIntent(Context context) {
		Log.d(TAG, "getDefaultAlertIntent");
		// setPackage restricts the intent to this app's own package, so only a component here that
		// declares this action can receive it.
		Intent intent = new Intent("com.ixrorio.hsp.action.PUSH");
		intent.setPackage(context.getPackageName());
		return intent;
	}	
	
	/**
	 * @param context
	 * @return Push 클릭시 앱을 실행할 intent, registerLauncher로 action이 등록되지 않으면 패키지의 기본 실행 intent로 실행됨 
	 */
	Intent getLaunchIntentForPush(Context context) {
		Log.d(TAG, "getLaunchIntentForPush mLauncherAction : " + mLauncherAction + " package : " +  context.getPackageName());
		
		Intent intent = null;
		// Example: after registerLauncher(ctx, "my.action", false) this builds Intent("my.action")
		// scoped to this package; before any registration it takes the else branch.
		if (mLauncherAction != null) {
	        intent = new Intent(mLauncherAction);
	        intent.setPackage(context.getPackageName());
		} else {			
			// The Intent copy constructor wraps the PackageManager result in a new Intent.
			intent = new Intent(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		}
		return intent;
	}
	
	void notifyPushNotificationEvent(final Map<String, Object> resultMap)
	{
		// Every listener receives the same map instance, synchronously, one after another, while
		// the lock is held.
		synchronized (mReceivePushNotificationListenerSet) 
		{
			for(HSPMessage.HSPReceivePushNotificationListener listener : mReceivePushNotificationListenerSet)
			{
				listener.onPushNotificationReceive(resultMap);
			}		
		}		
	}

	void registerLauncher(final Context context, String action, boolean savePreference) {
		// The in-memory action changes at once, whether or not it is persisted.
		mLauncherAction = action;
		if (savePreference) {
			// The preference write runs on the shared thread pool; commit() blocks only that
			// worker until the value is stored.
			HSPThreadPoolManager.execute(new Runnable() {
				@Override
				public void run() {
					SharedPreferences pref = context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = pref.edit();
					if (editor != null) {
						editor.putString(KEY_LAUNCHER_ACTION, mLauncherAction);
						editor.commit();
					}
					
				}});			
		}	
	} 
	
	public void removePushNotificationReceiveListener(HSPMessage.HSPReceivePushNotificationListener listener)
    {
		Log.i(TAG, "removePushNotificationReceiveListener");
        synchronized (mReceivePushNotificationListenerSet)
        {
            // Removing a listener that was never added leaves the set unchanged.
            mReceivePushNotificationListenerSet.remove(listener);
        }
    }
	
	/**
	 * Push 알림을 서비스router에 전송하여 받을수 있도록 등록하는 메소드(registeration ID생성)
	 * @param context
	 * @param pushType 로그 출력에만 사용됨
	 * @return 1. true : 성공, 2. false : 실패
	 */
	public boolean requestSubscription(Context context, String pushType) {
		// pushType is only logged; PushBroker chooses the backend itself when it is created.
		Log.d(TAG, "requestSubscribe(" + pushType + ")");
		return PushBroker.getInstance().requestSubscription(context);
	}
	
	/**
	 * Push 알림을 서비스 router 서버에서 삭제하는 메소드
	 * @param context
	 * @return 1. true : 성공, 2. false : 실패
	 */
	
	public boolean requestUnsubscription(Context context) {
		Log.d(TAG, "requestUnsubscribe");
		return PushBroker.getInstance().requestUnsubscription(context);
	}

}
