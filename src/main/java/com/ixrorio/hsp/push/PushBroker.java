/*
 * Selects one push backend class when first created and forwards each push call to it through
 * reflection. The constructor tries to load the Tencent register class; if that succeeds it uses
 * Tencent, otherwise GCM, and it throws when the chosen class cannot be loaded, so getInstance
 * fails and leaves no instance. Each operation looks up a static method by name and exact
 * parameter types on the chosen class and invokes it with a null receiver. Any failure during
 * lookup or invocation, including one thrown by the target method, is rethrown as a
 * RuntimeException.
 */
package com.ixrorio.hsp.push;

import android.content.Context;

import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.push.HSPPushManager.PushType;
import com.ixrorio.hsp.util.Log;

import java.lang.reflect.Method;

public final class PushBroker {
	
	private static final String TAG = PushBroker.class.getSimpleName();
	/**
	 * Only the field matching pushType is assigned; the other stays null.
	 */
	private Class<?> mTCPushGCMClass;
	private Class<?> mTCPushTencentClass;
	/**
	 * Set once in the constructor and never changed afterwards.
	 */
	private PushType pushType;
	
	private static PushBroker instance;

	public static synchronized PushBroker getInstance() {
		if (instance == null) {
			// If the constructor throws, instance stays null and the next call tries construction
			// again.
			instance = new PushBroker();
		}
		return instance;
	}
	
	private PushBroker() {
		boolean classCheckTencent = false;
		try{
			// Class.forName both checks that the class is present and initializes it.
			Class.forName("com.ixrorio.hsp.push.TCPushTencentRegister");    
			classCheckTencent = true; // class found!
		} catch (Exception e){
			classCheckTencent = false;
		}
		
		if(classCheckTencent){
			pushType = PushType.TCPush_TENCENT;
		}else{
			pushType = PushType.TCPush_GCM;
		}
		
		// When neither class can be loaded, the GCM branch is chosen, its load fails, and
		// construction aborts here.
		if (!initTCPush(pushType)) {
			throw new RuntimeException("Push library init failed");
		}
	}
	
	private boolean initTCPush(PushType pushType) {
		boolean isEnable = false;
		try {
			if (pushType == PushType.TCPush_GCM) {
				mTCPushGCMClass = Class.forName("com.ixrorio.hsp.push.TCPushGCMRegister");
			} else if (pushType == PushType.TCPush_TENCENT) {
				mTCPushTencentClass = Class.forName("com.ixrorio.hsp.push.TCPushTencentRegister");
			}
			
			isEnable = true;
		} catch (Exception e) {
			Log.i(TAG, "this is no TCPushGCM class" + e.getMessage());
			isEnable = false;
		}
		return isEnable;
	}

	/**
	 * Push 광고성 알림을 수신할것인지 단말에서 확인하는 API
	 * @param callback 1. 결과 (광고성 동의여부)를 callback
	 */
	public void getAdPushAgreement(HSPMessage.HSPAlertAdPushAgreementCB callback) {
        Method getAdPushAgreementMethod;
		try {
			if (pushType == PushType.TCPush_GCM) {
				// getDeclaredMethod matches only methods declared on that class with these exact
				// parameter types; invoke(null, ...) works only if the method is static.
				getAdPushAgreementMethod = mTCPushGCMClass.getDeclaredMethod("getAdPushAgreement", HSPMessage.HSPAlertAdPushAgreementCB.class);
				getAdPushAgreementMethod.invoke(null, callback);
			} else if (pushType == PushType.TCPush_TENCENT) {
				getAdPushAgreementMethod = mTCPushTencentClass.getDeclaredMethod("getAdPushAgreement", HSPMessage.HSPAlertAdPushAgreementCB.class);
				getAdPushAgreementMethod.invoke(null, callback);
			} else {
				Log.w(TAG, "getAdPushAgreement::Push library init failed.");
				throw new RuntimeException("getAdPushAgreement::Push library init failed.");
			}
		} catch (Exception e) {
			Log.w(TAG, "getAdPushAgreement::Push library init failed. : " + e);
			throw new RuntimeException("getAdPushAgreement::Push library init failed.");
		}
	}

	boolean requestSubscription(Context context) {
		boolean isEnable = false;
		Log.d(TAG, "requestSubscription");
		
		try {
			if (pushType == PushType.TCPush_GCM) {
				Method requestSubscriptionMethod = mTCPushGCMClass.getDeclaredMethod("requestSubscription");
		        // The target returns a primitive boolean, which invoke boxes; the cast unboxes it.
		        isEnable = (Boolean) requestSubscriptionMethod.invoke(null);
			} else if (pushType == PushType.TCPush_TENCENT) {
				Method requestSubscriptionMethod = mTCPushTencentClass.getDeclaredMethod("requestSubscription");
		        isEnable = (Boolean) requestSubscriptionMethod.invoke(null);
			}
		} catch (Exception e) {
			Log.e(TAG, "requestSubscription is occured exception." + e.getMessage());
			throw new RuntimeException("Push library requestSubscription failed");
		}
		
		return isEnable;
	}

	boolean requestUnsubscription(Context context) {
		boolean isEnable = false;
		Log.d(TAG, "requestUnsubscription");
		
		try {
			if (pushType == PushType.TCPush_GCM) {
				Method requestUnSubscriptionMethod = mTCPushGCMClass.getDeclaredMethod("requestUnsubscription");
		        isEnable = (Boolean) requestUnSubscriptionMethod.invoke(null);
			} else if (pushType == PushType.TCPush_TENCENT) {
				Method requestUnSubscriptionMethod = mTCPushTencentClass.getDeclaredMethod("requestUnsubscription");
		        isEnable = (Boolean) requestUnSubscriptionMethod.invoke(null);
			}
		} catch (Exception e) {
			throw new RuntimeException("Push library requestUnsubscription failed");
		}
		
		return isEnable;
	}

	public void setAdPushAgreement(boolean adPushYn, boolean adPushNightYn,
			boolean useResultUI, HSPMessage.HSPAlertAdPushAgreementCB callback) {
		try {
			if (pushType == PushType.TCPush_GCM) {
				// The lookup uses boolean.class rather than Boolean.class so it matches the
				// target's primitive parameters; invoke autoboxes the arguments.
				Method setAdPushAgreemetMethod = mTCPushGCMClass.getDeclaredMethod("setAdPushAgreement", boolean.class, boolean.class, boolean.class, HSPMessage.HSPAlertAdPushAgreementCB.class);
				setAdPushAgreemetMethod.invoke(null, adPushYn, adPushNightYn, useResultUI, callback);
			} else if (pushType == PushType.TCPush_TENCENT) {
				Method setAdPushAgreemetMethod = mTCPushTencentClass.getDeclaredMethod("setAdPushAgreement", boolean.class, boolean.class, boolean.class, HSPMessage.HSPAlertAdPushAgreementCB.class);
				setAdPushAgreemetMethod.invoke(null, adPushYn, adPushNightYn, useResultUI, callback);
			} else {
				Log.w(TAG, "setAdPushAgreement::Push library init failed");
				throw new RuntimeException("setAdPushAgreement::Push library init failed");
			}
		} catch (Exception e) {
			Log.w(TAG, "setAdPushAgreement::Push library init failed. : " + e);
			throw new RuntimeException("setAdPushAgreement::Push library init failed.");
		}
	}
}
