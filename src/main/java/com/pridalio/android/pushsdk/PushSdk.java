package com.pridalio.android.pushsdk;

import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import java.util.Map;

/**
 * 토스트 푸시SDK를 사용하기 위한 클래스로 Public 으로 외부에 제공하는 메소드는 2개 입니다.
 * <pre>
 * - query : CRM 푸시 발송 조건을 설정합니다.
 * - register : 서버에 디바이스 토큰을 등록합니다.
 * </pre>
 */
public class PushSdk {
	/** 푸시 종류 : 구글 푸시  */
	public static final String PUSH_TYPE_GCM = "GCM";

	/** 푸시 종류 : 텐센트 푸시 */
	public static final String PUSH_TYPE_TENCENT = "TENCENT";

	/** 요청 실패 : 알 수 없는 시스템 에러  */
	public static final int ERROR_SYSTEM_FAIL = 1;
	/** 요청 실패 : 네트워크 오류  */
	public static final int ERROR_NETWORK_FAIL = 2;
	/** 요청 실패 : 서버 에러  */
	public static final int ERROR_SERVER_FAIL = 3;
	/** 요청 실패 : 이미 진행중인 요청 있음  */
	public static final int ERROR_ALREADY_IN_PROGRESS = 4;
	/** 요청 실패 : 올바르지 않은 요청  */
	public static final int ERROR_INVALID_PARAMETERS = 5;
	/** 요청 실패 : 권한 필요  */
	public static final int ERROR_PERMISSION_REQUIRED = 6;
	/** 요청 성공  */
	public static final int ERROR_NONE = 0;

	/**
	 * Keys for the options map passed to register and query.
	 */
	public static final String KEY_PUSH_TYPE = "pushType";
	public static final String KEY_ACTIVITY = "activity";
	public static final String KEY_ACCESS_ID = "accessId";
	public static final String KEY_ACCESS_KEY = "accessKey";
	public static final String KEY_SERVER_URL = "serverUrl";
	public static final String KEY_AGREE_NOTIFICATION = "isNotificationAgreement";
	public static final String KEY_AGREE_AD = "isAdAgreement";
	public static final String KEY_AGREE_NIGHT_AD = "isNightAdAgreement";
	public static final String KEY_COUNTRY = "country";
	public static final String KEY_LANGUAGE = "language";
	public static final String KEY_CHANNEL = "channel";
	public static final String KEY_TIMEOUT = "timeout";
	public static final String KEY_SENDER_ID = "senderId";

	/** register 결과 콜백 */
	public interface OnRegister { void fire(int errorNo); }

	/** query 결과 콜백 */
	public interface OnQuery { void fire(int errorNo, Map resultMap); }


	/**
	 * 서버에 디바이스 토큰을 등록합니다.
	 *
	 * @param callback 요청 결과 처리 콜백
	 * @param options 옵션
	 * @return 요청 결과
	 */
	public static int register(String pushType, String activity, OnRegister callback, Map<String, Object> options){
		// register and query both delegate to the same PushService.call; only the callback type
		// tells the two requests apart.
		return PushService.call(pushType, activity, callback, options);

	}

	/**
	 * CRM의 푸시 발송 조건을 설정합니다.
	 *
	 * @param callback 요청 결과 처리 콜백
	 * @param options 옵션
	 * @return 요청 결과
	 */
	public static int query(String pushType, String activity, OnQuery callback, Map<String, Object> options){
		return PushService.call(pushType, activity, callback, options);

	}

	/**
	 * 구글 푸시 메시지를 수신하여 Notification으로 표시한다.
	 * AndroidManifest.xml에 등록하여 사용한다.
	 * <pre>
	 * {@code
	 * <service
	 *          	android:name="com.pridalio.android.pushsdk.PushSdk$GcmListener"
	 *          	android:exported="false" >
	 *          	<intent-filter>
	 *          		<action android:name="com.google.android.c2dm.intent.RECEIVE" ></action>
	 *          	</intent-filter>
	 *           </service>
	 *				}
	 *	</pre>
	 */
	public static class GcmListener extends GcmListenerService {
		@Override
		public void onMessageReceived(String from, Bundle data) {
			// Only the "title" and "message" extras are read; a payload without them passes null
			// for that field.
			PushService.showNotification(this, data.getString("title"), data.getString("message"));
		}
	}
}
