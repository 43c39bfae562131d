package com.ixrorio.hsp;

import android.app.Notification;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.debug.DebugManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 펜타크 Library를 실행하기 위한 환경 정보를 관리하는 클래스로 펜타크 Library가 초기화 되기 전에 주요 설정값들을 설정해야 합니다
 */
public final class HSPConfiguration {

	private static final String TAG = "HSPConfiguration";
	private static HSPConfiguration sInstance;	
	
	
	private static final String LOGTYPE_NELO = "nelo";
	private static final String LOGTYPE_TLOG = "logncrash";	
	
	/**
	 * GCM 프로젝트 번호 설정 키
	 */
	public static final String GCM_PROJECT_NUM				= "GCM_PROJECT_NUM";
	
	/**
	 * 국가 한국
	 */
	public static final String		HSP_LOCALE_KR = Locale.KOREA.getCountry();

	/**
	 * 국가 일본
	 */
	public static final String		HSP_LOCALE_JP = Locale.JAPAN.getCountry();

	/**
	 * 전세계 All Support
	 */
	public static final String		HSP_LOCALE_GLOBAL = "GLOBAL";

	/**
	 * 마켓 코드
	 */
	public static final String		HSP_MARKET_KG = "KG";

	public static final String		HSP_MARKET_C0 = "C0";

	public static final String		HSP_MARKET_C3 = "C3";

	public static final String		HSP_MARKET_CX = "CX";

	public static final String		HSP_MARKET_CU = "CU";

	public static final String		HSP_MARKET_KT = "KT";

	public static final String		HSP_MARKET_CT = "CT";

	public static final String		HSP_MARKET_KL = "KL";

	public static final String		HSP_MARKET_C9 = "C9";

	public static final String		HSP_MARKET_KS = "KS";

	public static final String		HSP_MARKET_KN = "KN";

	public static final String		HSP_MARKET_C8 = "C8";

	public static final String		HSP_MARKET_JG = "JG";

	
	/**
	 * ONEBUILD 패키지 타입  
	 */
	public static final String      HSP_PACKAGE_ONEBUILD  = "ONEBUILD";
	
	/**
     * TOAST 커머스 패키지 타입  
     */
	public static final String      HSP_PACKAGE_TOAST     = "TOAST";	
	
	/**
     * TOAST IXRORIO 커머스 패키지 타입  
     */
	public static final String      HSP_PACKAGE_TOAST_IXRORIO     = "TOAST_HAN";	
	
	/**
     * LINE 커머스 패키지 타입  
     */
	public static final String      HSP_PACKAGE_LINE     = "LINE";	
	
	/**
     * NAVER 커머스 패키지 타입  
     */
	public static final String      HSP_PACKAGE_NAVER     = "NAVER";	
	
	/**
	 * 설정값이 true인 경우의 값
	 */
	public static final String	HSP_BOOLEAN_TRUE	= "true";

	/**
	 * 설정값이 false인 경우의 값
	 */
	public static final String	HSP_BOOLEAN_FALSE	= "false";  	
	
	
	/**
	 * 디버그 레벨
	 */
	public static final String HSP_DEBUG_NONE	= "NONE";
	public static final String HSP_DEBUG_HIGH	= "HIGH";
	public static final String HSP_DEBUG_MIDDLE	= "MIDDLE";
	public static final String HSP_DEBUG_LOW	= "LOW";	
	
	
	
	/**
	 * One <launchingZone> entry, kept as raw attribute strings. isRealZone counts only when it
	 * equals "true", ignoring case.
	 */
	private static class LaunchingZoneData {
		private String name;
		private String address;
		private String locale;
		private String isRealZone;
	}	
	
	
	private final Map<String, LaunchingZoneData> launchingZoneMap = new HashMap<String, LaunchingZoneData>();
	

	/**
	 * These defaults apply until the asset or a setter overrides them. Time values are in seconds:
	 * 2 * 60 = 120 for the heartbeat and 5 * 60 = 300 for the launching refresh.
	 */
	private String mLaunchingZone = "ALPHA-KR";
	private String mAddressLaunching = "http://alpha-lnc.launcher.example:10080/hsp/lnc";
	private boolean mRealLaunchingZone = false;
	/**
	 * The suffix notes the unit: this and the other fields marked "second" hold seconds.
	 */
	private long mHeartBeatTimeInterval = 2 * 60; // second
	private long mLncRefreshTimeInterval = 5 * 60; // second
	private String mDebugLevel = HSP_DEBUG_HIGH;
	private String mLocale = HSP_LOCALE_KR;
	private String mMarketCode = HSP_MARKET_KG;
	private long mTimeoutTCP = 5; // second
	private long mTimeoutHTTP = 10; // second
	private boolean mShowUiVersionCheck = true;
	private boolean mShowUiMaintenance = true;
	private boolean mUsePush = false;
	private String mGcmProjectNum = "";
	private boolean mEnforceApp2WebFacebook = false;
	private boolean mEnforceApp2WebNaver = false;
	private int mPushNotificationPriority = 0;
	private boolean mUseRodaOasis = false;
	private String mPackageType = "NONE";
	private boolean mShowNickNm = false;
	private boolean mUseJoga = false;
	private String mTopbarColor = "#f53b3b";
	private boolean mResendFailedData = true;
	private long mSuspendDelayTime = 10; // second
	private boolean mEnforcedDeviceLogin = false;
	private boolean mUseAutoSuspend = true;
	private String mNeloLogLvl = null;	
	private String mUseNelo = null;
	private String mTLogAppKey = null;
	
	private String mLoginIdp = null;
	private String mGmessengerAddress = null;
	private int mGmessengerAddressPort = 0;
	private int mGmessengerAddressSslPort = 0;
	private boolean mUseGmessenger = false;
	private boolean mWebviewHardwareAccelerate = false;
	
	private int mRetryTimes = 0;
	private int mTransferKeyValidTime = 2 * 60; // second
    private boolean mTermsShowPrivacyProviding= true; // 개인 정보 제공 동의 표시 하기 
	
	private final Map<String, String> mConfigurationItemMap = new HashMap<String, String>();	
	
	/**
	 * The launching zones must be loaded first: a HSP_LAUNCHING_ZONE entry in the asset is
	 * resolved against launchingZoneMap, and an empty map would make it throw
	 * IllegalArgumentException.
	 */
	private HSPConfiguration(Context context) throws Exception {
		loadLaunchingZone(context);
		loadConfiguration(context);
	}
	
	/**
	 * 펜타크/펜타스톰 환경 정보 객체를 반환합니다
	 * @param context android.content.Context
	 * @return
	 */	
	public static synchronized HSPConfiguration getInstance(Context context) {
		// If construction throws, the error is only logged and null is returned; sInstance stays
		// null, so the next call tries the whole load again.
		if (sInstance == null) {
			try {
				// The application context is used so that this process-wide singleton never holds
				// on to an Activity.
				sInstance = new HSPConfiguration(context.getApplicationContext());
			} catch (Exception e) {
				com.ixrorio.hsp.util.Log.e(TAG, e.toString(), e);				
			}
		}
		return sInstance;
	}

	/**
	 * Setters that check this keep their values fixed once HSPCore reports it is initialized. The
	 * call is then only logged as an error and the new value is dropped.
	 */
	private boolean isHSPInitialized() {
		boolean result = false;
		if (HSPCore.isInitialized()) {
			com.ixrorio.hsp.util.Log.e(TAG, "HSP is aleady initialized");
			result = true;
		}
		return result;
	}

	private void loadConfiguration(Context context) throws Exception {
		InputStream is = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();

			is = context.getAssets().open("HSPConfiguration.xml", AssetManager.ACCESS_BUFFER);
			// The whole asset is read into one buffer whose size comes from available(), then
			// turned into text with the platform default charset.
			byte[] buffer = new byte[is.available()];
			is.read(buffer);
			String data = new String(buffer);
			parser.setInput(new StringReader(data));

			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					// Only <configuration> elements with key and value attributes are used. Any
					// other element is passed over.
					if (parser.getName().equalsIgnoreCase("configuration")) {
						String key = parser.getAttributeValue(null, "key");
						String value = parser.getAttributeValue(null, "value");
						processConfigurationItem(key, value);
					}
				}
				type = parser.next();
			}
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					com.ixrorio.hsp.util.Log.e(TAG, e.toString(), e);					
				}
			}
		}
	}
	

	/**
	 * Each run starts from an empty map, so zones from an earlier load never linger.
	 */
	private void loadLaunchingZone(Context context) throws Exception {
		launchingZoneMap.clear();
		Resources res = context.getResources();
		int resId = res.getIdentifier("hsp_launching_zone", "xml", context.getPackageName());
		// getIdentifier returns 0 when res/xml/hsp_launching_zone is not packaged. That failure
		// aborts construction.
		if (resId == 0) {
			throw new FileNotFoundException("hsp_launching_zone file is not exist");
		}
		XmlResourceParser parser = res.getXml(resId);
		try {
			int type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				if (type == XmlPullParser.START_TAG) {
					if (parser.getName().equalsIgnoreCase("launchingZone")) {
						LaunchingZoneData lzd = new LaunchingZoneData();
						lzd.name = parser.getAttributeValue(null, "name");
						lzd.address = parser.getAttributeValue(null, "address");
						lzd.locale = parser.getAttributeValue(null, "locale");
						lzd.isRealZone = parser.getAttributeValue(null, "isRealZone");
						// Zones are keyed by the exact "name" attribute, which is case-sensitive.
						// A later zone with the same name replaces the earlier one.
						launchingZoneMap.put(lzd.name, lzd);
					}
				}
				type = parser.next();
			}
		} finally {
			if (parser != null)
				parser.close();
		}
	}	

	private void processConfigurationItem(String key, String value) {
		if ("HSP_LAUNCHING_ZONE".equalsIgnoreCase(key)) {
			setLaunchingZone(value);
		} else if ("HSP_MARKET".equalsIgnoreCase(key)) {
			this.mMarketCode = value;
		} else if ("GCM_PROJECT_NUM".equalsIgnoreCase(key)) {
			this.mGcmProjectNum = value;
		} else if ("HSP_USE_PUSH".equalsIgnoreCase(key)) {
			// Boolean keys are true only for "true" in any case. Anything else, including a
			// missing attribute, gives false.
			this.mUsePush = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_ENFORCE_APP2WEB_FACEBOOK".equalsIgnoreCase(key)) {
			this.mEnforceApp2WebFacebook = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_ENFORCE_APP2WEB_NAVER".equalsIgnoreCase(key)) {
			this.mEnforceApp2WebNaver = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_PUSH_NOTIFICATION_PRIORITY".equalsIgnoreCase(key)) {
			// Matching is case-insensitive: "min", "Low", "HIGH" or "max" select that priority.
			// Any other text selects PRIORITY_DEFAULT. A missing value attribute is null and fails
			// on toUpperCase.
			if ("MIN".equalsIgnoreCase(value.toUpperCase())) {
				mPushNotificationPriority = Notification.PRIORITY_MIN;
			} else if ("LOW".equalsIgnoreCase(value.toUpperCase())) {
				mPushNotificationPriority = Notification.PRIORITY_LOW;
			} else if ("HIGH".equalsIgnoreCase(value.toUpperCase())) {
				mPushNotificationPriority = Notification.PRIORITY_HIGH;
			} else if ("MAX".equalsIgnoreCase(value.toUpperCase())) {
				mPushNotificationPriority = Notification.PRIORITY_MAX;
			} else
				mPushNotificationPriority = Notification.PRIORITY_DEFAULT;
		} else if ("HSP_USE_RODA_OASIS".equalsIgnoreCase(key)) {
			this.mUseRodaOasis = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_USE_JOGA".equalsIgnoreCase(key)) {
			this.mUseJoga = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_TOPBAR_COLOR".equalsIgnoreCase(key)) {
			this.mTopbarColor = value;
		} else if ("HSP_DEBUG_LEVEL".equalsIgnoreCase(key)) {
			setDebugLevel(value);
		} else if ("HSP_TIMEOUT_TCP".equalsIgnoreCase(key)) {
			// Numeric keys use parseLong or parseInt. A malformed value throws
			// NumberFormatException out of the constructor, so getInstance returns null.
			this.mTimeoutTCP = Long.parseLong(value);
		} else if ("HSP_TIMEOUT_HTTP".equalsIgnoreCase(key)) {
			this.mTimeoutHTTP = Long.parseLong(value);
		} else if ("HSP_LAUNCHING_REFRESH_TIMEINTERVAL".equalsIgnoreCase(key)) {
			this.mLncRefreshTimeInterval = Long.parseLong(value);
		} else if ("HSP_HEARTBEAT_TIMEINTERVAL".equalsIgnoreCase(key)) {
			this.mHeartBeatTimeInterval = Long.parseLong(value);
		} else if ("HSP_SHOW_UI_VERSIONCHECK".equalsIgnoreCase(key)) {
			this.mShowUiVersionCheck = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_SHOW_UI_MAINTENANCE".equalsIgnoreCase(key)) {
			this.mShowUiMaintenance = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_SUSPEND_DELAY_TIME".equalsIgnoreCase(key)) {
			this.mSuspendDelayTime = Long.parseLong(value);
		} else if ("HSP_ENFORCED_DEVICE_LOGIN".equalsIgnoreCase(key)) {
			this.mEnforcedDeviceLogin = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_USE_AUTOSUSPEND".equalsIgnoreCase(key)) {
			this.mUseAutoSuspend = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_NELO_DEBUG_LEVEL".equalsIgnoreCase(key)) {
		    this.mNeloLogLvl = value;
		} else if ("HSP_USE_NELO".equalsIgnoreCase(key)) {
			this.mUseNelo = value;
		} else if ("HSP_LOGCRASH_APPKEY".equalsIgnoreCase(key)) {
			this.mTLogAppKey = value;
		} else if ("HSP_LOGIN_IDP".equalsIgnoreCase(key)) {
			this.mLoginIdp = value;
		} else if ("GMESSENGER_SERVER_ADDR".equalsIgnoreCase(key)) {
			this.mGmessengerAddress = value;
		} else if ("GMESSENGER_SERVER_ADDR_PORT".equalsIgnoreCase(key)) {
			this.mGmessengerAddressPort = Integer.parseInt(value);
		} else if ("GMESSENGER_SERVER_ADDR_SSL_PORT".equalsIgnoreCase(key)) {
			this.mGmessengerAddressSslPort = Integer.parseInt(value);
		} else if ("HSP_USE_GMESSENGER".equalsIgnoreCase(key)) {
			this.mUseGmessenger = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_USE_WEBVIEW_HARDWARE_ACCELERATE".equalsIgnoreCase(key)) {
			this.mWebviewHardwareAccelerate = "true".equalsIgnoreCase(value) ? true : false;
		} else if ("HSP_RETRY_TIMES".equalsIgnoreCase(key)) {
			this.mRetryTimes = Integer.parseInt(value);
		} else if ("HSP_TRANSFERKEY_VALID_TIME".equalsIgnoreCase(key)) {
			this.mTransferKeyValidTime = Integer.parseInt(value);
		} else if ("HSP_TERMS_SHOW_PRIVACY_PROVIDING".equalsIgnoreCase(key)) {
			this.mTermsShowPrivacyProviding = "true".equalsIgnoreCase(value) ? true : false;
		}

		// Every item is recorded under its original key, including keys not matched above. A key
		// repeated later in the file overwrites both the typed field and this entry.
		mConfigurationItemMap.put(key, value);
	}

	/**
	 * tcp 요청 등에서 사용할 timeout 시간
	 * @return
	 */
	public long getTimeoutTCP() {
		return mTimeoutTCP;
	}	

	/**
	 * http 요청 등에서 사용할 timeout 시간
	 * @return
	 */
	public long getTimeoutHTTP() {
		return mTimeoutHTTP;
	}	
	
	
	/**
	 * Regist transferkey validation time
	 * @return
	 */
	public int getTransferKeyValidTime() {
		return mTransferKeyValidTime;
	}	
	
	/**
	 * No initialization check applies here, unlike most setters. The default is 2 * 60 = 120
	 * seconds.
	 */
	public void setTransferKeyValidTime(int transferKeyValidTime) {
		mTransferKeyValidTime = transferKeyValidTime;
	}
	

	/**
	 * 설정된 Launching Zone의 이름
	 * @return
	 */
	public String getLaunchingZone() {
		return mLaunchingZone;
	}

	/**
	 * Launching Server의 주소
	 * @return
	 */
	public String getAddressLaunching() {
		return mAddressLaunching;
	}	

	/**
	 * 설정된 Launching Zone이 실제 운영 Zone인지 여부
	 * @return
	 */
	public boolean isRealLaunchingZone() {
		return mRealLaunchingZone;
	}	
	
	/**
	 * HeartBeat 점검의 주기 (기본값 120)
	 * @return
	 */
	public long getHeartBeatTimeInterval() {
		return mHeartBeatTimeInterval;
	}	

	/**
	 * Launching 정보를 유효하게 유지하는 시간 (기본값 300)
	 * @return
	 */
	public long getLncRefreshTimeInterval() {
		return mLncRefreshTimeInterval;
	}	

	/**
	 * debug 레벨을 반환한다. NONE, LOW, MIDDLE, HIGH
	 * @return
	 */
	public String getDebugLevel() {
		return mDebugLevel;
	}

	/**
	 * 펜타크/팬타톰에서 Market Code에 대한 Locale 정보
	 * @return
	 */
	public String getLocale() {
		return mLocale;
	}

	/**
	 *펜타크/팬타톰에서 과금과 관련된 마켓 코드 정보
	 * @return
	 */
	public String getMarketCode() {
		return mMarketCode;
	}
	
	/**
	 *펜타크/팬타톰에서 NELO 과 관련된 로그 레벨 정보
	 * @return
	 */
	public String getNeloLogLvl() {
		// Once a level is found it is stored in the field. Later calls never consult
		// LncInfoManager again, and the "ERROR" fallback is stored the same way.
		if (TextUtils.isEmpty(mNeloLogLvl)) {
			mNeloLogLvl = LncInfoManager.getNeloLogLevel();
			if (!TextUtils.isEmpty(mNeloLogLvl)) {
				return mNeloLogLvl;
			}
			mNeloLogLvl = "ERROR"; 
		} 
		return mNeloLogLvl;
	}

	
	/**
     * 펜타크/팬타톰에서 NELO 로그 사용 여부
     * @return
     */
    public boolean isNeloHspLogUse() {
        // A locally configured value wins. LncInfoManager decides only when the asset left
        // HSP_USE_NELO unset or empty.
        if (TextUtils.isEmpty(mUseNelo)) {
            return LncInfoManager.isNeloHspLogUse();
        } 
        return "true".equalsIgnoreCase(mUseNelo);
    }
    
    
    /**
     * 펜타크/팬타톰에서 TLOG 과 관련된 로그 레벨 정보
     * @return
     */
    public String getTLogLevel() {
        // The launching server's level wins when present. Otherwise the level is "DEBUG".
        if (LncInfoManager.isExistLaunchingInfo()) {
            String lvl = LncInfoManager.getTLogLevel();
            if (!TextUtils.isEmpty(lvl)) {
                return lvl;
            }                    
        } 
        return "DEBUG";
    }
    
    
    /**
     * TLOG Appkey 반환
     * @return
     */
    public String getTLogAppKey() {
    	// The opposite order to NELO applies here: the launching app key takes precedence over the
    	// local HSP_LOGCRASH_APPKEY. An empty local key is reported as null.
    	if(LncInfoManager.isExistLaunchingInfo()) {
        	String ret = LncInfoManager.getTLogAppkey();
        	if(!TextUtils.isEmpty(ret))
        		return ret;                 		
    	} 
    	
    	if(TextUtils.isEmpty(mTLogAppKey)) {
    		return null;
    	}   	
    	
       return mTLogAppKey;
    } 
    
  
    /**
     * 펜타크/팬타톰에서 TLOG 로그 사용 여부
     * @return
     */
    public boolean isTLogHspLog() {
        
    	// The launching value "Y" (any case) means true and any other non-empty value means false.
    	// When there is no launching info, or its value is empty, TLOG is used.
    	if(LncInfoManager.isExistLaunchingInfo()) {
        	String ret = LncInfoManager.getTLogHspLog();
        	Log.d(TAG,"lncTLogHspLog:"+ret);        	
        	if(!TextUtils.isEmpty(ret))
        		return "Y".equalsIgnoreCase(ret) ? true : false; ;        		
    	}     	
    
        return true;
    }    

    /**
     * 로그타입(NELO 인지 TLOG 인지 반환)
     * @return "nelo" or "logncrash"
     */
    public String getLogType() {
    	// With launching info, only the exact text "logncrash" selects TLOG, and everything else
    	// means NELO. Without launching info, a local TLOG app key selects TLOG.
    	final boolean bExistLaunchingInfo = LncInfoManager.isExistLaunchingInfo();	
		if(bExistLaunchingInfo) {
			if(LncInfoManager.getLogType().equals(HSPConfiguration.LOGTYPE_TLOG)) {
				Log.d(TAG,"LOGTYPE_TLOG 2");
				return HSPConfiguration.LOGTYPE_TLOG;
			} else {
				Log.d(TAG,"LOGTYPE_NELO 2");
				return HSPConfiguration.LOGTYPE_NELO;
			}
		} else {
			if(TextUtils.isEmpty(mTLogAppKey)) {
				Log.d(TAG,"LOGTYPE_NELO 1");
				return HSPConfiguration.LOGTYPE_NELO;
			} else {
				Log.d(TAG,"LOGTYPE_TLOG 1");
				return HSPConfiguration.LOGTYPE_TLOG;
			}	
		}		    	                  
    }    

	/**
	 * 패키지 타입이 원빌드(ONEBUILD) 인지
	 */	
	public boolean 	isOneBuildType() {
		// mPackageType starts as "NONE", so every package-type check returns false until
		// setPackageType is called.
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_ONEBUILD);
	}


	 
	/**
     * 재시도 횟수 
     * @return
     */
	public int getRetryTimes() {
		return mRetryTimes;
	}

	
	/**
     * 패키지 타입이 네이버(NAVER) 인지 
     */	
	public boolean 	isNaverType() {
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_NAVER);
	}

	/**
     * 패키지 타입이 라인(LINE) 인지 
     */	
	public boolean 	isLineType() {
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_LINE);
	}
	
	/**
     * 패키지 타입이 토스트(TOAST) 인지 
     */	
	public boolean 	isToastType() {
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_TOAST);
	}

	/**
     * 패키지 타입이 토스트 한게임 커머스(TOAST_HAN) 인지 
     */	
	public boolean 	isToastIxrorioType() {
		return mPackageType.equalsIgnoreCase(HSP_PACKAGE_TOAST_IXRORIO);
	}	
	
	
	/**
	 * 펜타크/펜타톰 작동과 관련해 어플리케이션의 버전 관리에 대한 사용자 UI의 사용 여부
	 * @return
	 */
	public boolean isShowUiVersionCheck() {
		return mShowUiVersionCheck;
	}	
	
	
	/**
	 * Get 개인 정보 제공 동의 표시 여부
	 * @return
	 */
	public boolean isTermsShowPrivacyProviding() {
		return mTermsShowPrivacyProviding;
	}
	
	
	/**
	 * 마켓 코드를 설정한다. HSP 초기화 후에는 무시된다.
	 */
	public void setMarketCode(String code) {
		com.ixrorio.hsp.util.Log.i(TAG, "setMarketCode(" + code + ")");
		if (!isHSPInitialized()) {
			mMarketCode = code;
		}
	}

	
	/**
	 * set 개인 정보 제공 동의 표시 여부
	 */
	public void setTermsShowPrivacyProviding(boolean onoff) {
		com.ixrorio.hsp.util.Log.i(TAG, "setTermsShowPrivacyProviding(" + onoff + ")");
		mTermsShowPrivacyProviding = onoff;
	}
	

	

	/**
	 * Locale 정보를 설정한다. HSP 초기화 후에는 무시된다.
	 */
	public void setLocale(String locale) {
		com.ixrorio.hsp.util.Log.i(TAG, "setLocale(" + locale + ")");
		if (!isHSPInitialized()) {
			mLocale = locale;
		}
	}

	/**
	 * Launching Server의 주소를 설정한다. 주소 끝에 '/'가 없으면 붙인다.
	 * HSP 초기화 후에는 무시된다.
	 */
	public void setAddressLaunching(String address) {
		com.ixrorio.hsp.util.Log.i(TAG, "setAddressLaunching(" + address + ")");
		if (!isHSPInitialized()) {
			this.mAddressLaunching = address;
			if (!this.mAddressLaunching.endsWith("/")) {
				this.mAddressLaunching = this.mAddressLaunching + "/";
			}
		}
	}

	
	/**
	 * A name missing from hsp_launching_zone throws IllegalArgumentException, even during asset
	 * loading. A known zone also sets the launching address (with a trailing slash added), the
	 * locale, and the real-zone flag.
	 */
	public void setLaunchingZone(String zone) {
		com.ixrorio.hsp.util.Log.i(TAG, "setLaunchingZone(" + zone + ")");
		if (!isHSPInitialized()) {
			LaunchingZoneData lzd = launchingZoneMap.get(zone);
			if (lzd == null) {
				String msg = "invalid lanching zone setting: " + zone;
				com.ixrorio.hsp.util.Log.e(TAG, msg);
				throw new IllegalArgumentException(msg);
			} else {
				mLaunchingZone = zone;
				// These nested setters repeat the initialization check. Since this block already
				// passed it, both calls take effect.
				setAddressLaunching(lzd.address);
				setLocale(lzd.locale);
				mRealLaunchingZone = "true".equalsIgnoreCase(lzd.isRealZone) ? true : false;
			}
		}
	}	
	
	
	
	

	/**
	 * tcp 요청 등에서 사용할 timeout 시간(초)을 설정한다. HSP 초기화 후에는 무시된다. 기본값 5
	 */
	public void setTimeoutTCP(long timeout) {
		com.ixrorio.hsp.util.Log.i(TAG, "setTimeoutTCP(" + timeout + ")");
		if (!isHSPInitialized()) {
			mTimeoutTCP = timeout;
		}
	}

	/**
	 * http 요청 등에서 사용할 timeout 시간(초)을 설정한다. HSP 초기화 후에는 무시된다. 기본값 10
	 */
	public void setTimeoutHTTP(long timeout) {
		com.ixrorio.hsp.util.Log.i(TAG, "setTimeoutHTTP(" + timeout + ")");
		if (!isHSPInitialized()) {
			mTimeoutHTTP = timeout;
		}
	}

	/**
	 * HeartBeat 점검의 주기를 설정한다. HSP 초기화 후에는 무시된다. 기본값 120
	 */
	public void setHeartBeatTimeInterval(long heartbeat) {
		com.ixrorio.hsp.util.Log.i(TAG, "setHeartBeatTimeInterval(" + heartbeat + ")");
		if (!isHSPInitialized()) {
			mHeartBeatTimeInterval = heartbeat;
		}
	}

	/**
	 * Launching 정보를 유효하게 유지하는 시간을 설정한다. HSP 초기화 후에는 무시된다. 기본값 300
	 */
	public void setLncRefreshTimeInterval(long lncrefresh) {
		com.ixrorio.hsp.util.Log.i(TAG, "setLncRefreshTimeInterval(" + lncrefresh + ")");
		if (!isHSPInitialized()) {
			mLncRefreshTimeInterval = lncrefresh;
		}
	}

	/**
	 * debug 레벨을 설정한다. NONE, LOW, MIDDLE, HIGH
	 * <p/>
	 * HSP 초기화 후에는 무시된다. 기본값 HIGH
	 */
	public void setDebugLevel(String level) {
		com.ixrorio.hsp.util.Log.i(TAG, "setDebugLevel(" + level + ")");
		if (!isHSPInitialized()) {
			this.mDebugLevel = level;
			// The level is also pushed to DebugManager right away, so logging follows it before
			// initialization.
			DebugManager.setDebugLevel(mDebugLevel);
		}
	}

	/**
	 * Push를 이용할 것인지 설정한다
	 * <p/>
	 * HSP 초기화 후에는 무시된다. 기본값 false
	 * 
	 */
	public void setIsUsePush(boolean push) {
		com.ixrorio.hsp.util.Log.i(TAG, "setIsUsePush(" + push + ")");
		if (!isHSPInitialized()) {
			mUsePush = push;
		}
	}

	
	/**
	 * 어플리케이션의 버전 관리에 대한 사용자 UI의 사용 여부
	 * <p/>
	 * HSP 초기화 후에는 무시된다. 기본값 true
	 */
	public void setShowUiVersionCheck(boolean value) {
		com.ixrorio.hsp.util.Log.i(TAG, "setShowUiVersionCheck(" + value + ")");
		if (!isHSPInitialized()) {
			mShowUiVersionCheck = value;
		}
	}	

	/**
	 * 점검 등에 대한 사용자 UI 의 사용 여부
	 * <p/>
	 * HSP 초기화 후에는 무시된다. 기본값 true
	 * 
	 */
	public void setShowUiMaintenance(boolean value) {
		com.ixrorio.hsp.util.Log.i(TAG, "setShowUiMaintenance(" + value + ")");
		if (!isHSPInitialized()) {
			mShowUiMaintenance = value;
		}
	}

	
	
	public boolean isShowNickNm() {
		return mShowNickNm;
	}	
	
	
	public boolean isShowUiMaintenance() {
		return mShowUiMaintenance;
	}
	
	
	public boolean isUsePush() {
		return mUsePush;
	}

	/**
	 * GCM 등록시 할당된 Project NUMBER를 반환한다
	 * @return
	 */
	public String getGcmProjectNum() {
		return mGcmProjectNum;
	}

	/**
	 * Facebook 로그인 시 App2Web 방식을 강제할지 여부
	 * @return
	 */
	public boolean isEnforceApp2WebFacebook() {
		return mEnforceApp2WebFacebook;
	}
	
	/**
	 * NAVER 로그인 시 App2Web 방식을 강제할지 여부
	 * @return
	 */
	public boolean isEnforceApp2WebNaver() {
		return mEnforceApp2WebNaver;
	}	

	/**
	 * Push notification 우선순위를 반환한다
	 * @return
	 */
	public int getPushNotificationPriority() {
		return mPushNotificationPriority;
	}	

	/**
	 * RODA or OASIS 사용 여부
	 * @return
	 */
	public boolean isUseRodaOasis() {
		return mUseRodaOasis;
	}
	
	/**
	 * JOGA 사용 여부
	 * @return
	 */
	public boolean isUseJoga() {
		return mUseJoga;
	}	
	
	
	

	/**
	 * Unlike most setters, this one and setPackageType, setShowNickNm, setEnforcedDeviceLogin,
	 * setUseAutoSuspend, setTermsShowPrivacyProviding and setWebviewHardwareAccelerate apply even
	 * after initialization.
	 */
	public void setIsUseRodaOasis(boolean useRodaOasis) {
		com.ixrorio.hsp.util.Log.i(TAG, "setIsUseRodaOasis(" + useRodaOasis + ")");
		mUseRodaOasis = useRodaOasis;
	}
	
	public void setIsUseJoga(boolean useJoga) {
		com.ixrorio.hsp.util.Log.i(TAG, "setIsUseJoga(" + useJoga + ")");
		if (!isHSPInitialized()) {
			mUseJoga = useJoga;
		}
	}	
		
	
	public void setPackageType(String packageType) {
		com.ixrorio.hsp.util.Log.i(TAG, "setPackageType(" + packageType + ")");
		mPackageType = packageType;
	}	
	
	
	public void setShowNickNm(boolean bShowNickNm) {
		// The log text names setBridgeToastWithNickNm, so search logs under that name.
		com.ixrorio.hsp.util.Log.i(TAG, "setBridgeToastWithNickNm(" + bShowNickNm + ")");
		mShowNickNm = bShowNickNm;
	}	
	

	/**
	 * Topbar의 백그라운드 색상을 반환한다. 기본값 #f53b3b
	 * @return
	 */
	public String getTopbarColor() {
		return mTopbarColor;
	}

	
	/**
	 * failed Data에 대한 재전송 여부를 반환한다
	 * 
	 */
	public boolean isResendFailedData() {
		return mResendFailedData;
	}	
	
	/**
	 * failed Data에 대한 재전송 여부를 설정한다
	 * 
	 */
	public void setResendFailedData(boolean value) {
		com.ixrorio.hsp.util.Log.i(TAG, "setResendFailedData(" + value + ")");
		if (!isHSPInitialized()) {
			mResendFailedData = value;
		}
	}		

	/**
	 * suspend event가 handling되기까지의 delay Time(초)을 반환한다
	 * 
	 */
	public long getSuspendDelayTime() {
		return mSuspendDelayTime;
	}	
	
	/**
	 * suspend event가 handling되기까지의 delay Time(초)을 설정한다
	 * 
	 */
	public void setSuspendDelayTime(long delaytime) {
		com.ixrorio.hsp.util.Log.i(TAG, "setSuspendDelayTime(" + delaytime + ")");
		if (!isHSPInitialized()) {
			mSuspendDelayTime = delaytime;
		}
	}	
	
	/**
	 * 디바이스 로그인을 강제로 설정할 것에 대한 pref값
	 * 
	 */
	public boolean isEnforcedDeviceLogin() {
		return mEnforcedDeviceLogin;
	}	
	
	/**
	 * 디바이스 로그인을 강제로 설정할 것에 대한 pref값
	 * 
	 */
	public void setEnforcedDeviceLogin(boolean value) {
		mEnforcedDeviceLogin = value;
	}	
	
	/**
	 * 자동 suspend 사용 여부
	 * 
	 */
	public boolean isUseAutoSuspend() {
		return mUseAutoSuspend;
	}	
	
	/**
	 * 자동 suspend 사용 여부
	 * 
	 */
	public void setUseAutoSuspend(boolean value) {
		com.ixrorio.hsp.util.Log.i(TAG, "setUseAutoSuspend(" + value + ")");
		mUseAutoSuspend = value;
	}	
	
	
	/**
	 * 로그인 IDP, 설정되지 않았으면 빈 문자열
	 * 
	 */
	public String getLoginIdp() {
		// A null or empty IDP is returned as "" so callers never receive null.
		return (StringUtil.isEmpty(mLoginIdp) ? "" : mLoginIdp);
	}	
	
	
	/**
	 * get gmessenger address
	 * 
	 */
	public String getGmessengerAddress() {
		// A null or empty address is returned as "". Port getters return 0 when their keys were
		// never configured.
		return (StringUtil.isEmpty(mGmessengerAddress) ? "" : mGmessengerAddress);
	}	

	/**
	 * get gmessenger address port
	 * 
	 */
	public int getGmessengerAddressPort() {
		return mGmessengerAddressPort;
	}		

	/**
	 * get gmessenger address ssl port
	 * 
	 */
	public int getGmessengerAddressSslPort() {
		return mGmessengerAddressSslPort;
	}	
	
	
	/**
	 * get Gmessenger support
	 * 
	 */
	public boolean isUseGmessenger() {
		return mUseGmessenger;
	}		

	/**
	 * get webview hardware accelerate support
	 * 
	 */
	public boolean isWebviewHardwareAccelerate() {
		return mWebviewHardwareAccelerate;
	}		
	
	public void setWebviewHardwareAccelerate(boolean webviewHardwareAccelerate) {
		com.ixrorio.hsp.util.Log.i(TAG, "setWebviewHardwareAccelerate(" + webviewHardwareAccelerate + ")");
		mWebviewHardwareAccelerate = webviewHardwareAccelerate;
	}
	
	
	
	/**
	 * Get HSP Configuration Item
	 * 
	 * @param key
	 * @return value
	 */
	public String getConfigurationItem(String key) {
		// Returns the raw string from the asset or from setConfigurationItem, or null for an
		// unknown key. Values changed through typed setters are not reflected here.
		return mConfigurationItemMap.get(key);
	}

	/**
	 * Set HSP Configuration Item
	 * 
	 * @param key
	 * @param value
	 */
	public void setConfigurationItem(String key, String value) {
		com.ixrorio.hsp.util.Log.i(TAG, "setConfigurationItem(key=" + key + ",value=" + value + ")");
		if (!isHSPInitialized()) {
			// Only the item map changes. Typed fields such as the timeouts keep their parsed
			// values.
			mConfigurationItemMap.put(key, value);
		}
	}		
	
	
	
	@Override
	public String toString() {
		// Shows only the item map, so values changed through typed setters do not appear.
		StringBuilder sb = new StringBuilder();
		sb.append("HSPConfiguration: ");
		sb.append(mConfigurationItemMap.toString());
		return sb.toString();
		
	}	
	

}
