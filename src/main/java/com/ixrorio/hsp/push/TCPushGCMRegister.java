/*
 * Drives the push SDK for the GCM path through static methods that PushBroker calls by reflection.
 * setPushOption fills the option map sent with PushSdk.register: activity, sender id, ad and
 * night-ad consent, channel, push type, notification consent, country and language.
 * requestSubscription loads the app key into a static field, and the unsubscribe and ad-consent
 * register calls use whatever value is stored there, which is null until a key has been loaded.
 * Ad-consent flags are cached in package preferences: getAdPushAgreement answers from them when
 * both keys exist and otherwise queries the server, and successful query or register callbacks
 * refresh them. A non-zero synchronous SDK return code is reported to callbacks with code 61440
 * alongside that return code.
 */
package com.ixrorio.hsp.push;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.view.TermsOfUseView;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.pridalio.android.pushsdk.PushSdk;

import java.util.HashMap;
import java.util.Map;

public class TCPushGCMRegister {

	private static final String TAG = TCPushGCMRegister.class.getSimpleName();
	
    /**
     * Null until getToastCloudPushAppKey finds a non-empty key; a later empty lookup leaves an
     * earlier key in place.
     */
    private static String             TCPUSH_APP_KEY     = null;	
	private static final String TCPUSH_SERVER_URL = "http://alpha-api-push.cloud.pridalio.com";

	
	// Map을 참조해서 변수를 찾을 때 Null Check를 위한 method
	private static boolean containsKeyInMap(Map<String, Object> map, String key)
	{
		// True only when the key maps to a non-empty String. Example: a value of "" gives false,
		// and a non-String value fails the cast and also gives false.
		if (map == null) 
		{ 
			return false; 
		}
		
		if(map.size() < 1) 
		{ 
			return false; 
		}

		if (!map.containsKey(key)) 
		{ 
			return false;
		}
		
		try
		{
			String value = (String)map.get(key);
			if (value == null || value.isEmpty()) 
			{ 
				return false; 
			}
		}
		catch(Exception e)
		{
			return false;
		}
		
		return true;
	}
	
	/*
	 * PushBroker에서 reflection으로 호출됨
	 */
	public static boolean getAdPushAgreement(final HSPMessage.HSPAlertAdPushAgreementCB callback) {
		Log.d(TAG, "getAdPushAgreement");
		// Both cached keys must exist; if either is missing, the server is queried.
		if(PreferenceUtil.containsValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY) && 
				PreferenceUtil.containsValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY)) {
			boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
			boolean nightAdPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
			callback.onCheckResult(adPushYn, nightAdPushYn, HSPResult.getSuccessResult("PUSH"));
		}
		else {
			// The query options hold only activity and senderId, not the full set that
			// setPushOption builds.
			HashMap<String, Object> option = new HashMap<String, Object>();
			option.put("activity", HSPCore.getInstance().getGameActivity());
			option.put("senderId", HSPConfiguration.getInstance(ResourceUtil.getContext()).getGcmProjectNum());
			// A return value of 0 means the query was accepted; the outcome arrives later through
			// fire with its own errorNo.
			int query = PushSdk.query(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnQuery() {
                @Override
                public void fire(int errorNo, Map resultMap) {
                    if(errorNo != 0)
                    {
                        //query fail
                        callback.onCheckResult(false, false, HSPResult.getResult("PUSH", errorNo, getErrorMsg(errorNo)));
                    }
                    else
                    {
                        // These values are saved below, so the next call is answered from
                        // preferences without a server query.
                        boolean isAdAgreement = (Boolean)resultMap.get("isAdAgreement");
                        boolean isNightAdAgreement = (Boolean)resultMap.get("isNightAdAgreement");
                        Log.d(TAG, "getAdPushAgreement success : " + "adPushYn : " + isAdAgreement + " nightPushYn : " +  isNightAdAgreement);
                        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, isAdAgreement);
                        PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, isNightAdAgreement);
                        callback.onCheckResult(isAdAgreement, isNightAdAgreement, HSPResult.getSuccessResult("PUSH"));
                    }
                }
            }, option);
			
			if (query != 0)
			{
				// A rejected query still reports through the callback, so callers always get a
				// result either synchronously or asynchronously.
				callback.onCheckResult(false, false, HSPResult.getResult("PUSH", 61440, query, getErrorMsg(query)));
				return false;
			}
			else
			{
				return true;	
			}
		}
			

		// Cached path: the callback has already been called synchronously before this return.
		return true;
	}

    /**
     * Maps SDK codes to names, e.g. 2 gives "ERROR_NETWORK_FAIL"; 0 and any code outside 1 to 5
     * give "ERROR_UNKOWN". Every call also writes a log line.
     */
    public static String getErrorMsg(int errorNo) {
        String errorMsg = "";
        if(4 == errorNo){
            errorMsg = "ERROR_ALREADY_IN_PROGRESS";
        }else if(5 == errorNo){
            errorMsg = "ERROR_INVALID_PARAMETERS";
        }else if(2 == errorNo){
            errorMsg = "ERROR_NETWORK_FAIL";
        }else if(3 == errorNo){
            errorMsg = "ERROR_SERVER_FAIL";
        }else if(1 == errorNo){
            errorMsg = "ERROR_SYSTEM_FAIL";
        }else{
            errorMsg = "ERROR_UNKOWN";
        }
        Log.d(TAG, "register push client error : " + errorMsg);
        return errorMsg;
    }

	/**
	 * Returns nothing; it only updates TCPUSH_APP_KEY.
	 */
	public static void getToastCloudPushAppKey() {
		String appKey = LncInfoManager.getToastCloudPushAppKey();
		Log.d(TAG, "getToastCloudPushAppKey isEmpty=" + StringUtil.isEmpty(appKey));
		if(!StringUtil.isEmpty(appKey)) {
			TCPUSH_APP_KEY = appKey;
		}
	}
	
	/*
	 * 단말 등록시 호출
	 */
	public static boolean requestSubscription() {
		boolean isEnable = false;
		Log.d(TAG, "requestSubscription");
		getToastCloudPushAppKey();

		// Without a key, registration is skipped, a PUSH_REGISTER_FAILED report with code 4099 is
		// sent, and false is returned.
		if(StringUtil.isEmpty(TCPUSH_APP_KEY)) {
			Log.i(TAG, "Register push client failed. The toast cloud appkey is null.");
			HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED, null, HSPResult.getResult("PUSH",
					4099, "register push client failed. toast cloud appkey is null"));
		} else {
			boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
			boolean nightAdPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
			HashMap<String,Object> option = new HashMap<String,Object>();

			setPushOption(adPushYn, nightAdPushYn,option);
			
			// Registration also needs a non-empty String sender id from HSPConfiguration;
			// otherwise it reports 4099 and returns false.
			if (!containsKeyInMap(option, "senderId"))
			{
				HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED, null, HSPResult.getResult("PUSH",
						4099, "GCM_PROJECT_NUM is not defined in the HSPConfiguration.xml"));
			}
			else
			{

				// The options are turned into a string before registering, so the report shows
				// what was sent.
				final String pushOptions = option.toString();
				int register = PushSdk.register(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnRegister() {
					@Override
					public void fire(final int errorNo) {
						// Reporting runs on the shared thread pool rather than on the thread that
						// delivers the SDK callback.
						HSPThreadPoolManager.execute(new Runnable() {
							
							@Override
							public void run() {
								HashMap reportParams = new HashMap<String, String>();
								reportParams.put("TCPushAppKey", TCPUSH_APP_KEY);
								reportParams.put("txtTCPushOptions", "" + pushOptions);
								if(errorNo != 0) {
									HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_FAILED, reportParams, HSPResult.getResult("PUSH",
											errorNo, "Register push token is failed. errorNo("
											+ errorNo + "), errorMsg(" + getErrorMsg(errorNo) + ")"));
								} else {
									Log.i(TAG, "register push client success.");
									HSPInternalReport.reportIndex(HSPInternalReport.INDEX.PUSH_REGISTER_SUCCESS, reportParams, null);
								}
							}
						});
					}
				}, option);

				// true means only that the SDK accepted the request; success or failure of
				// registration is reported from the callback.
				if(register != 0) {
					Log.i(TAG, "Register push client failed. : " + getErrorMsg(register));
				} else {
					isEnable = true;
				}
			}
			
		}
		
		return isEnable;
	}

	public static boolean requestUnsubscription() {
		boolean isEnable = false;
		Log.d(TAG, "requestUnsubscription");
		
		boolean adPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
		boolean nightAdPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
		HashMap<String,Object> option = new HashMap<String,Object>();	
		setPushOption(adPushYn, nightAdPushYn,option);

		// Must come after setPushOption, which sets this flag to true; this put overrides it so
		// the device is registered as not accepting notifications.
		option.put("isNotificationAgreement", false); // 단말 등록 해제 설정
		int register = PushSdk.register(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnRegister() {
			@Override
			public void fire(int errorNo) {
				if (errorNo != 0) {
					// The returned message is discarded; the only effect is getErrorMsg's log
					// line.
					getErrorMsg(errorNo);
				} else {
					Log.i(TAG, "unregister push client success.");
				}
			
		}
		}, option);
		
		if (register != 0) {
			Log.i(TAG, "Unsubscription push client failed. : " + getErrorMsg(register));
		}else{
			isEnable = true;
		}
		return isEnable;
		
	}

	public static boolean setAdPushAgreement(final boolean adPushYn, boolean adPushNightYn, final boolean useResultUI, final HSPMessage.HSPAlertAdPushAgreementCB callback) {
		Log.d(TAG, "setAdPushAgreement");
		boolean nightPushError = false;
		
		// Night ads require ads: adPushYn=false with adPushNightYn=true sends false for both, and
		// a success callback then carries result code 4099 instead of success.
		if(!adPushYn && adPushNightYn) {
			adPushNightYn = false;
			nightPushError = true;
		}
		
		final boolean adPushNightYnResult = adPushNightYn;
		final boolean userClickError = nightPushError;
		
		HashMap<String,Object> option = new HashMap<String,Object>();
		setPushOption(adPushYn, adPushNightYn, option);
		int register = PushSdk.register(TCPUSH_APP_KEY, String.valueOf(HSPCore.getInstance().getMemberNo()), new PushSdk.OnRegister() {
			@Override
			public void fire(int errorNo) {
				if (errorNo != 0) {
                    // On failure the callback receives the previously stored flags, not the
                    // requested ones.
                    boolean getAdPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
                    boolean getNightAdPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
					callback.onCheckResult(getAdPushYn, getNightAdPushYn, HSPResult.getResult("PUSH", errorNo, getErrorMsg(errorNo)));
				} else {
					Log.d(TAG, "setAdPushAgreement success : " + "adPushYn : " + adPushYn + " nightPushYn : " +  adPushNightYnResult);
					// Preferences are updated only after the server accepts the change.
					PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_PUSH_KEY, adPushYn);
					PreferenceUtil.savePreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY, adPushNightYnResult);

					if(!useResultUI) {
                        if(userClickError) {
							callback.onCheckResult(adPushYn, adPushNightYnResult, HSPResult.getResult("PUSH", 4099));
                        } else {
							callback.onCheckResult(adPushYn, adPushNightYnResult, HSPResult.getSuccessResult("PUSH"));
                        }
					} else {
						// With useResultUI, a toast with the alert message is shown on the game
						// activity before the callback runs.
						String result = TermsOfUseView.getLastAlertMsg(adPushYn, adPushNightYnResult);
						HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(), result, 0);
						if(userClickError) {
							callback.onCheckResult(adPushYn,
									adPushNightYnResult,
									HSPResult.getResult("PUSH", 4099));
						} else {
							callback.onCheckResult(adPushYn, adPushNightYnResult, HSPResult.getSuccessResult("PUSH"));
						}
					}
				}
			}
		}, option);
		
		// A rejected register call reports the stored flags with code 61440; the callback inside
		// is not expected to carry this result.
		if (register != 0) {
            boolean getAdPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_PUSH_KEY);
            boolean getNightAdPushYn = PreferenceUtil.getBooleanValPreferenceWithPackg(HSPMessage.AD_NIGHT_PUSH_KEY);
			callback.onCheckResult(getAdPushYn, getNightAdPushYn, HSPResult.getResult("PUSH", 61440, register, getErrorMsg(register)));
		}
		

		// Always true; callers learn the outcome only through the callback.
		return true;
	}
	
	public static void setPushOption (boolean adPushYn, boolean nightPushYn, HashMap<String, Object> options) {
		// Writes into the caller's map, replacing any values already under these keys, so callers
		// that override a key must do it after this call.
		Log.d(TAG, "setPushOption : " + adPushYn + " : adPushNightYn : " + nightPushYn);
		options.put("activity", HSPCore.getInstance().getGameActivity());
		options.put("senderId", HSPConfiguration.getInstance(ResourceUtil.getContext()).getGcmProjectNum()); 
		options.put("isAdAgreement", adPushYn); 
		options.put("isNightAdAgreement", nightPushYn);
		options.put("channel", "default-channel");
		options.put("pushType", "GCM");
		options.put("isNotificationAgreement", true);

        options.put("country", LocaleUtil.getCountry());
        options.put("language", LocaleUtil.getLanguage());
	}
}
