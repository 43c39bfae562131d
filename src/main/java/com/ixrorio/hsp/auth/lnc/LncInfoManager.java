package com.ixrorio.hsp.auth.lnc;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPServiceProperties.HSPServerName;
import com.ixrorio.hsp.HSPServiceProperties.HSPWebName;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.SimpleJsonParser;

import java.util.Map;

/**
 * Launching 요청 시 함께 제공 하는 정보들을 관리하는 class 
 */
public class LncInfoManager {
    private static final String TAG = "LncInfoManager";
    private static final String LNCKEY_FOR_STATE = "state";
    private static final String LNCKEY_FOR_STATE_MESSAGE = "stateMessage";

    private static final String LNCKEY_FOR_BRAND_TYPE = "brandType";
    private static final String LNCKEY_FOR_BRAND_IXRORIO = "IXRORIO";
    private static final String LNCKEY_FOR_BRAND_OBDANO = "OBDANO";
    private static final String LNCKEY_FOR_BRAND_TOAST = "TOAST";
    private static final String LNCKEY_FOR_BRAND_TOAST_US = "TOAST_US";
    
    private static final String LNCKEY_FOR_LINEGAME_CONFIG_KEY = "LGCConfigKey";
    private static final String LNCKEY_FOR_LINEGAME_GCMPROJECTNUM_KEY = "LGCGcmProjectNum";
    private static final String LNCKEY_FOR_LINEGAME_URL = "LGCGameUrl";
    
    private static final String LNCKEY_FOR_HOLD_IDP_LOGIN = "HOLD_IDP_LOGIN";
    private static final String LNCKEY_FOR_ENFORCED_IDP_LOGIN = "ENFORCED_IDP_LOGIN";
    private static final String LNCKEY_FOR_LOGINABLE = "loginable";
    private static final String LNCKEY_FOR_PLAYABLE = "playable";
    private static final String TRUE = "Y";
    private static final String FALSE = "N";
    
    private static final String LNCKEY_FOR_TERMS_URL = "termsUrl";
    private static final String LNCKEY_FOR_CUSTOMER_CENTER_URL = "csUrl";
    private static final String LNCKEY_FOR_PUNISH_REASON_URL = "punishReasonUrl";
    
    private static final String LNCKEY_FOR_MAXRANKING_SIZE = "maxRankingSize";
    private static final String LNCKEY_FOR_HEARTBEAT_INTERVAL = "heartBeatInterval";
    private static final String LNCKEY_FOR_CACHE_TTL_TIME = "cacheTTLSec";
    
    private static final String LNCKEY_FOR_NELO_KEY = "nelo";
    private static final String LNCKEY_FOR_NELO_ADDRESS = "NELO2";
    private static final String LNCKEY_FOR_NELO_HSP_LOG_USE = "stabilityStatus";
    private static final String LNCKEY_FOR_NELO_LOGLEVEL = "logLevel";
    
    private static final String LNCKEY_FOR_PERSONAL_INFO_COLLECTION_URL = "personalInfoCollectionUrl";
    private static final String LNCKEY_FOR_CURRENT_TIME = "currentTime";
    private static final String LNCKEY_FOR_IDP_INFO = "idpInfo";
    private static final String LNCKEY_FOR_NEOCLIENTID = "neoClientId"; 
    private static final String LNCKEY_FOR_SNS = "sns";
    private static final String LNCKEY_FOR_SNS_CONSUMER_KEY = "consumerKey";
    private static final String LNCKEY_FOR_SNS_CONSUMER_SECRET = "consumerSecret";
    private static final String LNCKEY_FOR_SNS_REDIRECTION_URL = "redirectionUrl";
    private static final String LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY = "facebook4Feed";   // "facebook"으로 요청을 하면 Facebook 앱을 이용한 것으로 판단하여 여기서 Facebook Feed Key를 찾는다.

    private static final String LNCKEY_FOR_INDICATORLOG_SERVER = "indicatorLogServer";

    private static final String LNCKEY_FOR_CLIENT_KEY = "clientAttributes";
    private static final String LNCKEY_FOR_TLOG_KEY = "logncrash";
    private static final String LNCKEY_FOR_TLOG_APPKEY = "appKey";
    private static final String LNCKEY_FOR_TLOG_LOGLEVEL = "logLevel";
    private static final String LNCKEY_FOR_TLOG_HSP_LOG_USE = "stabilityStatus";

    private static final String LNCKEY_FOR_SERVICE_INFO = "serviceInfo";
    
    private static final String LNCKEY_FOR_LIGHTHOUSE = "LIGHTHOUSE";
    private static final String LNCKEY_FOR_SERVER_INFOS = "serverInfos";
    private static final String LNCKEY_FOR_LOGIN_URL = "loginUrl";
    private static final String LNCKEY_FOR_PAYMENT = "payment";
    private static final String LNCKEY_FOR_USER_SELF_AUTH_INFO = "userAuthentication";
    private static final String LNCKEY_FOR_REAUTH_URL = "reAuthUrl";
    private static final String LNCKEY_FOR_CHECK_AUTH_URL = "checkAuthUrl";
    
    private static final String LNCKEY_FOR_GAMEPLUS = "GAME_PLUS";
    private static final String LNCKEY_FOR_LNC_NOTICE = "lncNotices";


    // for Toast Cloud
    private static final String LNCKEY_FOR_TOASTCLOUD_APPINFO = "toastCloudAppInfo";
    private static final String LNCKEY_FOR_TOASTCLOUD_PUSH = "Push";
    private static final String LNCKEY_FOR_TOASTCLOUD_PUSH_APPKEY = "appKey";
    
    // for CGP(Cross Game Promotion)
    private static final String LNCKEY_FOR_CGP = "cgp";
    
    // for INCRUISE - serviceDomain
    private static final String LNCKEY_FOR_SERVICE_DOMAIN = "serviceDomain";
    
    /**
     * SNS 설정 데이터를 반환한다.
     *
     * @param snsName   SNS 이름 ("facebook", "Google.. 규칙 없음"
     * @param dataKey   반환할 데이터 키 ( 예: "consumerKey", "consumerSecret", "redirectionUrl" )
     * @return  SNS 서버 설정 데이터
     */
    private static String getData(String snsName, String dataKey) {
    	String valueString = null;
    	Map<String, Object> snsDataMap = getSnsMap();
    	if(snsDataMap != null) {
    		// Each SNS entry is assumed to be a string-to-string map; a non-map value under
    		// snsName throws ClassCastException.
    		Map<String, String> snsData = (Map<String, String>)snsDataMap.get(snsName);
    		if(snsData != null) {
    			valueString = snsData.get(dataKey);
    		}
    	}
    	return valueString;
    }
    
    /**
     * client key Map Object
     * @return Map
     */
    public static Map<String,Object> getClientInfo() {
    	// Looks the key up twice, so the launching map is fetched and null-logged twice on a miss.
    	return getLanchingInfo(LNCKEY_FOR_CLIENT_KEY) != null ? (Map<String,Object>)getLanchingInfo(LNCKEY_FOR_CLIENT_KEY) : null;
    }
    
    /**
     * @return Launching server에서 반환해 준 상태
     */
    public static int getState() {
        return LncInfoManager.getLanchingInfoInt(LNCKEY_FOR_STATE);
    }

    /**
     * @return Launching server에서 반환해 준 상태Message
     */
    public static String getStateMessage() {
        return LncInfoManager.getLanchingInfoString(LNCKEY_FOR_STATE_MESSAGE);
    }
    
    /**
     * @return 현재 서비스되는 BrandType 반환 (IXRORIO, OBDANO, TOAST, TOAST_US)
     */
    public static String getBrandType() {
        return LncInfoManager.getLanchingInfoString(LNCKEY_FOR_BRAND_TYPE);
    }
    
    /**
     * @return 한게임 launching 인지 여부
     */
    public static boolean isIxrorioBrand() {
        String brandType = LncInfoManager.getBrandType();
        // Brand comparisons ignore case and treat a missing brandType as not matching.
        return (brandType != null) ? brandType.equalsIgnoreCase(LNCKEY_FOR_BRAND_IXRORIO) : false; 
    }
    
    /**
     * @return 토스트 launching 인지 여부
     */
    public static boolean isObdaNo() {
        String brandType = LncInfoManager.getBrandType();
        // Both "TOAST" and "OBDANO" count as a toast launch; "TOAST_US" does not.
        return (brandType!=null && (brandType.equalsIgnoreCase(LNCKEY_FOR_BRAND_TOAST) ||  brandType.equalsIgnoreCase(LNCKEY_FOR_BRAND_OBDANO)));
    }
    
    /**
     * @return 토스트 US launching 인지 여부
     */
    public static boolean isToastUsBrand() {
        String brandType = LncInfoManager.getBrandType();
        return (brandType != null) ? brandType.equalsIgnoreCase(LNCKEY_FOR_BRAND_TOAST_US) : false;
    }
    
    /**
     * @return 현재 서버 시간 millisecond값
     */
    public static long getCurrentTime() {
        return LncInfoManager.getLanchingInfoLong(LNCKEY_FOR_CURRENT_TIME);
    }

    /**
     * @return LINEGAME ConfigKey
     */
    public static String getLineConfigKey() {
        return LncInfoManager.getLanchingInfoString(LNCKEY_FOR_LINEGAME_CONFIG_KEY);
    }
    
    /**
     * @return LINEGAME게임 url
     */
    public static String getLineGameUrl() {
        return LncInfoManager.getLanchingInfoString(LNCKEY_FOR_LINEGAME_URL);
    }
    
    /**
     * @return LINEGAME GCMProjectNum
     */
    public static String getLineGcmProjectNum() {
        return LncInfoManager.getLanchingInfoString(LNCKEY_FOR_LINEGAME_GCMPROJECTNUM_KEY);
    }

    /**
     * @return Launching server에서 정해준 HeartBeat 전송 시간 (millisecond)
     */
    public static int getHeartBeatInterval() {
        return LncInfoManager.getLanchingInfoInt(LNCKEY_FOR_HEARTBEAT_INTERVAL);
    }
    
    /**
     * @return 로그 타입 조회 (nelo, toast) 기본 nelo
     */
    public static String getLogType() {
        String res = "nelo";
        Map<String, Object> clientInfoMap = getClientInfo();
        if (clientInfoMap != null) {
            try {
                // Any shape mismatch under clientAttributes.logtype.selected (missing map, wrong
                // type) is swallowed and keeps "nelo"; a present map without "selected" yields
                // null, not "nelo".
                res = (String) ((Map<String, Object>) clientInfoMap.get("logtype")).get("selected");
            } catch (Exception e) {
            }
        }
        
        Log.d(TAG, "getLogType() : "+res);
        return res;
    }

    /**
     * @return NELO로그 수집 서버 (doamin:port)
     */
    public static String getNeloServerUrl() {
        return LncInfoManager.getLanchingInfoString(LNCKEY_FOR_NELO_ADDRESS);
    }

    /**
     * @return NELO 정보 Map
     */
    public static Map<String, Object> getNeloInfo() {
        Map<String,Object> clientInfoMap = getClientInfo();
        return clientInfoMap != null ? (Map<String,Object>)clientInfoMap.get(LNCKEY_FOR_NELO_KEY) : null;
    }

    /**
     * @return NELO로그 수집 사용 여부 (Y이면 수집, NELO 정보가 없으면 수집)
     */
    public static Boolean isNeloHspLogUse() {
        // When no nelo block exists logging defaults to on; once the block exists, only "Y"
        // enables it, so a missing stabilityStatus inside it means off.
        Boolean res = true;
        Map<String,Object> neloInfoMap = getNeloInfo();
        if (neloInfoMap != null) {
            res = "Y".equalsIgnoreCase((String)neloInfoMap.get(LNCKEY_FOR_NELO_HSP_LOG_USE));
        }
        return res;
    }
    
    /**
     * @return 어떤 낙인타입으로 설정해야하는지 반환  debug, info, warn, error, critical
     */
    public static String getNeloLogLevel() {
        String res = null;
        Map<String,Object> neloInfoMap = getNeloInfo();
        if (neloInfoMap != null) {
            res = (String)neloInfoMap.get(LNCKEY_FOR_NELO_LOGLEVEL);
        }
        return res;
    }

    /**
     * @return TLOG 수집 KEY
     */
    public static Map<String, Object> getTLogInfo() {
        Map<String, Object> tlogInfoMap = null;
        Map<String,Object> clientInfoMap = getClientInfo();
        if (clientInfoMap != null) {
            tlogInfoMap = (Map<String,Object>)clientInfoMap.get(LNCKEY_FOR_TLOG_KEY);
        }
        return tlogInfoMap;
    }
    
    /**
     * @return TLOG APPKEY
     */
    public static String getTLogAppkey() {
        String appkey = null;
        Map<String,Object> tLogInfoMap = getTLogInfo();
        if (tLogInfoMap != null) {
            appkey = (String)tLogInfoMap.get(LNCKEY_FOR_TLOG_APPKEY);
        }
        return appkey;
    }
    
    /**
     * @return TLOG수집 사용 여부 (No가 아니면 수집)
     */
    public static String getTLogHspLog() {
        String hspLog = null;
        Map<String,Object> tLogInfoMap = getTLogInfo();
        if (tLogInfoMap != null) {
            hspLog = (String)tLogInfoMap.get(LNCKEY_FOR_TLOG_HSP_LOG_USE);
        }
        return hspLog;
    }
    
    /**
     * @return TLOG레벨
     */
    public static String getTLogLevel() {
        String tlogLevel = null;
        Map<String,Object> tLogInfoMap = getTLogInfo();
        if (tLogInfoMap != null) {
            tlogLevel = (String)tLogInfoMap.get(LNCKEY_FOR_TLOG_LOGLEVEL);
        }
        return tlogLevel;
    }
    
    /**
     * @return 이용약관 메뉴페이지 호출을 위한 URL
     */
    public static String getTersmsUrl() {
        return LncInfoManager.getLanchingInfoString(LNCKEY_FOR_TERMS_URL);
    }
    
    /**
     * @return 고객센터 메뉴페이지 호출을 위한 URL
     */
    public static String getCustomerCenterUrl() {
        return LncInfoManager.getLanchingInfoString(LNCKEY_FOR_CUSTOMER_CENTER_URL);
    }

    /**
     * @return 이용제한사유 확인 URL 
     */
    public static String getPunishReasonUrl() {
        return LncInfoManager.getLanchingInfoString(LNCKEY_FOR_PUNISH_REASON_URL);
    }

    /**
     * @return 최대 랭킹 요청 사이즈 정의 API
     */
    public static int getMaxRankingSize() {
        return LncInfoManager.getLanchingInfoInt(LNCKEY_FOR_MAXRANKING_SIZE);
    }
    
    /**
     * @return Web 서버 주소
     */
    private static String getWebUrl(HSPWebName name) {
    	return HSPCore.getInstance().getServiceProperties().getWebURL(name);
    }
    
    /**
     * IDP 로그인 유도 표시 Flag를 반환한다.
     * @return
     */
    public static boolean isHoldIdpLogin() {
        String holdingIdpLoginFlag = LncInfoManager.getLanchingInfoString(LNCKEY_FOR_HOLD_IDP_LOGIN);
        // Only "Y" (any case) turns the hold flag on; missing or other values mean false, the
        // opposite default from isLoginable.
        return TRUE.equalsIgnoreCase(holdingIdpLoginFlag);    
    }
    
    /**
     * IDP 로그인 강제 Flag를 반환한다.
     * @return
     */
    public static boolean isEnforcedIdpLogin() {
        String enforceIdpLoginFlag = LncInfoManager.getLanchingInfoString(LNCKEY_FOR_ENFORCED_IDP_LOGIN);
        return TRUE.equalsIgnoreCase(enforceIdpLoginFlag);
    }

    /**
     * Loginable 인지 여부
     * @return
     */
    public static boolean isLoginable() {
        String loginable = LncInfoManager.getLanchingInfoString(LNCKEY_FOR_LOGINABLE);
        // Only an explicit "N" (any case) blocks login; a missing key, null map or any other value
        // counts as loginable.
        return !FALSE.equalsIgnoreCase(loginable);    
    }
    
    /**
     * playable 여부
     * @return
     */
    public static boolean isPlayable() {
        String playable = LncInfoManager.getLanchingInfoString(LNCKEY_FOR_PLAYABLE);
        // Same rule as isLoginable: playable unless the value is exactly "N", ignoring case.
        return !FALSE.equalsIgnoreCase(playable);    
    }
    
    /**
     * @return 개인 정보 수집 URL (IDP 최초 로그인 시 팝업으로 표시)
     */
    public static String getPersonalInfoCollectionUrl() {
        return LncInfoManager.getLanchingInfoString(LNCKEY_FOR_PERSONAL_INFO_COLLECTION_URL);
    }
    /**
     * Facebook SDK 사용
     * @return IdpInfo가 존재하면 Facebook SDK 를 사용한다
     */
    public static Boolean isUseFacebookGameApp(String platformSns) {
        if ("facebook".equalsIgnoreCase(platformSns)) {
            // Presence of a facebook4Feed idp entry alone decides the answer; its contents are not
            // checked.
            LncIdpInfo idpInfo = getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
            return (idpInfo != null) ? true : false;
        } else {
            return false;
        }
    }
    
    /**
     * @return 게임 런칭 응답에 포함된 IDP 정보 ( 공통 )
     */
    public static Map<String,Object> getIdpInfoMap(){
    	Map<String,Object> launchInfo = LncInfoManager.getLaunchingInfoMap();
        if(launchInfo == null) {
            return null;
        }
    	return (Map<String, Object>)launchInfo.get( LNCKEY_FOR_IDP_INFO );
    }
    
    /**
     * @return SNS 설정에 포함된 IDP 정보 객체를 반환
     */
    public static LncIdpInfo getIdpInfo(String platformName) {
    	Map<String,Object> idpInfoMap = getIdpInfoMap();
    	if(idpInfoMap==null) { 
    	    return null; 
    	}
    	Object idpInfo = idpInfoMap.get(platformName);
    	if (idpInfo != null) {
    	    // Wraps only map-shaped entries; a non-map value under platformName throws
    	    // ClassCastException.
    	    return LncIdpInfo.createIntance((Map<String, Object>) idpInfo);
    	} else {
    	    return null;
    	}
    }
    
    /**
     * @return 버전체크 및 게임 런칭 응답에 포함된 정보 ( 공통 ) 
     */
    public static Map<String,Object> getLaunchingInfoMap() {
    	// Every getter reads through here, so a missing launching response logs an error on each
    	// call rather than once.
    	Map<String,Object> launchInfo = HSPLaunchingService.getLaunchingInfoMap();
        if(launchInfo == null) {
            Log.e(TAG, "LaunchingInfoMap is null");
        }
    	return launchInfo;
    }

    /**
     * @return 버전체크 요청시 사용된 Launching server 주소
     */
    public static String getLncRequestUrl() {
        String lncServerUrl = HSPLaunchingService.getLncRequestUrl();
        
        return lncServerUrl;
    }
    
    /**
     * @return LightHouse URL
     */
    public static String getLightHouseUrl() {
        Map<String,Object> serverInfoMap = getServerInfoMap();
    	return serverInfoMap!=null ? (String)serverInfoMap.get(LNCKEY_FOR_LIGHTHOUSE) : null;
    }
    
    /**
     * @return GamePlus URL
     */
    public static String getGamePlusUrl() {
        Map<String,Object> serverInfoMap = getServerInfoMap();
        return serverInfoMap!=null ? (String)serverInfoMap.get(LNCKEY_FOR_GAMEPLUS) : null;
    }
    
    /**
     * @return IDP Client ID
     */
    public static String getIdpClientId() {
        // Returns null when the launching map or its idpInfo entry is absent, since
        // getIdpInfoMap can return null.
        Map<String,Object> idpInfoMap = getIdpInfoMap();
        String idpClientId = idpInfoMap != null ? (String)idpInfoMap.get( LNCKEY_FOR_NEOCLIENTID ) : null;
        
        return idpClientId;
    }
    
    /**
     * @return IDP Client ID
     */
    public static String getIdpClientId(String id_type) {
        // The id_type argument is ignored; every caller gets the same neoClientId.
        return getIdpClientId();
    }

    /**
     * @return SNS 맵 (Consumer Key, Consumer Secret, Redirection URL)
     */
    public static Map<String,Object> getSnsMap(){
    	Map<String,Object> launchInfo = LncInfoManager.getLaunchingInfoMap();
    	return launchInfo!=null ? (Map<String, Object>) launchInfo.get( LNCKEY_FOR_SNS ) : null;
    }

    /**
     * @return SNS Consumer Key
     */
    public static String getSnsConsumerKey(String platformSns){
        // For "facebook" the idpInfo entry under facebook4Feed takes precedence; the sns map is
        // consulted only when that entry is absent.
        if ("facebook".equalsIgnoreCase(platformSns)) {
            LncIdpInfo idpInfo = getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
            if (idpInfo != null) {
                String consumerKey = idpInfo.getId();
                Log.d(TAG,"getSnsConsumerKey :" + consumerKey);
                return consumerKey;
            } else {
                return getData(platformSns, LNCKEY_FOR_SNS_CONSUMER_KEY);
            }
        } else {
            return getData(platformSns, LNCKEY_FOR_SNS_CONSUMER_KEY);
        }
    }
    
    /**
     * @return SNS Consumer Secret Key
     */
    public static String getSnsConsumerSecret(String platformSns){
        if ("facebook".equalsIgnoreCase(platformSns)) {
            LncIdpInfo idpInfo = getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
            if (idpInfo != null) {
                // The secret comes from the idp entry and is deliberately left out of the log
                // line, unlike the consumer key above.
                String consumerKey = idpInfo.getSecret();
                Log.d(TAG,"getSnsConsumerSecret");
                return consumerKey;
            } else {
                return getData(platformSns, LNCKEY_FOR_SNS_CONSUMER_SECRET);
            }
        } else {
            return getData(platformSns, LNCKEY_FOR_SNS_CONSUMER_SECRET);
        }
    }
    
    /**
     * @return SNS Redirection URL
     */
    public static String getSnsRedirectionUrl(String platformSns){
        String redirectionUrl = null;
        if ("facebook".equalsIgnoreCase(platformSns)) {
            LncIdpInfo idpInfo = getIdpInfo(LNCKEY_FOR_IDPINFO_FACEBOOK4FEED_KEY);
            if (idpInfo != null) {
                // When the facebook idp entry exists but has no reserved JSON, null is returned
                // without falling back to the sns map.
                if (idpInfo.getReserved() != null) {
                    // The reserved field is itself a JSON string, parsed here to pull out
                    // redirectionUrl.
                    redirectionUrl = (String) SimpleJsonParser.json2Map(idpInfo.getReserved()).get(LNCKEY_FOR_SNS_REDIRECTION_URL);
                    Log.d(TAG,"getSnsConsumerSecret :" + redirectionUrl);
                }
                return redirectionUrl;
            } else {
                return getData(platformSns, LNCKEY_FOR_SNS_REDIRECTION_URL);
            }
        } else {
            return getData(platformSns, LNCKEY_FOR_SNS_REDIRECTION_URL);
        }
    }
    
    /**
     * @return Web URL - 앱 다운로드
     */
    public static String getDownloadUrl() {
    	return getWebUrl(HSPWebName.HSP_WEBNAME_DOWNLOAD_URL);
    }

    /**
     * @return Web URL - 이어하기
     */
    public static String getGameRedirectionUrl() {
        return getWebUrl(HSPWebName.HSP_WEBNAME_GAME_REDIRECTION);
    }
    
    /**
     * @return Web URL
     */
    public static String getMaintenanceInfoUrl() {
        return getWebUrl(HSPWebName.HSP_WEBNAME_MAINTENANCE_INFO_URL);
    }
    
    /**
     * @return Server 주소
     */
    private static String getServerUrl(HSPServerName serverName) {
    	// Server and web addresses come from service properties, not from the launching map, so
    	// they do not depend on a launching response.
    	return HSPCore.getInstance().getServiceProperties().getServerAddress(serverName);
    }
    
    /**
     * @return LOGIN SERVER 주소
     */
    public static String getLoginServerUrl() {
    	return getServerUrl(HSPServerName.HSP_SERVERNAME_LOGIN);
    }

    /**
     * @return Notice SERVER 주소
     */
    public static String getNoticeServerUrl() {
        return getServerUrl(HSPServerName.HSP_SERVERNAME_NOTICE);
    }

    /**
     * @return Sivlos Fileserver 주소
     */
    public static String getSilosServerUrl() {
        return getServerUrl(HSPServerName.HSP_SERVERNAME_SILOS);
    }
    
    /**
     * @return Photo FileServer 주소
     */
    public static String getPhotoServerUrl() {
    	return getServerUrl(HSPServerName.HSP_SERVERNAME_PHOTO);
    }

    /**
     * @return Image FileServer 주소
     */
    public static String getImageServerUrl() {
        return getServerUrl(HSPServerName.HSP_SERVERNAME_IMAGE);
    }
    /**
     * @return Image Resize Server 주소
     */
    public static String getImageResizeServerUrl() {
        return getServerUrl(HSPServerName.HSP_SERVERNAME_IMAGE_RESIZE);
    }

    /**
     * @return MFS FileServer 주소
     */
    public static String getMFSServerUrl() {
        return getServerUrl(HSPServerName.HSP_SERVERNAME_MFS);
    }

    /**
     * @return GAME INDICATOR BIP SERVER 주소
     */
    public static String getGameIndicatorBipServerUrl() {
        return getServerUrl(HSPServerName.HSP_SERVERNAME_GAME_INDICATOR_BIP);
    }
    
    /**
     * @return 안정성 서버 로그 전송 서버 주소 ( 안정성로그 )
     */
    public static String getIndicatorLogServerAddress() {
        // The indicator log server comes from serviceInfo in the launching response, not from the
        // service properties like the other server getters; a non-string value throws
        // ClassCastException.
        return (String)getServiceInfo(LNCKEY_FOR_INDICATORLOG_SERVER);
    }

    /**
     * @return 닉네임 서버 주소
     */
    public static String getNomadServerUrl() {
        return getServerUrl(HSPServerName.HSP_SERVERNAME_NOMAD);
    }
    
    /**
     * @return Real Time Analytic BIP SERVER 주소 (RTA)
     */
    public static String getRtaBipServerUrl() {
        return getServerUrl(HSPServerName.HSP_SERVERNAME_RTA_BIP);
    }

    /**
     * @return Stability BIP server
     */
    public static String getStabilityBipServerUrl() {
        return getServerUrl(HSPServerName.HSP_SERVERNAME_STABILITY_BIP);
    }
    
    /**
     * @return Servcie Infos ( Provided by launching response )
     */
    public static Map<String, Object> getServiceInfoMap() {
        Map<String,Object> launchInfo = getLaunchingInfoMap();
        return launchInfo != null ? (Map<String, Object>)launchInfo.get( LNCKEY_FOR_SERVICE_INFO ) : null;
    }
    
    /**
     * @return Service Info ( Provided by launching response )
     */
    private static Object getServiceInfo(String Key) {
        Object rtnObj = null;
        Map<String, Object> serviceInfoMap = getServiceInfoMap();
        if (serviceInfoMap != null ) {
            rtnObj =  serviceInfoMap.get(Key);    
        } else {
            Log.e(TAG, "serviceInfoMap is empty");
        }
        return rtnObj;
    }
    
    /**
     * @return 내부에서 사용되는 Server Infos (Provided by launching response)
     * @description Lighthouse, GamePlus 정보 확인 가능
     */
    public static Map<String,Object> getServerInfoMap() {
        Map<String,Object> launchInfo = LncInfoManager.getLaunchingInfoMap();
        return launchInfo != null ? (Map<String, Object>)launchInfo.get( LNCKEY_FOR_SERVER_INFOS ) : null;
    }

    /**
     * @return LNC를 통해 제공된 다중 LOGIN SERVER 정보
     */
    public static Map<String,Object> getLoginUrlMap() {
        Map<String,Object>LoginUrlInfo = null;
        Map<String,Object> launchInfo = getLaunchingInfoMap();
        if (launchInfo != null) {
            LoginUrlInfo = (Map<String,Object>)launchInfo.get( LNCKEY_FOR_LOGIN_URL );
        }
        return LoginUrlInfo;
    }

    /**
     * @return LNC를 통해 제공된 결제 정보
     */
    public static Map<String, Object> getPaymentInfoMap() {
        Map<String, Object> PaymentInfo = null;
        Map<String, Object> launchInfo = getLaunchingInfoMap();
        if (launchInfo != null) {
            PaymentInfo = (Map<String, Object>) launchInfo.get(LNCKEY_FOR_PAYMENT);
        }
        return PaymentInfo;
    }
    
    /**
     * @return 공지 정보
     */
    public static Object getLncNotices() {
        Object notice = LncInfoManager.getLanchingInfo(LNCKEY_FOR_LNC_NOTICE);
        return notice;
    }
    
    /**
     * @return 개인 인증 맵 (Check, Re-Auth)
     */
    public static Map<String, String> getUserSelfAuthInfo() {
    	Map<String,Object> launchInfo = LncInfoManager.getLaunchingInfoMap();
    	return launchInfo!=null ? (Map<String, String>)launchInfo.get( LNCKEY_FOR_USER_SELF_AUTH_INFO ) : null;
    }

    /**
     * @return 개인 인증 URL 
     */
    public static String getReAuthUrl() {
        // Returns null if the launching map has no userAuthentication entry.
        Map<String, String> userSelfAuthInfo = getUserSelfAuthInfo();
        return userSelfAuthInfo != null ? userSelfAuthInfo.get(LNCKEY_FOR_REAUTH_URL) : null;
    }
 
    /**
     * @return 개인 인증 URL 
     */
    public static String getCheckAuthUrl() {
        // Same null result as getReAuthUrl when userAuthentication is absent.
        Map<String, String> userSelfAuthInfo = getUserSelfAuthInfo();
        return userSelfAuthInfo != null ? userSelfAuthInfo.get(LNCKEY_FOR_CHECK_AUTH_URL) : null;
    }
    
    /**
     * @return Launching server로 부터 전달 받은 CacheTTLSec 값
     */
    public static int getCacheTTLTime() {
        // Unlike the other int getters, a missing or unparsable TTL falls back to 0 rather than
        // -1.
        return LncInfoManager.getLanchingInfoInt(LNCKEY_FOR_CACHE_TTL_TIME, 0);
    }
    
    /**
     * @return launching response data 포함여부
     */
    public static boolean isExistLaunchingInfo() {
        // Checks the service directly so that probing for the response does not emit the error log
        // in getLaunchingInfoMap.
        return (HSPLaunchingService.getLaunchingInfoMap() != null) ? true : false;
    }
    
    /**
     * @return LaunchingInfo의 data
     */
    private static Object getLanchingInfo( String key ) {
        Object rtnObj = null;
        Map<String, Object> launchingInfoMap = getLaunchingInfoMap();
        if (launchingInfoMap != null ) {
            rtnObj = launchingInfoMap.get( key );    
        } else {
            Log.e(TAG, "launchingInfoMap is empty");
        }

        return rtnObj;
    }
    
    /**
     * @return LaunchingInfo의 data (int)
     */
    private static int getLanchingInfoInt( String key ) {
        // Missing, non-numeric or unparsable values yield -1, so getState, getHeartBeatInterval
        // and getMaxRankingSize return -1 when the launching map is absent or the key is not a
        // number.
        return getLanchingInfoInt(key, -1);
    }

    /**
     * @return LaunchingInfo에서 key에 관한 int값을 반환하거나, 존재하지 않을 경우 defaultValue를 반환한다.
     */
    private static int getLanchingInfoInt( String key, int defaultValue ) {
        // Accepts both JSON numbers and numeric strings; a Number is truncated by intValue, so
        // 12.9 becomes 12 and a long beyond int range wraps.
        Object rtnObj = getLanchingInfo(key);
        int rtnVal = defaultValue;
        
        if( rtnObj instanceof Number ) {
            rtnVal = ((Number)rtnObj).intValue();
        } else if( rtnObj instanceof String) {
            try{
                // A string such as "30" parses to 30; "30s" throws, is logged, and leaves the
                // default in place.
                rtnVal = Integer.parseInt((String)rtnObj);
            }catch(NumberFormatException e){
                Log.e(TAG, e.toString(), e);
            }
        } else {
            Log.w(TAG, "invalid key=" + key + ",value=" + rtnObj);
        }
        return rtnVal;
    }    
    
    /**
     * @return LaunchingInfo의 data (long)
     */
    private static long getLanchingInfoLong( String key ) {
        Object rtnObj = getLanchingInfo(key);
        // The long getter always defaults to -1, so getCurrentTime returns -1 when the server time
        // is missing or malformed.
        long rtnVal = -1;
         
        if( rtnObj instanceof Number ) {
            rtnVal = ((Number)rtnObj).longValue();
        } else if( rtnObj instanceof String) {
            try{
                rtnVal = Long.parseLong((String)rtnObj);
            }catch(NumberFormatException e){
                Log.e(TAG, e.toString(), e);
            }
        } else {
            Log.w(TAG, "invalid key=" + key + ",value=" + rtnObj);
        }
        return rtnVal;
    }
    
    /**
     * @return LaunchingInfo의 data (String)
     */
    private static String getLanchingInfoString( String key ) {
        Object rtnObj = getLanchingInfo(key);
        String rtnVal = null;
        
        // Only String values pass through; a numeric or boolean JSON value under a string key is
        // logged and returned as null.
        if( rtnObj instanceof String) {
            rtnVal = (String) rtnObj;
        } else {
            Log.w(TAG, "invalid key=" + key + ",value=" + rtnObj);
        }
        return rtnVal;
    }

    // Brand CGP(Cross Game Promotion) INFO
    /**
     * @return CGP(Cross Game Promotion)에서 필요한 정보를 Map 형태로 반환합니다.
     */
    public static Map<String, Object> getCGPInfoMap() {
        Map<String,Object> launchInfo = getLaunchingInfoMap();
        return launchInfo != null ? (Map<String, Object>)launchInfo.get( LNCKEY_FOR_CGP ) : null;
    }

    // Brand toast CLOUD INFO
    /**
     * @return Toast Cloud 정보를 Map으로 반환합니다.
     */
    public static Map<String, Object> getToastCloudInfo() {
        // Same double lookup as getClientInfo; a non-map value throws ClassCastException on the
        // cast.
        return getLanchingInfo(LNCKEY_FOR_TOASTCLOUD_APPINFO) != null ? (Map<String, Object>) getLanchingInfo(LNCKEY_FOR_TOASTCLOUD_APPINFO) : null;
    }
    /**
     * @return Toast Cloud PUSH 정보를 Map으로 반환합니다.
     */
    public static Map<String, Object> getToastCloudPushInfo() {
        Map<String, Object> toastCloudInfo = getToastCloudInfo();
        return toastCloudInfo != null ? (Map<String, Object>) toastCloudInfo.get(LNCKEY_FOR_TOASTCLOUD_PUSH) : null;
    }
    /**
     * @return Toast Cloud PUSH AppKey를 반환합니다.
     */
    public static String getToastCloudPushAppKey() {
        Map<String, Object> toastCloudPushInfo = getToastCloudPushInfo();
        return toastCloudPushInfo != null ? (String) toastCloudPushInfo.get(LNCKEY_FOR_TOASTCLOUD_PUSH_APPKEY) : null;
    }
    
    /**
     * @return InCruise Service Domain
     */
    public static String getServiceDomain() {
        return LncInfoManager.getLanchingInfoString(LNCKEY_FOR_SERVICE_DOMAIN);
    }
    
}
