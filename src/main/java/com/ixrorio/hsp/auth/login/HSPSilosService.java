/*
 * Routes the SDK's login, mapping, export and import, logout and account calls to one silos
 * connector. initialize() picks that connector by service domain and loads it by class name
 * through reflection. Each connector response becomes an HSPResult tagged LOGINSERVICE, and every
 * guarded call returns code 4101 when no connector is set. Interactive flows launch a web view and
 * then block the calling thread on a MutexLock. setLoginResult stores the first result and unlocks
 * it, and getLoginResult hands that result back and clears the shared slot and lock. The
 * silosLogin family chooses between IdP auto login, device login, a welcome view and a login view
 * from domain, locale, the stored provider and LncInfoManager flags.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCallback;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.AuthPageUrlUtil;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.OAuthInfo;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.GoogleAd;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hspls.HandleResponse;
import com.ixrorio.hspls.api.SilosConnectorApi;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONValue;

public final class HSPSilosService {

    private static final String TAG = "HSPSilosService";
    /**
     * Fully qualified connector class names passed to createInstance. Each class must be loadable
     * at run time and have a public no-argument constructor, or createInstance yields null and the
     * matching cache field stays empty.
     */
    private static final String NEO_CLASS_NM = "com.ixrorio.hspls.api.NeoSilosConnectorApi";
    private static final String IXRORIO_CLASS_NM = "com.ixrorio.hspls.api.IxrorioKRSilosConnectorApi";
    private static final String TOAST_CLASS_NM = "com.ixrorio.hspls.api.ToastSilosConnectorApi";
    /**
     * Key used both for the advertising id entry in the map delivered by GoogleAd and for the
     * package-scoped preference that mirrors that id between runs.
     */
    public static final String ADID_KEY = "EXTERNAL_DEVICEID";

    /**
     * Slot for the result of the current blocking login or mapping flow. setLoginResult writes it
     * only while it is empty, getLoginResult reads and clears it, and initLoginResult clears it
     * again, so a result left over from an earlier flow cannot leak into a new one.
     */
    private static HSPResult mManualLoginResult = null;
    /**
     * Lock the waiting thread blocks on. initLoginResult creates it, setLoginResult releases it,
     * and getLoginResult drops it to null, so a setLoginResult that arrives after the hand-off
     * unlocks nothing.
     */
    private static MutexLock mManualLoginlock = null;

    /**
     * One cached connector per implementation. initialize() builds each one at most once and only
     * reassigns mSilosConnectorApi, so switching between domains reuses an instance that already
     * exists.
     */
    private static SilosConnectorApi mNeoSilosConnectorApi;
    private static SilosConnectorApi mIxrorioSilosConnectorApi;
    private static SilosConnectorApi mToastSilosConnectorApi;

    /**
     * Active connector behind every call. It stays null until initialize() runs, and also when
     * reflection fails, and in both cases checkSilosConnector reports false.
     */
    private static SilosConnectorApi mSilosConnectorApi;

    /**
     * Advertising id map cached after the first GoogleAd callback. An empty map marks a failed
     * lookup, so later calls take the cached branch and do not query again.
     */
    private static HashMap<String, Object> mAdIdMap = null;

    /**
     * Holds only static members, so the private constructor keeps the class from being
     * instantiated.
     */
    private HSPSilosService() {
    }

    static HSPResult changeGuestMemberNo() {
        Log.d(TAG, "changeGuestMemberNo()");
        // Opens the change-member-number view and blocks until its result arrives. Without a
        // connector it returns 4101 at once and shows nothing.
        return checkSilosConnector() ? launchChangeGuestMemberNoView() : getNotInitializedResult();
    }

    static HandleResponse checkLoggedIn() {
        Log.d(TAG, "checkLoggedIn()");
        // The response stays null when no connector is set or when the IdP data carries a negative
        // code, so callers must handle a null response.
        HandleResponse response = null;
        if (checkSilosConnector()) {
            // Domains in this list pass IdP data gathered by the no-argument getIdpData. The same
            // list of conditions is written out again in loginByOAuth and updateLoginStatus.
            if (HSPServiceDomain.isKakaoGame() || HSPServiceDomain.isGreeGame()
                    || (HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band"))
                    || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook"))
                    || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("91"))) {
                LoginService.IdpData idpData = LoginService.getLoginService().getIdpData();
                if (idpData.getResultCode() >= 0) {
                    response = mSilosConnectorApi.checkLoginStatus(idpData.getIdpDataMap());
                }
            } else if(LncInfoManager.isObdaNo() || !(HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan())) {
                response = mSilosConnectorApi.checkLoginStatus(null);
            } else {
                LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);
                if (idpData.getResultCode() >= 0) {
                    response = mSilosConnectorApi.checkLoginStatus(idpData.getIdpDataMap());
                }
            }
        }
        return response;
    }

    /**
     * A warning is logged on every failed check, so a missing connector shows up in the log at
     * each guarded call, not just once.
     */
    private static boolean checkSilosConnector() {
        boolean result = true;
        if (mSilosConnectorApi == null) {
            result = false;
            Log.w(TAG, "Silos Connector is not initialized");
        }
        return result;
    }

    /**
     * Loads the class by name and calls its no-argument constructor. Any exception, whether a
     * missing class, an inaccessible constructor or a ClassCastException from the cast, is logged
     * and turns into a null return. initialize() then leaves the cache field null and tries again
     * on its next call.
     */
    public static SilosConnectorApi createInstance(String connectorClassNm) {
        Log.d(TAG, "createInstance : " + connectorClassNm);
        SilosConnectorApi connector = null;
        try {
            Class<?> clazz = Class.forName(connectorClassNm);
            connector = (SilosConnectorApi) clazz.newInstance();
        }catch (Exception e){
            Log.e(TAG, "there is no class : " + connectorClassNm);
        }
        return connector;
    }

    /**
     * 기기 로그인을 수행한다.
     * @return 실행 결과를 담은 {@link HSPResult}
     */
    static HSPResult deviceLogin() {
        // The result is also published through setLoginResult, so a thread waiting in a manual
        // login flow wakes with it. If the slot already holds a result, this one is only logged.
        Log.d(TAG, "deviceLogin");
        HSPResult result;
        if (checkSilosConnector()) {
            result = getHSPResult(mSilosConnectorApi.deviceLogin());
        } else {
            result = getNotInitializedResult();
        }
        setLoginResult(result);

        return result;
    }

    /**
     * OAuth 계정 정보로 export를 수행한다.
     *
     * @param oAuthProvider 계정의 타입.
     * @param oAuthData oAuth 사용자 데이터.
     * @return 실행 결과를 담은 HSPResult
     */
    static HSPResult exportByOAuth(String oAuthProvider, OAuthData oAuthData) {
        Log.d(TAG, "exportByOAuth() : " + oAuthProvider);
        HSPResult result;
        if (checkSilosConnector()) {
            result = getHSPResult(mSilosConnectorApi.exportByOAuth(oAuthProvider, oAuthData));
            // The internal state becomes initialized whenever a connector exists, whatever the
            // export result. Without a connector it becomes invalid.
            HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_INITIALIZED);
        } else {
            result = getNotInitializedResult();
            HSPInternalState.setCurrentState(HSPInternalState.HSP_STATE_INVALID);
        }
        // Code 1 stops the mashup heartbeat task. The check runs on the converted result, after
        // getHSPResult mapping, and it also sees the not-initialized result, whose code 4101 never
        // matches.
        if(result.getCode() == 1) {
            HSPMashupService.stopHeartBeatTask();
        }

        setLoginResult(result);
        return result;
    }

    /**
     * Gets advertising id using the library of google
     *
     */
    public static HashMap<String, Object> getAdId() {
        // With a cached map, the map is pushed to the connector's BI data and returned at once.
        // Otherwise the method returns whatever mAdIdMap holds when the call returns. That value
        // is null unless GoogleAd calls back before returning.
        if (mAdIdMap != null) {
            Log.i(TAG, "getAdId: " + mAdIdMap);
            mSilosConnectorApi.setAdIdToBiData(mAdIdMap);
        } else {
            GoogleAd.getAdId(new HSPCallback.HSPResultWithMapCB() {
                @Override
                public void onResult(HSPResult hspResult, HashMap<String, Object> map) {
                    // The map is cached before its success is checked. On failure it is replaced
                    // below by an empty map, so the cached branch above handles every later call.
                    mAdIdMap = map;
                    if (hspResult.isSuccess()) {
                        String prefAdId = PreferenceUtil.getValPreferenceWithPackg(ADID_KEY);
                        Log.i(TAG, "map : " + map + "prefAdId : " + prefAdId);
                        // The preference is rewritten only when the new id differs from the stored
                        // one, ignoring case. For example, a stored lower-case id and a new
                        // upper-case copy of the same id cause no write.
                        if (!prefAdId.equalsIgnoreCase((String) map.get(ADID_KEY)))
                            PreferenceUtil.savePreferenceWithPackg(ADID_KEY, (String) map.get(ADID_KEY));
                    } else {
                        mAdIdMap = new HashMap<>();
                        Log.i(TAG, "there is problem with Google library for getting adid");
                        // On failure an empty string is saved as the preference value, which
                        // clears any id stored earlier.
                        PreferenceUtil.savePreferenceWithPackg(ADID_KEY, "");
                    }
                    // The connector can still be null if getAdId runs before initialize(). In that
                    // case the BI update is skipped, but the map stays cached for the next call.
                    if (mSilosConnectorApi != null) mSilosConnectorApi.setAdIdToBiData(mAdIdMap);
                }
            });
        }
        return mAdIdMap;
    }

    /**
     * 로그인에 사용된 기본 닉네임을 구한다.
     *
     * @return 로그인된 Member의 닉네임
     */
    public static String getDefaultNickname() {
        // Returns null when no connector is set. The welcome views pass that value straight into
        // their nickname parameter.
        return checkSilosConnector() ? mSilosConnectorApi.getDefaultNickname() : null;
    }

    /**
     * 로그인 라이브러리의 extra data를 반환한다.
     *
     * @return extra data
     */
    public static String getExtraData() {
        return checkSilosConnector() ? mSilosConnectorApi.getExtraData() : null;
    }

    /**
     * Facebook 매핑 URI를 생성한다.
     */
    private static HSPUiUri getFacebookMappingUri(String mappingOverwriteYN) {
        // Builds the facebook mapping view and passes the overwrite flag through unchanged, for
        // example N from launchToastMappingView. The top bar is hidden only when the package
        // com.facebook.katana is installed on the device.
        HSPUiUri uri = HSPUiFactory.getUiUri("auth.login.facebook");
        uri.setParameter("oAuthProviderName", "facebook");
        uri.setParameter("mappingOverwriteYN", mappingOverwriteYN);
        uri.setParameter("_closecurrentview", "true");
        if(AppUtil.isPackageInstalled("com.facebook.katana")){
            uri.setParameter("_topbarShow", "false");
        }

        return uri;
    }

    /**
     * Silos call에 대한 response를 HSPResult로 변환한다.
     */
    private static HSPResult getHSPResult(HandleResponse response) {
        // Translates connector codes into LOGINSERVICE results and keeps the connector's message
        // string. Two codes are renumbered: -2147434495 becomes 4098 and 9998 becomes 4116. The
        // two already-mapped codes keep their value but first store the response data in AppBundle
        // under ALREADY_MEMBERNO. Every other code passes through unchanged, so 0 stays 0.
        int returnCode = -1;
        switch (response.getResultCode()){
            case -2147434495:
                returnCode = 4098;
                break;

            case 9998:
                returnCode = 4116;
                break;
            case 1310828:  //이미 매핑됨
            case 1310829:  //이미 매핑됨
                AppBundle.setBundle("ALREADY_MEMBERNO", response.getResultData());
                returnCode = response.getResultCode();
                break;
            default:
                returnCode = response.getResultCode();
        }
        return HSPResult.getResult("LOGINSERVICE", returnCode, response.getResultString());
    }

    public static void getIxrorioJapanWelcomeURI(HSPUiUri uri) {
        // Stores flags in hsp.ixrorio.jp.pref: wifiUpperCase records whether the first lookup
        // (true) found a member. isMapping is set only when a default member exists and is not yet
        // mapped.
        SharedPreferences sp = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0);
        // Looks up the default member with the true flag first. It falls back to the false lookup
        // only when the first one returns a member number of 0 or less.
        DefaultMemberResult result = mSilosConnectorApi.getDefaultMemberResult(true);
        if (result.defaultMemberNo <= 0) {
            result = mSilosConnectorApi.getDefaultMemberResult(false);
            sp.edit().putString("wifiUpperCase", "false").commit();
        } else {
            sp.edit().putString("wifiUpperCase", "true").commit();
        }
        String defaultNickname = result.defaultNickname;
        Log.d(TAG, "@@@@ ixrorio launchview defaultMemberNo : " + result.defaultMemberNo + " |isMapping" + result.isMapping);
        // The nickname is added only for a positive member number that is not yet mapped. It goes
        // through getUrlEncodedString twice before being appended after &nn= to the neo welcome
        // page URL.
        if(result.defaultMemberNo > 0 && !result.isMapping) {
            uri.setParameter("weburl", AuthPageUrlUtil.getNeoWelcomePageUrl()+"&nn="+ StringUtil.getUrlEncodedString(StringUtil.getUrlEncodedString(defaultNickname)));
            uri.setParameter("_closecurrentview", "true");
            sp.edit().putString("isMapping", "true").commit();

        } else {
            uri.setParameter("weburl", AuthPageUrlUtil.getNeoWelcomePageUrl());
            uri.setParameter("_closecurrentview", "true");
            sp.edit().remove("isMapping").commit();
        }
    }

    public static String getLastLoginId() {
        return checkSilosConnector() ? mSilosConnectorApi.getLastLoginId() : null;
    }

    private static synchronized HSPResult getLoginResult() {
        // Called by the waiting thread once its lock is released. It returns the stored result, or
        // a 4098 result when none was stored, for example after a null was published or when no
        // lock existed to wait on. It then clears both the slot and the lock, so the next flow has
        // to start with initLoginResult.
        Log.i(TAG, "getLoginResult: " + mManualLoginResult);

        HSPResult result;
        if(mManualLoginResult == null) {
            result = HSPResult.getResult("LOGINSERVICE", 4098);
        } else {
            result = mManualLoginResult;
        }
        mManualLoginResult = null;
        mManualLoginlock = null;

        return result;
    }

    public static HSPCore.HSPLoginType getLoginType() {
        return mSilosConnectorApi.getLoginType();
    }

    /**
     * 현재 로그인된 연령정보를 구한다
     * @return 연령정보. 단위 year, 값이 없는 경우 -1
     */
    public static int getMemberAge() {
        LoginMemberInfo info = getMemberInfo();
        int age = -1;
        if(info != null){
        }

        return age;
    }

    public static String getMemberDisplayName() {
        // Each member getter here reads LoginMemberInfo through getMemberInfo on every call. It
        // returns null, or -1 for the member number, when no connector is set.
        LoginMemberInfo info = getMemberInfo();
        return info != null ? info.displayName : null;
    }

    public static String getMemberIDPUserID() {
        LoginMemberInfo info = getMemberInfo();
        return info != null ? info.oAuthUserID : null;
    }

    public static String getMemberIDType() {
        LoginMemberInfo info = getMemberInfo();
        return info != null ? info.idType : null;
    }

    /**
     * 로그인한 Member의 정보를 구한다.
     *
     * @return 로그인한 Member의 정보(ID Type, IDP User ID, Display Name) 집합
     */
    public static LoginMemberInfo getMemberInfo() {
        return checkSilosConnector() ? mSilosConnectorApi.getLoginMemberInfo() : null;
    }

    public static String getMemberNickname() {
        LoginMemberInfo info = getMemberInfo();
        return info != null ? info.oAuthUserNickName : null;
    }

    public static long getMemberNo() {
        LoginMemberInfo info = getMemberInfo();
        return info != null ? info.memberNo : -1L;
    }

    public static String getMemberOAuthProvider() {
        LoginMemberInfo info = getMemberInfo();
        return info != null ? info.oAuthProvider : null;
    }

    private static HSPResult getNotInitializedResult() {
        // Shared result for every guarded call without a connector. Its code 4101 is also what
        // login(Activity, boolean) returns when LoginService is missing.
        return HSPResult.getResult("LOGINSERVICE", 4101);
    }

    public static String getOAuthAccessToken() {
        // The first matching branch wins. For the isObdaNo domain the token comes from preferences
        // stored per provider: facebook and google are read from the default preferences, naver
        // and linegame from the package-named preferences. linegame reads the key ending in
        // line.accesstoken, and any other id type falls through to the later branches.
        String accessToken = null;
        if (HSPServiceDomain.isObdaNo()
                && "facebook".equals(getMemberIDType())) {
            accessToken = PreferenceUtil.getPreferences().getString("silos.login.facebook.accesstoken", null);
        } else if (HSPServiceDomain.isObdaNo()
                && "google".equals(getMemberIDType())) {
            accessToken = PreferenceUtil.getPreferences().getString("silos.login.google.accesstoken", null);
        } else if (HSPServiceDomain.isObdaNo()
                && "naver".equals(getMemberIDType())) {
            accessToken = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext())
                    .getString("silos.login.naver.accesstoken", null);
        } else if (HSPServiceDomain.isObdaNo()
                && "linegame".equals(getMemberIDType())) {
            accessToken = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext())
                    .getString("silos.login.line.accesstoken", null);
        } else if (HSPServiceDomain.isGlobalGameSG()
                && "facebook".equals(getMemberIDType())) { // Global 로그인
            // For isGlobalGameSG with facebook, the connector returns a JSON object and only its
            // facebook_access_token field is used. An empty connector string, or JSON without that
            // field, leaves the token null after the error is logged.
            String tempAccessToken = mSilosConnectorApi.getOAuthAccessToken();
            if (!StringUtil.isEmpty(tempAccessToken)) {
                try {
                    accessToken = new JSONObject(tempAccessToken).getString("facebook_access_token");
                } catch (JSONException e) {
                    Log.e(TAG, "json error", e);
                }
            }
        } else if (checkSilosConnector()) {
            accessToken = mSilosConnectorApi.getOAuthAccessToken();
        }

        return accessToken;
    }

    /**
     * 로그인 정보를 OAuthInfo 객체로 구한다.
     *
     * @return 로그인한 Member의 OAuth 정보(IDP User ID, OAuth Provider)
     */
    public static OAuthInfo getOAuthInfo() {
        LoginMemberInfo info = getMemberInfo();
        return info != null ? new OAuthInfo(info.oAuthUserID, info.oAuthProvider) : null;
    }

    /**
     * 로그인에 사용된 tokendata에 대하여 조회 한다.
     *
     * @return Login 시에 사용된 sessionAuthData
     */
    public static String getSessionAuthData() {
        // Unlike the other getters, this one returns an empty string rather than null when no
        // connector is set.
        return checkSilosConnector() ? mSilosConnectorApi.getSessionAuthData() : "";
    }

    /**
     * transferkey를 구한다.
     * @param transferkeyCB transferkey를 전달받을 콜백
     */
    public static void getTransferkey(HSPCore.HSPTransferkeyCB transferkeyCB) {
        // Without a connector the callback is invoked right away with 4101 and an empty key rather
        // than being dropped.
        if (checkSilosConnector()) {
            mSilosConnectorApi.getTransferkey(transferkeyCB);
        } else {
            transferkeyCB.onTransferkeyResult(getNotInitializedResult(), "");
        }
    }

    /**
     * guest로그인을 수행한다.
     * @return 실행 결과를 담은 {@link HSPResult}
     */
    static HSPResult guestLogin() {
        // The result is published through setLoginResult as well as returned. When no flow is
        // waiting, the stored result sits in the slot until the next initLoginResult clears it.
        Log.d(TAG, "guestLogin");
        HSPResult result;
        if (checkSilosConnector()) {
            result = getHSPResult(mSilosConnectorApi.guestLogin());
        } else {
            result = getNotInitializedResult();
        }
        setLoginResult(result);

        return result;
    }

    /**
     * IdP 자동 로그인을 수행한다.
     * @param activity context로 사용할 activity
     * @return 실행 결과를 담은 {@link HSPResult}
     */
    private static HSPResult idpAutoLogin(Activity activity) {
        // Chooses what IdP data to send based on the domain. Domains in the first list use data
        // from the no-argument getIdpData. When that data carries a negative code, the code is
        // returned as the result and the connector is not called. The band and CN facebook checks
        // here read getLoginIdp from HSPConfiguration.
        HSPResult result;
        if ( HSPServiceDomain.isKakaoGame() || (HSPServiceDomain.isNeGame() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("band"))
                || HSPServiceDomain.isGreeGame() || ( HSPServiceDomain.isGlobalGameCN() && HSPConfiguration.getInstance(ResourceUtil.getContext()).getLoginIdp().equals("facebook"))) {
            LoginService.IdpData idpData = LoginService.getLoginService().getIdpData();
            Log.d(TAG, "@@@1 idpAutoLogin, idpData.getResultCode()" + idpData.getResultCode());
            if (idpData.getResultCode() >= 0) {
                HandleResponse response = mSilosConnectorApi.idpAutoLogin(idpData.getIdpDataMap());
                Log.d(TAG, "@@@2 mSilosConnectorApi.idpAutoLogin, response.getResultCode()" + response.getResultCode());
                result = getHSPResult(response);
            } else {
                Log.d(TAG, "@@@3 HSPResult.getResult()" + idpData.getResultCode());
                result = HSPResult.getResult("LOGINSERVICE", idpData.getResultCode());
            }
        } else if (HSPServiceDomain.isGlobalGameSG()) {
            // For isGlobalGameSG, the client id of the gsquare IdP is sent as CLIENT_ID. A null id
            // sends an empty map rather than null.
            String cID = LncInfoManager.getIdpInfo("gsquare").getId();
            Log.i(TAG, "G square : Channel ID = " + cID);
            Map<String, String> idpDataMap = new HashMap<String, String>();
            if(cID != null){
                idpDataMap.put("CLIENT_ID", cID);
            }
            result = getHSPResult(mSilosConnectorApi.idpAutoLogin(idpDataMap));
        } else if (!LncInfoManager.isObdaNo() && HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
            LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);
            result = getHSPResult(mSilosConnectorApi.idpAutoLogin(idpData.getIdpDataMap()));
        } else {
            // All remaining domains auto-login with no IdP data.
            result = getHSPResult(mSilosConnectorApi.idpAutoLogin(null));
        }

        return result;
    }

    /**
     * OAuth 계정 정보로 import를 수행한다.
     *
     * @param oAuthProvider 계정의 타입.
     * @param oAuthData oAuth 사용자 데이터.
     * @return 실행 결과를 담은 HSPResult
     */
    static HSPResult importByOAuth(String oAuthProvider, OAuthData oAuthData) {
        // Unlike exportByOAuth, import leaves the internal state and the heartbeat task untouched.
        // It only converts and publishes the result.
        Log.d(TAG, "importByOAuth() : " + oAuthProvider);
        HSPResult result;
        if (checkSilosConnector()) {
            result = getHSPResult(mSilosConnectorApi.importByOAuth(oAuthProvider, oAuthData));
        } else {
            result = getNotInitializedResult();
        }
        setLoginResult(result);
        return result;
    }

    /**
     * Must run before starting the view or request that will call setLoginResult. It clears any
     * stale result and makes a fresh lock, so the new flow's result cannot be confused with an
     * earlier one.
     */
    private static synchronized void initLoginResult() {
        mManualLoginResult = null;
        mManualLoginlock = MutexLock.createLock();
    }

    /**
     * Chooses the active connector by service domain; each connector is created once and cached in
     * its own field. The hangamejp and hangamejp_email domains take the Toast connector even
     * though they are ixrorio; other ixrorio cases take Neo when the stored provider is naver or
     * the locale is Japan, and Ixrorio KR otherwise.
     */
    static void initialize() {
        Log.d(TAG,"initialize");
        String loginIdP = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);
        // Initialize silos connector.
        if (HSPServiceDomain.isIxrorio()) {
            String serviceDomain = HSPServiceDomain.getServiceDomain();
            // A null or empty service domain skips the hangamejp match and goes on to the naver
            // and locale checks.
            if (!TextUtils.isEmpty(serviceDomain)
                    && (serviceDomain.equalsIgnoreCase("hangamejp")
                    || serviceDomain.equalsIgnoreCase("hangamejp_email"))) {
                Log.i(TAG, "mToastSilosConnectorApi: " + mToastSilosConnectorApi);
                if (mToastSilosConnectorApi == null) {
                    mToastSilosConnectorApi = createInstance(TOAST_CLASS_NM);
                }
                mSilosConnectorApi = mToastSilosConnectorApi;
            } else if ("naver".equals(loginIdP) || HSPLocaleUtil.isJapan()) {
                if (mNeoSilosConnectorApi == null) {
                    mNeoSilosConnectorApi = createInstance(NEO_CLASS_NM);
                }
                mSilosConnectorApi = mNeoSilosConnectorApi;
            } else {
                if (mIxrorioSilosConnectorApi == null) {
                    mIxrorioSilosConnectorApi = createInstance(IXRORIO_CLASS_NM);
                }
                mSilosConnectorApi = mIxrorioSilosConnectorApi;
            }
        } else if(HSPServiceDomain.isObdaNo() || HSPServiceDomain.isNeGame()) {
            Log.i(TAG, "mToastSilosConnectorApi: " + mToastSilosConnectorApi);
            if (mToastSilosConnectorApi == null) {
                mToastSilosConnectorApi = createInstance(TOAST_CLASS_NM);
            }
            mSilosConnectorApi = mToastSilosConnectorApi;
        } else {
            if (mNeoSilosConnectorApi == null) {
                mNeoSilosConnectorApi = createInstance(NEO_CLASS_NM);
            }
            mSilosConnectorApi = mNeoSilosConnectorApi;
        }
        Log.d(TAG,"initialize end");
    }

    private static HSPResult lastLaunchAuthViewIxrorioJp(AuthViewType viewType, String oAuthProvider) {
        // Japan-specific login view used by loginWithRetryLogin. ixrorio and email open the OAuth
        // login view with history on and the button title off, facebook opens its own view, and
        // any other provider opens the plain login view. Every case takes its URL from
        // getLoginIxrorioJpPageUrl.
        Log.i(TAG, "launchAuthView: " + viewType + " oAuthProvider : "  + oAuthProvider);

        HSPResult result;
        if (viewType == AuthViewType.LOGIN) {
            HSPUiUri uri;
            if ("ixrorio".equals(oAuthProvider)) {
                uri = HSPUiFactory.getUiUri("auth.login.oauth");
                uri.setParameter("oAuthProviderName", "ixrorio");
                uri.setParameter("_button_title", "false");
                uri.setParameter("_history", "true");
            } else if ("email".equals(oAuthProvider)){
                uri = HSPUiFactory.getUiUri("auth.login.oauth");
                uri.setParameter("oAuthProviderName", "email");
                uri.setParameter("_button_title", "false");
                uri.setParameter("_history", "true");
            }else if ("facebook".equals(oAuthProvider)){
                uri = HSPUiFactory.getUiUri("auth.login.facebook");
                uri.setParameter("oAuthProviderName", "facebook");
            } else {
                uri = HSPUiFactory.getUiUri("auth.login");
            }
            uri.setParameter("weburl", AuthPageUrlUtil.getLoginIxrorioJpPageUrl(oAuthProvider));
            uri.setParameter("_closecurrentview", "true");
            initLoginResult();
            final HSPUiUri mUri = uri;
            // The close listener matches its own URI by identity, or accepts a null URI for any
            // close. It removes itself so it fires once, and publishes 16389 only while
            // HSPInternalState reports a lock. For isLineGame or isKakaoGame with login still
            // processing, it publishes null instead, which wakes the waiting thread without
            // filling the slot.
            ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
                @Override
                public void onCloseView(HSPUiUri uri) {
                    if (uri == null || uri == mUri) {
                        Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
                        ViewEventManager.removeCloseViewEventListener(this);
                        if (HSPInternalState.isLock()) {
                            setLoginResult(
                                    (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing()
                                            ? null
                                            : HSPResult.getResult("LOGINSERVICE", 16389));
                        }
                    }
                }
            });

            HSPUiLauncher.getInstance().launch(uri);
            // Blocks this thread until setLoginResult unlocks. If the lock is missing, the wait is
            // skipped and getLoginResult can return 4098 right away.
            if (mManualLoginlock != null) {
                Log.w(TAG, "ManualLoginlock before");
                mManualLoginlock.lock();
            } else {
                Log.e(TAG, "ManualLoginlock is not initialized");
            }

            // A null slot on those two domains means the view closed while login was still
            // processing. The thread then waits in LoginService.waitLoginResult before reading the
            // slot.
            if (mManualLoginResult == null && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
                LoginService.getLoginService().waitLoginResult();
            }

            Log.w(TAG, "getLoginResult before");
            result = getLoginResult();
        } else {
            Log.e(TAG, "Invaild Auth View Type: " + viewType);
            result = HSPResult.getResult("LOGINSERVICE", 4105);
        }

        return result;
    }

    private static String lastOAuthProvider(){
        // Maps stored login types to provider names: hangamejp_email becomes email and hangamejp
        // becomes ixrorio. Any other value, including a missing one (""), passes through.
        String oAuthProvider = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0).getString("logintype", "");
        if ("hangamejp_email".equals(oAuthProvider)) {
            oAuthProvider = "email";
        }else if("hangamejp".equals(oAuthProvider)){
            oAuthProvider =  "ixrorio";
        }
        return oAuthProvider;
    }

    /**
     * Builds one of four web views from the type and then runs the blocking hand-off.
     * MAPPING_FACEBOOK returns 4105 before any lock or listener is set up.
     */
    private static HSPResult launchAuthView(AuthViewType viewType) {
        Log.i(TAG, "launchAuthView: " + viewType);

        HSPResult result = null;
        HSPUiUri uri;
        if(viewType == AuthViewType.WELCOME) {
            uri = HSPUiFactory.getUiUri("auth.welcome");
            uri.setParameter("nickname", getDefaultNickname());
            // For ixrorio Japan, the guestMapping flag is cleared. When Joga is on and the
            // agreement is not yet accepted, the agreement page is shown first with no close
            // button.
            if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
                SharedPreferences sp = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0);
                sp.edit().remove("guestMapping").commit();
                if (HSPCore.getInstance().getConfiguration().isUseJoga()) {
                    boolean isAgreementYes = PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity()).getBoolean("auth.agreement", false);
                    Log.d(TAG, "isAgreementYes : " + isAgreementYes);
                    if(!isAgreementYes) {
                        uri.setParameter("weburl", AuthPageUrlUtil.getAgreementPageUrl());
                        uri.setParameter("_topbarShow", "true");
                        uri.setParameter("_topbarCloseShow", "false");
                    } else {
                        getIxrorioJapanWelcomeURI(uri);
                    }
                } else {
                    getIxrorioJapanWelcomeURI(uri);
                }
            } else {
                uri.setParameter("weburl", AuthPageUrlUtil.getWelcomePageUrl());
            }
        } else if(viewType == AuthViewType.LOGIN) {
            uri = HSPUiFactory.getUiUri("auth.login");
            uri.setParameter("weburl", AuthPageUrlUtil.getLoginPageUrl());
            uri.setParameter("_closecurrentview", "true");
        } else if (viewType == AuthViewType.MAPPING) {
            uri = HSPUiFactory.getUiUri("auth.mapping");
            // The mapping page URLs embed the logged-in member's nickname from getMemberNickname,
            // which is null without a connector.
            uri.setParameter("weburl", AuthPageUrlUtil.getMappingPageUrl(HSPSilosService.getMemberNickname()));
            uri.setParameter("_closecurrentview", "true");
        } else if (viewType == AuthViewType.MAPPING_EMAIL){
            uri = HSPUiFactory.getUiUri("auth.mapping.email");
            uri.setParameter("weburl", AuthPageUrlUtil.getMappingEmailPageUrl(HSPSilosService.getMemberNickname()));
            uri.setParameter("_closecurrentview", "true");
        } else {
            Log.e(TAG, "Invaild Auth View Type: " + viewType);
            result = HSPResult.getResult("LOGINSERVICE", 4105);
            return result;
        }

        // The slot and lock are reset only after a valid URI is built, so an invalid type leaves
        // the state of any earlier flow untouched.
        initLoginResult();

        final HSPUiUri mUri = uri;
        // The listener is registered before launch, so a close that happens as soon as the view
        // opens is still seen and the waiting thread is not left blocked.
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
            @Override
            public void onCloseView(HSPUiUri uri) {
                if (uri == null || uri == mUri) {
                    Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
                    ViewEventManager.removeCloseViewEventListener(this);
                    if (HSPInternalState.isLock()) {
                        setLoginResult(
                                (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing()
                                        ? null
                                        : HSPResult.getResult("LOGINSERVICE", 16389));
                    }
                }
            }
        });

        HSPUiLauncher.getInstance().launch(uri);
        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        // Only for isLineGame and isKakaoGame does a null slot lead to a second wait. That matches
        // the null the listener above publishes for those domains.
        if (mManualLoginResult == null && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
            LoginService.getLoginService().waitLoginResult();
        }

        Log.w(TAG, "getLoginResult before");
        result = getLoginResult();
        return result;
    }

    /**
     * Provider-aware login view used by silosLoginAPI. naver and ixrorio get their own view names,
     * and every provider gets its own page URL from getLoginPageUrl(provider). Only LOGIN is
     * accepted; any other type returns 4105 without showing anything.
     */
    private static HSPResult launchAuthView(AuthViewType viewType, String oAuthProvider) {
        Log.i(TAG, "launchAuthView: " + viewType + " oAuthProvider : "  + oAuthProvider);

        HSPResult result;
        if (viewType == AuthViewType.LOGIN) {
            HSPUiUri uri;
            if("naver".equals(oAuthProvider)){
                uri = HSPUiFactory.getUiUri("auth.login.naver");
            }else if("ixrorio".equals(oAuthProvider)){
                uri = HSPUiFactory.getUiUri("auth.login.ixrorio");
            }else{
                uri = HSPUiFactory.getUiUri("auth.login");
            }
            uri.setParameter("weburl", AuthPageUrlUtil.getLoginPageUrl(oAuthProvider));
            uri.setParameter("_closecurrentview", "true");
            initLoginResult();

            final HSPUiUri mUri = uri;
            ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
                @Override
                public void onCloseView(HSPUiUri uri) {
                    if (uri == null || uri == mUri) {
                        Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
                        ViewEventManager.removeCloseViewEventListener(this);
                        if (HSPInternalState.isLock()) {
                            setLoginResult(
                                    (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing()
                                            ? null
                                            : HSPResult.getResult("LOGINSERVICE", 16389));
                        }
                    }
                }
            });

            HSPUiLauncher.getInstance().launch(uri);
            if (mManualLoginlock != null) {
                Log.w(TAG, "ManualLoginlock before");
                mManualLoginlock.lock();
            } else {
                Log.e(TAG, "ManualLoginlock is not initialized");
            }

            if (mManualLoginResult == null && (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame())) {
                LoginService.getLoginService().waitLoginResult();
            }

            Log.w(TAG, "getLoginResult before");
            result = getLoginResult();
        } else {
            Log.e(TAG, "Invaild Auth View Type: " + viewType);
            result = HSPResult.getResult("LOGINSERVICE", 4105);
        }

        return result;
    }

    /**
     * Shows the welcome view without waiting. There is no initLoginResult and no lock, so WELCOME
     * returns null at once while the view is still open, and any other type returns 4105. The
     * close listener can still publish 16389 into the slot later.
     */
    private static HSPResult launchAuthView2(AuthViewType viewType) {
        Log.i(TAG, "launchAuthView2: " + viewType);

        HSPResult result = null;
        if(viewType == AuthViewType.WELCOME) {
            HSPUiUri uri = HSPUiFactory.getUiUri("auth.welcome");
            uri.setParameter("nickname", getDefaultNickname());
            if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
                // For ixrorio Japan, the neo welcome page is used without the nickname query, and
                // the isMapping flag is removed.
                SharedPreferences sp = ResourceUtil.getContext().getSharedPreferences("hsp.ixrorio.jp.pref", 0);
                uri.setParameter("weburl", AuthPageUrlUtil.getNeoWelcomePageUrl());
                sp.edit().remove("isMapping").commit();
            } else {
                uri.setParameter("weburl", AuthPageUrlUtil.getWelcomePageUrl());
            }

            final HSPUiUri mUri = uri;
            ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
                @Override
                public void onCloseView(HSPUiUri uri) {
                    if (uri == null || uri == mUri) {
                        Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
                        ViewEventManager.removeCloseViewEventListener(this);
                        if (HSPInternalState.isLock()) {
                            setLoginResult(
                                    (HSPServiceDomain.isLineGame() || HSPServiceDomain.isKakaoGame()) && LoginService.getLoginService().isLoginProcessing()
                                            ? null
                                            : HSPResult.getResult("LOGINSERVICE", 16389));
                        }
                    }
                }
            });

            HSPUiLauncher.getInstance().launch(uri);
        } else {
            Log.e(TAG, "Invaild Auth View Type: " + viewType);
            result = HSPResult.getResult("LOGINSERVICE", 4105);
        }

        return result;
    }

    /**
     * guest member no 변경 뷰를 띄운다.
     *
     * @return 뷰 표시의 실행 결과를 담은 {@link HSPResult}
     */
    private static HSPResult launchChangeGuestMemberNoView() {
        // Reuses the auth.welcome view name with the change-member-number page and a visible close
        // button. Its close listener publishes null on every domain while LoginService reports
        // processing, and no second wait follows. In that case getLoginResult returns 4098.
        Log.i(TAG, "launchChangeGuestMemberNoView");
        HSPResult result = null;
        HSPUiUri uri = HSPUiFactory.getUiUri("auth.welcome");
        uri.setParameter("weburl", AuthPageUrlUtil.getChangeMemberNoPageUrl());
        uri.setParameter("_topbarShow", "true");
        uri.setParameter("_topbarCloseShow", "true");
        initLoginResult();

        final HSPUiUri mUri = uri;
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener(){

            @Override
            public void onCloseView(HSPUiUri uri) {
                if (uri == null || uri == mUri) {
                    Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
                    ViewEventManager.removeCloseViewEventListener(this);
                    if (HSPInternalState.isLock()) {
                        setLoginResult(
                            LoginService.getLoginService().isLoginProcessing()
                                    ? null
                                    : HSPResult.getResult("LOGINSERVICE", 16389));
                    }
                }
            }
        });

        HSPUiLauncher.getInstance().launch(uri);
        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        Log.w(TAG, "getLoginResult before");
        result = getLoginResult();
        return result;
    }

    private static HSPResult launchNegameMappingView(HSPMappingType mappingType){
        Log.i(TAG, "launchNegameMappingView: " + mappingType);
        HSPResult result;
        HSPUiUri uri;
        // ID and IXRORIO share the same mapping view; any other type returns 4105 before a lock is
        // created.
        if(mappingType == HSPMappingType.ID || mappingType == HSPMappingType.IXRORIO){
            uri = HSPUiFactory.getUiUri("auth.mapping");
            uri.setParameter("weburl", AuthPageUrlUtil.getMappingPageUrl(getMemberNickname()));
            uri.setParameter("_closecurrentview", "true");
        }else if(mappingType == HSPMappingType.TOAST) {
            // The TOAST and BAND views get no weburl parameter here, while the ID view does.
            uri = HSPUiFactory.getUiUri("auth.mapping.email");
            uri.setParameter("_closecurrentview", "true");
        }else if(mappingType == HSPMappingType.BAND) {
            uri = HSPUiFactory.getUiUri("auth.mapping.band");
            uri.setParameter("_closecurrentview", "true");
        }else{
            Log.e(TAG, "Invaild mapping Type : " + mappingType);
            return HSPResult.getResult("LOGINSERVICE", 4105);
        }

        initLoginResult();

        final HSPUiUri mUri = uri;
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener(){

            @Override
            public void onCloseView(HSPUiUri uri) {
                if (uri == null || uri == mUri) {
                    Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
                    ViewEventManager.removeCloseViewEventListener(this);
                    if (HSPInternalState.isLock()) {
                        setLoginResult(
                                LoginService.getLoginService().isLoginProcessing()
                                        ? null
                                        : HSPResult.getResult("LOGINSERVICE", 16389));
                    }
                }
            }
        });

        HSPUiLauncher.getInstance().launch(uri);
        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        Log.w(TAG, "getLoginResult before");
        result = getLoginResult();
        return result;
    }

    /**
     * Toast oAuth Login.
     */
    private static HSPResult launchToastAuthView(AuthViewType viewType, String oAuthProvider) {
        // The view name is built from the provider, for example auth.login.band for band. A null
        // URI from HSPUiFactory gives 4105 before any lock is made.
        Log.i(TAG, "launchAuthView: " + viewType + " oAuthProvider : "  + oAuthProvider);

        HSPResult result;

        HSPUiUri uri = HSPUiFactory.getUiUri("auth.login." + oAuthProvider);

        if (uri == null) {
            Log.e(TAG, "Invaild oAuthProvider : " + oAuthProvider);
            return HSPResult.getResult("LOGINSERVICE", 4105);
        }

        uri.setParameter("weburl", AuthPageUrlUtil.getToastLoginPageUrl(oAuthProvider));

        result = launchToastViewAndHndResult(oAuthProvider, uri);

        return result;
    }

    /**
     * Maps each mapping type to a Toast login page. ID and IXRORIO use the ixrorio page, TOAST the
     * neid page, BAND the band page, and FACEBOOK the facebook view with overwriting set to N.
     * Other types return 4105 before any lock is made.
     */
    private static HSPResult launchToastMappingView(HSPMappingType mappingType){
        Log.i(TAG, "launchToastMappingView: " + mappingType);
        HSPResult result;
        HSPUiUri uri;
        if(mappingType == HSPMappingType.ID || mappingType == HSPMappingType.IXRORIO){
            uri = HSPUiFactory.getUiUri("auth.mapping");
            uri.setParameter("weburl",
                    AuthPageUrlUtil.getToastLoginPageUrl("ixrorio"));
            uri.setParameter("oAuthProviderName", "ixrorio");
            uri.setParameter("_closecurrentview", "true");
        }else if(mappingType == HSPMappingType.TOAST) {
            uri = HSPUiFactory.getUiUri("auth.mapping");
            uri.setParameter("weburl",
                    AuthPageUrlUtil.getToastLoginPageUrl("neid"));
            uri.setParameter("oAuthProviderName", "neid");
            uri.setParameter("_closecurrentview", "true");
        }else if(mappingType == HSPMappingType.BAND) {
            uri = HSPUiFactory.getUiUri("auth.mapping.band");
            uri.setParameter("weburl",
                    AuthPageUrlUtil.getToastLoginPageUrl("band"));
            uri.setParameter("oAuthProviderName", "band");
            uri.setParameter("_closecurrentview", "true");
        }else if(mappingType == HSPMappingType.FACEBOOK){
            uri = getFacebookMappingUri("N");
        }else{
            Log.e(TAG, "Invaild mapping Type : " + mappingType);
            return HSPResult.getResult("LOGINSERVICE", 4105);
        }

        initLoginResult();

        final HSPUiUri mUri = uri;
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener(){

            @Override
            public void onCloseView(HSPUiUri uri) {
                if (uri == null || uri == mUri) {
                    Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
                    ViewEventManager.removeCloseViewEventListener(this);
                    if (HSPInternalState.isLock()) {
                        setLoginResult(
                                LoginService.getLoginService().isLoginProcessing()
                                        ? null
                                        : HSPResult.getResult("LOGINSERVICE", 16389));
                    }
                }
            }
        });

        HSPUiLauncher.getInstance().launch(uri);
        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        Log.w(TAG, "getLoginResult before");
        result = getLoginResult();
        return result;
    }

    /**
     * Here the view name and provider both come from mappingType.getName(), and the overwrite flag
     * is passed to the view as given. No weburl is set, unlike in launchToastAuthView.
     */
    private static HSPResult launchToastMappingView(HSPMappingType mappingType, String mappingOverwriteYN){
        Log.i(TAG, "launchToastMappingView: " + mappingType + " overwriteYN : " + mappingOverwriteYN);
        HSPResult result;
        HSPUiUri uri = HSPUiFactory.getUiUri("auth.login." + mappingType.getName());

        if (uri == null) {
            Log.e(TAG, "Invaild mapping Type : " + mappingType);
            return HSPResult.getResult("LOGINSERVICE", 4105);
        }

        uri.setParameter("mappingOverwriteYN", mappingOverwriteYN);
        result = launchToastViewAndHndResult(mappingType.getName(), uri);
        return result;
    }

    /**
     * Shared tail of the Toast views. It sets the provider and close-current flags, resets the
     * slot, registers the close listener, launches, blocks, and returns the hand-off result. The
     * listener publishes null on any domain while LoginService reports processing, and with no
     * second wait that gives 4098.
     */
    private static HSPResult launchToastViewAndHndResult(String oAuthProvider, HSPUiUri uri) {
        uri.setParameter("oAuthProviderName", oAuthProvider);
        uri.setParameter("_closecurrentview", "true");
        initLoginResult();

        final HSPUiUri mUri = uri;
        ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {

            @Override
            public void onCloseView(HSPUiUri uri) {
                if (uri == null || uri == mUri) {
                    Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
                    ViewEventManager.removeCloseViewEventListener(this);
                    if (HSPInternalState.isLock()) {
                        setLoginResult(
                                LoginService.getLoginService().isLoginProcessing()
                                        ? null
                                        : HSPResult.getResult("LOGINSERVICE", 16389));
                    }
                }
            }

        });

        HSPUiLauncher.getInstance().launch(uri);
        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        Log.w(TAG, "getLoginResult before");
        return getLoginResult();
    }

    /**
     * 로그인을 수행한다.
     * @param mActivity context로 사용할 activity
     * @param oAuthProvider 사용할 oAuthProvider 값
     * @return 실행 결과를 담은 {@link HSPResult}
     */
    public static HSPResult login(Activity mActivity, String oAuthProvider) {
        Log.i(TAG, "login(oAuthProvider= " + oAuthProvider);

        // Delegates entirely to LoginService; no connector check happens here.
        return LoginService.getLoginService().login(mActivity, oAuthProvider);
    }

    /**
     * 로그인을 수행한다.
     * @param activity context로 사용할 activity
     * @param oAuthProvider 사용할 oAuthProvider 값
     * @param oAuthData oAuth 사용자 데이터
     * @return 실행 결과를 담은 {@link HSPResult}
     */
    public static HSPResult login(Activity activity, String oAuthProvider, OAuthData oAuthData) {
        Log.i(TAG, "login(oAuthProvider= " + oAuthProvider + ", mAuthData=" + oAuthData + ")");

        // For gsquare and poketroket, the IdP client id from LncInfoManager replaces the caller's
        // data with G square style OAuthData and an empty channel key. Only the token, secret and
        // expiry of the passed data are kept, so the caller's oAuthData must be non-null for these
        // providers.
        if ( "gsquare".equals(oAuthProvider) ) {
            String channelId = LncInfoManager.getIdpInfo(oAuthProvider).getId();

            Map<String, Object> oAuthTokenInsertValues = new LinkedHashMap<String, Object>();
            String oauthMetaData = "";
            if(!TextUtils.isEmpty(channelId)) {
                oAuthTokenInsertValues.put("CLIENT_ID", channelId);
                // The metadata is a one-entry JSON object, for example {"CLIENT_ID":"abc"} for
                // channel id abc. An empty or null id leaves it as an empty string.
                oauthMetaData = JSONValue.toJSONString(oAuthTokenInsertValues);
            }

            oAuthData = OAuthData.createGlobalGameGSquareOAuthData(channelId, "",
                    oAuthData.oauthToken, oAuthData.oauthTokenSecret,
                    oAuthData.oauthTokenExpireTime, oauthMetaData);
        } else if ( "poketroket".equals(oAuthProvider) ) {

            String channelId = LncInfoManager.getIdpInfo(oAuthProvider).getId();

            Map<String, Object> oAuthTokenInsertValues = new LinkedHashMap<String, Object>();
            String oauthMetaData = "";
            if(!TextUtils.isEmpty(channelId)) {
                oAuthTokenInsertValues.put("CLIENT_ID", channelId);
                oauthMetaData = JSONValue.toJSONString(oAuthTokenInsertValues);
            }

            oAuthData = OAuthData.createGlobalGameGSquareOAuthData(channelId, "",
                    oAuthData.oauthToken, oAuthData.oauthTokenSecret,
                    oAuthData.oauthTokenExpireTime, oauthMetaData);

        } else if ("neid".equals(oAuthProvider)) {

            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(oAuthProvider);
            String channelId = idpInfo.getId();
            // neid also passes the IdP secret as the channel key, which gsquare and poketroket
            // leave empty.
            String channelKey = idpInfo.getSecret();

            Map<String, Object> oAuthTokenInsertValues = new LinkedHashMap<String, Object>();
            String oauthMetaData = "";
            if(!TextUtils.isEmpty(channelId)) {
                oAuthTokenInsertValues.put("CLIENT_ID", channelId);
                oauthMetaData = JSONValue.toJSONString(oAuthTokenInsertValues);
            }

            oAuthData = OAuthData.createGlobalGameGSquareOAuthData(channelId, channelKey,
                    oAuthData.oauthToken, oAuthData.oauthTokenSecret,
                    oAuthData.oauthTokenExpireTime, oauthMetaData);

        } else if ("band".equals(oAuthProvider)) {

            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(oAuthProvider);
            String channelId = idpInfo.getId();
            String channelKey = idpInfo.getSecret();

            Map<String, Object> oAuthTokenInsertValues = new LinkedHashMap<String, Object>();
            String oauthMetaData = "";
            if(!TextUtils.isEmpty(channelId)) {
                oAuthTokenInsertValues.put("CLIENT_ID", channelId);
                oauthMetaData = JSONValue.toJSONString(oAuthTokenInsertValues);
            }

            OAuthData.createGlobalGameGSquareOAuthData(channelId, channelKey,
                    oAuthData.oauthToken, oAuthData.oauthTokenSecret,
                    oAuthData.oauthTokenExpireTime, oauthMetaData);
            // band 로그인은 OAuth 데이터 없이 진행한다.
            oAuthData = null;
        }

        // Every provider without a branch above passes the caller's data through unchanged.
        return LoginService.getLoginService().login(activity, oAuthProvider, oAuthData);
    }

    static HSPResult login(Activity mActivity, String oAuthProvider, String tokenUrl) {
        Log.i(TAG, "login(oAuthProvider= " + oAuthProvider + ", tokenUrl=" + tokenUrl);

        HSPResult result;
        // The slot is reset and LoginService is marked as processing before the token-URL login
        // starts, so the result that flow publishes lands in a fresh slot that this thread then
        // waits on.
        initLoginResult();
        Log.d(TAG, "isLoginProcessing :: " + LoginService.getLoginService().isLoginProcessing());
        LoginService.getLoginService().setIsLoginProcessing(true);
        HSPLoginUtil.loginByOAuthWithTokenUrl(tokenUrl, HSPLoginUtil.LoginType.LOGIN);

        if (mManualLoginlock != null) {
            Log.w(TAG, "ManualLoginlock before");
            mManualLoginlock.lock();
        } else {
            Log.e(TAG, "ManualLoginlock is not initialized");
        }

        Log.w(TAG, "getLoginResult before");
        result = getLoginResult();
        return result;
    }

    static HSPResult login(Activity activity, boolean isAutoAttempt) {
        Log.i(TAG, "login(manualLogin=" + isAutoAttempt + ")");
        HSPResult result;

        // A missing LoginService gives 4101, the same code as a missing connector.
        if (LoginService.getLoginService() == null) {
            result = HSPResult.getResult("LOGINSERVICE", 4101);
        } else {
            result = LoginService.getLoginService().login(activity,isAutoAttempt);
        }
        return result;
    }

    /**
     * OAuth 계정 정보로 로그인한다.
     *
     * @param oAuthProvider 계정의 타입.
     * @param oAuthData oAuth 사용자 데이터.
     * @return 로그인 결과를 담은 HSPResult
     */
    public static HSPResult loginByOAuth(String oAuthProvider, OAuthData oAuthData) {
        Log.d(TAG, "loginByOAuth: " + oAuthProvider);
        HSPResult result;
        // The IdP data source follows checkLoggedIn: the listed domains use the no-argument
        // getIdpData, and every other domain builds data from this provider and data. A null
        // IdpData sends no map, a negative code becomes the result without calling the connector,
        // and any other code sends its map.
        if (checkSilosConnector()) {
            LoginService.IdpData idpData;
            if (HSPServiceDomain.isKakaoGame() || HSPServiceDomain.isGreeGame() || ( HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band")) || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook"))  || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("91"))) {
                idpData = LoginService.getLoginService().getIdpData();
            } else {
                idpData = LoginService.getLoginService().getIdpData(oAuthProvider, oAuthData);
            }
            if(idpData == null){
                result = getHSPResult(mSilosConnectorApi.loginByOAuth(oAuthProvider, oAuthData, null));
            } else {
                Log.d(TAG, "loginByOAuth resultCode: " + idpData.getResultCode());
                if (idpData.getResultCode() >= 0) {
                    result = getHSPResult(mSilosConnectorApi.loginByOAuth(oAuthProvider, oAuthData,
                            idpData.getIdpDataMap()));
                } else {
                    result = HSPResult.getResult("LOGINSERVICE", idpData.getResultCode());
                }
            }
        } else {
            result = getNotInitializedResult();
        }
        // Every outcome is published through setLoginResult, including 4101 and IdP data failures.
        setLoginResult(result);
        return result;
    }

    /**
     * Tries idpAutoLogin up to the configured number of times, at least once, and stops at the
     * first success.
     */
    private static HSPResult loginWithRetryAutoLoginIxrorioJp(Activity mActivity) {
        // For example, with retryTimes 3, a failure followed by a success makes two calls and
        // returns the success. Three failures return the third failure.
        int retryTimes = HSPConfiguration.getInstance(ResourceUtil.getContext()).getRetryTimes();
        HSPResult hspResult = null;

        Log.d(TAG, "retryTimes: " + HSPConfiguration.getInstance(ResourceUtil.getContext()).getRetryTimes());
        for (int i = 0; i < Math.max(1, retryTimes); i++) {
            hspResult = idpAutoLogin(mActivity);
            if (hspResult.isSuccess()) {
                Log.d(TAG, "idpAutoLogin OK: " + hspResult);
                break;
            } else {
                Log.d(TAG, "idpAutoLogin failed: " + hspResult);
            }
        }

        return hspResult;
    }

    /**
     * Only ixrorio, email and facebook reopen the login view, after an alert the user must
     * dismiss; guest logs in directly. Any other provider returns null.
     */
    private static HSPResult loginWithRetryLogin(Activity mActivity, String oAuthProvider) {
        HSPResult hspResult = null;
        if("ixrorio".equals(oAuthProvider)
                || "email".equals(oAuthProvider)
                || "facebook".equals(oAuthProvider)){
            // The alert blocks this thread until it is dismissed, so the login view opens only
            // afterwards.
            showAutoLoginAlert(mActivity);
            hspResult = lastLaunchAuthViewIxrorioJp(AuthViewType.LOGIN, oAuthProvider);
        }else if("guest".equals(oAuthProvider)){
            hspResult = guestLogin();
        }

        return hspResult;
    }

    /**
     * 게임의 로그아웃을 수행한다.
     */
    static HSPResult logout() {
        Log.d(TAG, "logout()");

        HSPResult hspResult;
        // The connector logout runs first. LoginService logout runs only when it succeeds, and its
        // result then replaces the connector's. A failed connector logout is returned as is, and
        // LoginService is not touched.
        if (checkSilosConnector()) {
            hspResult = getHSPResult(mSilosConnectorApi.logout());
            if(hspResult.isSuccess()){
                hspResult = LoginService.getLoginService().logout();
            }
        } else {
            hspResult = getNotInitializedResult();
        }
        return hspResult;
    }

    /**
     * 매핑을 수행한다. 매핑은 독립된 별개의 계정을 서로 연결하는 것을 뜻한다.
     *
     * @param oAuthProvider 추가 매핑을 위한 OAuth 계정의 타입.
     * @param oAuthData 추가 매핑을 위한 OAuth 계정 데이터.
     * @return 매핑의 실행 결과를 담은 {@link HSPResult}
     */
    public static HSPResult mapByOAuth(String oAuthProvider, OAuthData oAuthData) {
        Log.d(TAG, "mapByOAuth() : " + oAuthProvider);
        HSPResult result;
        if (checkSilosConnector()) {
            result = getHSPResult(mSilosConnectorApi.mapByOAuth(oAuthProvider, oAuthData));
        } else {
            result = getNotInitializedResult();
        }
        // For the SG global domain, or the CN domain using facebook, codes -2130706323 and 1310829
        // are not published. The waiting mapping view stays open, so the user can act on the
        // conflict. Korean ixrorio publishes only successes for the same reason.
        if ((HSPServiceDomain.isGlobalGameSG() || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")))
                && (result.getCode() == -2130706323 || result.getCode() == 1310829)) {
            Log.d(TAG, "setLoginResult is ignore");
        } else if (HSPServiceDomain.isIxrorio() && !HSPLocaleUtil.isJapan()) {
            if (result.isSuccess()) {
                setLoginResult(result);
            }
        } else {
            setLoginResult(result);
        }
        return result;
    }

    /**
     * 매핑을 수행한다. 매핑은 독립된 별개의 계정을 서로 연결하는 것을 뜻한다.
     *
     * @param oAuthProvider 추가 매핑을 위한 OAuth 계정의 타입.
     * @param oAuthData 추가 매핑을 위한 OAuth 계정 데이터.
     * @param mappingOverwriteYN 매핑시 계정 덮어쓰기 허용 여부.
     * @return 매핑의 실행 결과를 담은 {@link HSPResult}
     */
    public static HSPResult mapByOAuth(String oAuthProvider, OAuthData oAuthData, String mappingOverwriteYN) {
        Log.d(TAG, "mapByOAuth() : " + oAuthProvider + " overwriteYN : " + mappingOverwriteYN);
        HSPResult result;
        if (checkSilosConnector()) {
            // The overwrite flag goes to the connector as given. Publishing follows the same
            // domain rules as the two-argument form.
            result = getHSPResult(mSilosConnectorApi.mapByOAuth(oAuthProvider, oAuthData,
                    mappingOverwriteYN));
        } else {
            result = getNotInitializedResult();
        }
        if ((HSPServiceDomain.isGlobalGameSG() || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")))
                && (result.getCode() == -2130706323 || result.getCode() == 1310829)) {
            Log.d(TAG, "setLoginResult is ignore");
        } else if (HSPServiceDomain.isIxrorio() && !HSPLocaleUtil.isJapan()) {
            if (result.isSuccess()) {
                setLoginResult(result);
            }
        } else {
            setLoginResult(result);
        }
        return result;
    }


    /**
     * 기기와 SNS 계정을 매핑한다.
     *
     * @param mappingIDPType 추가 매핑을 위한 OAuth 계정의 타입.
     * @param mappingAuthData 추가 매핑을 위한 OAuth 계정 데이터.
     * @return 매핑의 실행 결과를 담은 {@link HSPResult}
     */
    public static HSPResult mappingDeviceToIdp(String mappingIDPType, OAuthData mappingAuthData) {
        Log.d(TAG, "mappingDeviceToIdp() : " + mappingIDPType);
        HSPResult result;
        if (checkSilosConnector()) {
            result = getHSPResult(mSilosConnectorApi.mappingDeviceToIdp(mappingIDPType, mappingAuthData));
        } else {
            result = getNotInitializedResult();
        }

        // Every result is published with no domain filter, unlike mapByOAuth.
        setLoginResult(result);
        return result;
    }

    /**
     * 매핑을 수행한다.
     */
    static HSPResult mappingToAccount(HSPMappingType type){
        // The order of checks decides the dispatch. isLineGame goes to LoginService and ignores
        // the type, then isObdaNo goes to the Toast views, isNeGame to the negame views, and every
        // other domain to the silos mapping views.
        return HSPServiceDomain.isLineGame() ? LoginService.getLoginService().mappingToAccount() : HSPServiceDomain.isObdaNo() ? toastMappingToAccount(type) : HSPServiceDomain.isNeGame() ? negameMappingToAccount(type) : silosMappingToAccount(type);
    }

    /**
     * 매핑을 수행한다.
     */
    static HSPResult mappingToAccount(HSPMappingType type, String overwriteYN) {
        // Only isObdaNo domains support overwrite mapping. Any other domain gets null, so callers
        // must handle a null result.
        return HSPServiceDomain.isObdaNo() ? toastMappingToAccount(type, overwriteYN)  : null;
    }

    /**
     * 매핑을 수행한다.
     */
    static HSPResult mappingToAccount(String oAuthProvider, boolean mappingOverwriteYN, String tokenUrl) {
        // The token-URL form follows the same rule: isObdaNo only, null otherwise.
        return HSPServiceDomain.isObdaNo() ? toastMappingToAccount(oAuthProvider, mappingOverwriteYN, tokenUrl) : null;
    }

    /**
     * 매핑을 수행한다.
     */
    public static HSPResult negameMappingToAccount(HSPMappingType type) {
        Log.d(TAG, "negameMappingToAccount()");
        return checkSilosConnector() ? launchNegameMappingView(type) : getNotInitializedResult();
    }

    /**
     * 서버 연동된 현재 디바이스의 정보를 삭제한다.
     * @return 디바이스 초기화의 실행 결과를 담은 {@link HSPResult}
     */
    static HSPResult releaseDevice() {
        Log.d(TAG, "releaseDevice");

        HSPResult hspResult;
        // After a successful release, the welcome view is shown without waiting. Because
        // launchAuthView2 returns null for WELCOME, the success is returned but not published.
        // Failures and the not-initialized case are published.
        if (checkSilosConnector()) {
            hspResult = getHSPResult(mSilosConnectorApi.releaseDevice());
            if(hspResult.isSuccess()) {
                if(launchAuthView2(AuthViewType.WELCOME) != null) setLoginResult(hspResult);
            }else{
                setLoginResult(hspResult);
            }
        } else {
            hspResult = getNotInitializedResult();
            setLoginResult(hspResult);
        }
        return hspResult;
    }

    /**
     * 디바이스 리셋을 수행한다.
     */
    static HSPResult resetDevice() {
        Log.d(TAG, "resetDevice()");
        // Unlike releaseDevice, the reset result is neither published nor followed by a view.
        return checkSilosConnector() ? getHSPResult(mSilosConnectorApi.resetDevice()) : getNotInitializedResult();
    }

    public static synchronized void setLoginResult(HSPResult result) {
        Log.i(TAG, "setLoginResult: " + result);

        // The result is converted first, so the slot holds HSPUtil's converted form. The null
        // check below covers the null that close listeners pass in.
        result = HSPUtil.convertLoginResultError(result);
        // Only the first result of a flow is kept; later ones are logged and dropped. Storing null
        // leaves the slot empty but still unlocks, so the waiting thread wakes and a later
        // non-null result can still fill the slot.
        if(mManualLoginResult == null) {
            mManualLoginResult = result;
            if(mManualLoginResult == null) {
                Log.w(TAG, "The LoginResult has been set to null.");
            } else if(!mManualLoginResult.isSuccess()) {
                // A failed result ends the IDPLogin timing only if that timing was started and not
                // yet recorded, so the measurement is closed once.
                if(ProfilingManager.getEventData().containsKey("IDPLogin") &&
                        !ProfilingManager.getProfileData().containsKey("IDPLogin")) {
                    ProfilingManager.endTimeMeasure("IDPLogin");
                }
            }
            // The unlock comes last, after the slot is filled, so the woken thread reads the new
            // value. Because the method is synchronized, getLoginResult cannot run in between.
            if(mManualLoginlock != null) {
                mManualLoginlock.unlock();
            }
        } else {
            Log.e(TAG, "setLoginResult> already login result exists: " + mManualLoginResult);
        }

    }

    /**
     * Login 상태를 변화시킨다.
     * @return 실행 결과를 담은 {@link HSPResult}
     */
    public static HSPResult setOnline() {
        return mSilosConnectorApi.setOnline();
    }

    public static void showAutoLoginAlert(Activity mActivity) {
        // A null activity skips the alert without waiting. Otherwise a fresh lock per alert blocks
        // the caller until the positive button is pressed, and since the dialog cannot be
        // cancelled that button is the only way out. On the UI thread, runOnUiThread runs the
        // dialog code at once and lock() then holds that thread, so callers are expected to run on
        // a worker thread.
        if (mActivity != null) {
            final MutexLock lock = MutexLock.createLock();
            final Activity activity = mActivity;
            mActivity.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
                    builder.setMessage(ResourceUtil
                            .getString("hsp.common.error.autologin.message"));
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            ResourceUtil.getString("hsp.common.alert.positive.button"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    lock.unlock();
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            });

            lock.lock();
        }
    }

    public static void showLoginAlert(Activity mActivity, HSPResult result){
        Log.d(TAG, "showLoginAlert : " + result);
        // The message comes from HSPResultUtil for this result and is built before the activity
        // check. The caller is held by the same pattern as showAutoLoginAlert until OK is pressed.
        String message = HSPResultUtil.getErrorMessage(result);

        if (mActivity != null) {
            final MutexLock lock = MutexLock.createLock();
            final Activity activity = mActivity;
            mActivity.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(ResourceUtil.getString("hsp.common.alert.title"));
                    builder.setMessage(message);
                    builder.setCancelable(false);
                    builder.setPositiveButton(
                            ResourceUtil.getString("hsp.common.alert.positive.button"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    lock.unlock();
                                    dialog.dismiss();
                                }
                            });
                    builder.show();
                }
            });

            lock.lock();
        }
    }

    public static void showPunishAlert(Activity mActivity) {
        Log.d(TAG, "showPunishAlert");
        if (mActivity != null) {
            // The caller stays blocked until close is pressed or, after detail, until the
            // punishment web view is closed. In the detail case, onClose of the UI listener
            // releases the lock.
            final MutexLock lock = MutexLock.createLock();
            final Activity activity = mActivity;
            mActivity.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setCancelable(false);
                    builder.setMessage(ResourceUtil.getString("hsp.auth.punished.member.alert"));

                    builder.setPositiveButton(ResourceUtil.getString("hsp.common.close"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    lock.unlock();
                                    dialog.dismiss();
                                }
                            });

                    builder.setNegativeButton(ResourceUtil.getString("hsp.common.detail"),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The reason URL carries the member number as sno and the game
                                    // number as gameNo, both added by makeRequestURLString to the
                                    // URL from LncInfoManager.
                                    Map<String, String> params = new LinkedHashMap<String, String>();
                                    params.put("sno", Long.toString(HSPCore.getInstance().getMemberNo()));
                                    params.put("gameNo", Integer.toString(HSPCore.getInstance().getGameNo()));
                                    String message = StringUtil.makeRequestURLString(LncInfoManager.getPunishReasonUrl(), params);

                                    HSPUiUri uri = HSPUiFactory.getUiUri("webview");
                                    uri.setParameter("weburl", message);
                                    uri.setParameter("_gnbShow", "false");
                                    // The listener is added before the web view launches, so its
                                    // close is caught. Only onClose does any work.
                                    HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
                                        /**
                                         * Window 가 Show 되면 불리게 되는 callback.
                                         */
                                        public void onShow() {

                                        }

                                        /**
                                         * Window 가 Hide 되면 불리게 되는 callback.
                                         */
                                        public void onHide() {

                                        }

                                        /**
                                         * Window 가 Close 되면 불리게 되는 callback.
                                         */
                                        public void onClose() {
                                            lock.unlock();
                                        }

                                        /**
                                         * 디바이스가 회전된 경우에 사용된다. 디바이스 현재 방향의 Rotation 값을 parameter로 전달받는다.
                                         *
                                         * @param rotation - OnOrientationChange 의 값.
                                         */
                                        public void onRotate(final int rotation) {

                                        }

                                        /**
                                         * 유저의 interaction. Touch, Key Event 가 발생할때 마다 불리는 callback.
                                         */
                                        public void onUserInteraction() {

                                        }
                                    });
                                    // The dialog is dismissed before launching, and the lock is
                                    // not released here; release waits for the web view to close.
                                    dialog.dismiss();
                                    HSPUiLauncher.getInstance().launch(uri);
                                }
                            });

                    builder.show();
                }
            });

            lock.lock();
        }
    }

    /**
     * Order matters: the ixrorio Japan check must come before the naver check, and both before the
     * Toast and KR branches, since a ixrorio JP naver user must take the JP flow.
     */
    public static HSPResult silosLogin(Activity mActivity, boolean manualLogin) {
        // The stored provider comes from the same default preference key that initialize() reads.
        String loginIdP = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);
        if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
            return silosLoginNeoIxrorioJP(mActivity, manualLogin);
        } else if (HSPServiceDomain.isIxrorio() && "naver".equals(loginIdP)) {
            return silosLoginNeo(mActivity, manualLogin);
        } else if(HSPServiceDomain.isObdaNo()) {
            return silosLoginToast(mActivity, manualLogin);
        } else if (HSPServiceDomain.isIxrorio()) {
            return silosLoginIxrorioKorea(mActivity, manualLogin);
        } else {
            return silosLoginNeo(mActivity, manualLogin);
        }
    }

    /**
     * For ixrorio, a failing recommendation call aborts with 4105 before any login attempt; guest
     * logs in directly. A ixrorio domain with naver skips auto login through code 16385, so it
     * goes straight to the login view.
     */
    public static HSPResult silosLoginAPI(Activity mActivity, String oAuthProvider) {
        Log.d(TAG, "silosLoginAPI(oAuthProvider=" + oAuthProvider);
        HSPResult result;
        if (checkSilosConnector()) {
            if("ixrorio".equals(oAuthProvider)) {
                HandleResponse response = mSilosConnectorApi.getRecommendLoginType();
                // Only the call's status is checked; the recommended type it returns is not used
                // here.
                if (response.getResultCode() != 0) {
                    return HSPResult.getResult("LOGINSERVICE", 4105);
                }
            } else if ("guest".equals(oAuthProvider)) {
                return guestLogin();
            }

            if(HSPServiceDomain.isIxrorio() && "naver".equals(oAuthProvider)){
                result = HSPResult.getResult("LOGINSERVICE", 16385);
            }else {
                result = idpAutoLogin(mActivity);
            }

            // Any failed auto login, including the 16385 skip, falls back to the provider-aware
            // login view and blocks until it closes.
            if (!result.isSuccess()) {
                result = launchAuthView(AuthViewType.LOGIN, oAuthProvider);
            }
        } else {
            result = getNotInitializedResult();
        }
        return result;
    }

    /**
     * Chooses a path from a login type: 3 when the connector holds login auth data, otherwise the
     * type the connector recommends. For global domains with saved guest data, a successful guest
     * login returns first. The manual flag and the enforced and hold IdP flags then pick between
     * the login view, the welcome view, device login and IdP auto login.
     */
    private static HSPResult silosLoginIxrorioKorea(Activity mActivity, boolean manualLogin) {
        HSPResult result;
        if (checkSilosConnector()) {
            boolean isEnforcedIdpLogin = LncInfoManager.isEnforcedIdpLogin();
            boolean isHoldIdpLogin = LncInfoManager.isHoldIdpLogin();

            int loginType;
            if(mSilosConnectorApi.hasLoginAuthData()) {
                loginType = 3;
            } else {
                if(HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()) {
                    HandleResponse response = mSilosConnectorApi.guestLogin();
                    if(response.getResultCode() == 0) {
                        return getHSPResult(response);
                    }
                }
                HandleResponse response = mSilosConnectorApi.getRecommendLoginType();
                if(response.getResultCode() != 0) {
                    // A failed recommendation is returned as converted, and no view is shown.
                    return getHSPResult(response);
                }
                // The recommended type is read from the response data, which the cast requires to
                // be an Integer.
                loginType = (Integer) response.getResultData();
            }

            Log.i(TAG,"silosLogin(manualLogin=" + manualLogin + ",enforcedIdpLogin=" + isEnforcedIdpLogin
                    + ",holdIdpLogin=" + isHoldIdpLogin + ",loginType=" + loginType
                    + ")");

            // Manual login may show views. Non-manual login below only tries silent logins and
            // otherwise returns 4105.
            if (manualLogin) {
                if (isEnforcedIdpLogin) {
                    switch (loginType) {
                        case 0:
                        case 1:
                        case 2:
                            // Under enforced IdP login, types 0 to 2 all go to the login view;
                            // neither the welcome view nor device login is offered.
                            result = launchAuthView(AuthViewType.LOGIN);
                            break;
                        case 3:
                            result = idpAutoLogin(mActivity);
                            if (!result.isSuccess()) {
                                int errCode = result.getCode();
                                Log.d(TAG, "idpAutoLogin failed: " + result);
                                // Codes -2130706321 and 1310831 keep the failed result as is, with
                                // no alert and no view. Four other codes first show a blocking
                                // alert. Every remaining failure then opens the login view if a
                                // new recommendation call succeeds, and returns 4105 if it does
                                // not.
                                if (errCode != -2130706321
                                        && errCode != 1310831) {
                                    if (errCode == -2130706426
                                            || errCode == 1310726
                                            || errCode == -2130706427
                                            || errCode == 1310725) {
                                        showLoginAlert(mActivity, result);
                                    }
                                    HandleResponse recommendLoginType = mSilosConnectorApi.getRecommendLoginType();
                                    if(recommendLoginType.getResultCode() == 0) {
                                        result = launchAuthView(AuthViewType.LOGIN);
                                    } else {
                                        result = HSPResult.getResult("LOGINSERVICE", 4105);
                                    }
                                }
                            }
                            break;
                        default:
                            Log.e(TAG, "Invalid loginType : " + loginType);
                            result = HSPResult.getResult("LOGINSERVICE", 4105);
                    }
                } else {
                    switch (loginType) {
                        case 0:
                            result = launchAuthView(AuthViewType.WELCOME);
                            break;
                        case 1:
                            // Type 1 logs in by device. A failure other than the two pass-through
                            // codes is shown in an alert but still returned, and no view opens.
                            result = getHSPResult(mSilosConnectorApi.deviceLogin());
                            if (!result.isSuccess() && result.getCode() != -2130706321
                                    && result.getCode() != 1310831) {
                                showLoginAlert(mActivity, result);
                            }
                            break;
                        case 2:
                            result = launchAuthView(AuthViewType.LOGIN);
                            break;
                        case 3:
                            result = idpAutoLogin(mActivity);
                            if (!result.isSuccess()) {
                                int errCode = result.getCode();
                                Log.d(TAG, "idpAutoLogin failed: " + result);
                                if (errCode != -2130706321
                                        && errCode != 1310831) {
                                    if (errCode == -2130706426
                                            || errCode == 1310726
                                            || errCode == -2130706427
                                            || errCode == 1310725) {
                                        showLoginAlert(mActivity, result);
                                    }
                                    HandleResponse recommendLoginType = mSilosConnectorApi.getRecommendLoginType();
                                    if(recommendLoginType.getResultCode() == 0) {
                                        // After a failed auto login without enforcement, the hold
                                        // IdP flag decides between the login view and the welcome
                                        // view.
                                        if (isHoldIdpLogin) {
                                            result = launchAuthView(AuthViewType.LOGIN);
                                        } else {
                                            result = launchAuthView(AuthViewType.WELCOME);
                                        }
                                    } else {
                                        result = HSPResult.getResult("LOGINSERVICE", 4105);
                                    }
                                }
                            }
                            break;
                        default:
                            Log.e(TAG, "Invalid loginType : " + loginType);
                            result = HSPResult.getResult("LOGINSERVICE", 4105);
                    }
                }
            } else {
                // For silent login with enforcement, only type 3 tries IdP auto login. Without
                // enforcement, type 1 also tries device login. For example, type 0 without
                // enforcement returns 4105.
                if (isEnforcedIdpLogin) {
                    switch (loginType) {
                        case 3:
                            result = idpAutoLogin(mActivity);
                            break;
                        default:
                            Log.d(TAG, "logged out/reset device : login type = " + loginType);
                            result = HSPResult.getResult("LOGINSERVICE", 4105);
                    }
                } else {
                    switch (loginType) {
                        case 1:
                            result = getHSPResult(mSilosConnectorApi.deviceLogin());
                            break;
                        case 3:
                            result = idpAutoLogin(mActivity);
                            break;
                        default:
                            Log.d(TAG, "logged out/reset device : login type = " + loginType);
                            result = HSPResult.getResult("LOGINSERVICE", 4105);
                    }
                }
            }
        } else {
            result = getNotInitializedResult();
        }
        return result;
    }

    /**
     * There is no login type here. IdP auto login runs first whenever the global guest shortcut
     * does not return.
     */
    private static HSPResult silosLoginNeo(Activity mActivity, boolean manualLogin) {
        Log.d(TAG,"silosLoginNeo(manualLogin=" + manualLogin);
        HSPResult result;
        if (checkSilosConnector()) {
            boolean isEnforcedIdpLogin = LncInfoManager.isEnforcedIdpLogin();
            boolean isHoldIdpLogin = LncInfoManager.isHoldIdpLogin();

            if(HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()) {
                HandleResponse response = mSilosConnectorApi.guestLogin();
                if(response.getResultCode() == 0) {
                    return getHSPResult(response);
                }
            }

            Log.i(TAG,"silosLoginNeo(manualLogin=" + manualLogin + ",enforcedIdpLogin=" + isEnforcedIdpLogin
                    + ",holdIdpLogin=" + isHoldIdpLogin);

            result = idpAutoLogin(mActivity);
            if (!result.isSuccess()) {
                int errCode = result.getCode();
                Log.d(TAG, "idpAutoLogin failed: " + result);
                if (errCode != -2130706321
                        && errCode != 1310831) {
                    if (errCode == -2130706426
                            || errCode == 1310726
                            || errCode == -2130706427
                            || errCode == 1310725) {
                        showLoginAlert(mActivity, result);
                    }

                    // After a failure other than the two pass-through codes, manual login opens
                    // the login view when IdP login is enforced or held, and the welcome view
                    // otherwise. Silent login returns 4105.
                    if(manualLogin) {
                        if (isEnforcedIdpLogin) {
                            result = launchAuthView(AuthViewType.LOGIN);
                        } else {
                            if (isHoldIdpLogin) {
                                result = launchAuthView(AuthViewType.LOGIN);
                            } else {
                                result = launchAuthView(AuthViewType.WELCOME);
                            }
                        }
                    } else {
                        result = HSPResult.getResult("LOGINSERVICE", 4105);
                    }
                }
            }
        }
        else {
            result = getNotInitializedResult();
        }
        return result;
    }

    private static HSPResult silosLoginNeoIxrorioJP(Activity mActivity, boolean manualLogin) {
        Log.d(TAG,"silosLoginNeo(manualLogin=" + manualLogin);

        HSPResult result;
        if (checkSilosConnector()) {
            boolean isEnforcedIdpLogin = LncInfoManager.isEnforcedIdpLogin();
            boolean isHoldIdpLogin = LncInfoManager.isHoldIdpLogin();

            if(HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()) {
                HandleResponse response = mSilosConnectorApi.guestLogin();
                if(response.getResultCode() == 0) {
                    return getHSPResult(response);
                }
            }

            Log.i(TAG,"silosLoginNeo(manualLogin=" + manualLogin + ",enforcedIdpLogin=" + isEnforcedIdpLogin
                    + ",holdIdpLogin=" + isHoldIdpLogin);

            // Auto login is tried only when the connector's extra data is non-empty. With no extra
            // data, manual login shows the welcome view and silent login returns 4105.
            if(!StringUtil.isEmpty(mSilosConnectorApi.getExtraData())){
                result = loginWithRetryAutoLoginIxrorioJp(mActivity);
                if (!result.isSuccess()) {
                    int errCode = result.getCode();
                    Log.d(TAG, "idpAutoLogin last failed: " + result);
                    if (errCode != -2130706321
                            && errCode != 1310831) {
                        if (errCode == -2130706426
                                || errCode == 1310726
                                || errCode == -2130706427
                                || errCode == 1310725) {
                            showLoginAlert(mActivity, result);
                        }

                        // For manual login with hold IdP login set, the failed auto-login result
                        // is kept. Otherwise the last provider from lastOAuthProvider is retried,
                        // either through an alert and the login view or through a guest login. A
                        // provider outside that set gives a null result.
                        if (manualLogin) {
                            if (!isHoldIdpLogin) {
                                result = loginWithRetryLogin(mActivity, lastOAuthProvider());
                            }
                        } else {
                            result = HSPResult.getResult("LOGINSERVICE", 4105);
                        }
                    }
                }
            } else {
                if(manualLogin) {
                    result = launchAuthView(AuthViewType.WELCOME);
                } else {
                    result = HSPResult.getResult("LOGINSERVICE", 4105);
                }
            }
        }
        else {
            result = getNotInitializedResult();
        }
        return result;
    }

    /**
     * Follows the same decision table as silosLoginNeo; the two differ only in their log text.
     */
    private static HSPResult silosLoginToast(Activity mActivity, boolean manualLogin) {
        Log.d(TAG,"silosLoginToast(manualLogin=" + manualLogin);
        HSPResult result;
        if (checkSilosConnector()) {
            boolean isEnforcedIdpLogin = LncInfoManager.isEnforcedIdpLogin();
            boolean isHoldIdpLogin = LncInfoManager.isHoldIdpLogin();

            if(HSPServiceDomain.isGlobalGame() && mSilosConnectorApi.hasGuestLoginAuthData()) {
                HandleResponse response = mSilosConnectorApi.guestLogin();
                if(response.getResultCode() == 0) {
                    return getHSPResult(response);
                }
            }

            Log.i(TAG,"silosLoginNeo(manualLogin=" + manualLogin + ",enforcedIdpLogin=" + isEnforcedIdpLogin
                    + ",holdIdpLogin=" + isHoldIdpLogin);

            result = idpAutoLogin(mActivity);
            if (!result.isSuccess()) {
                int errCode = result.getCode();
                Log.d(TAG, "idpAutoLogin failed: " + result);

                if (errCode != -2130706321
                        && errCode != 1310831) {
                    if (errCode == -2130706426
                            || errCode == 1310726
                            || errCode == -2130706427
                            || errCode == 1310725) {
                        showLoginAlert(mActivity, result);
                    }

                    if(manualLogin) {
                        if (isEnforcedIdpLogin) {
                            result = launchAuthView(AuthViewType.LOGIN);
                        } else {
                            if (isHoldIdpLogin) {
                                result = launchAuthView(AuthViewType.LOGIN);
                            } else {
                                result = launchAuthView(AuthViewType.WELCOME);
                            }
                        }
                    } else {
                        result = HSPResult.getResult("LOGINSERVICE", 4105);
                    }
                }
            }
        }
        else {
            result = getNotInitializedResult();
        }
        return result;
    }

    public static HSPResult silosMappingToAccount(HSPMappingType type){
        Log.d(TAG, "silosMappingToAccount()");
        // TOAST maps through the email mapping view, and every other type through the general
        // mapping view. Both block until the view publishes.
        return checkSilosConnector() ? ( (type.equals(HSPMappingType.TOAST)) ? launchAuthView(AuthViewType.MAPPING_EMAIL) : launchAuthView(AuthViewType.MAPPING) ) : getNotInitializedResult();
    }

    public static HSPResult silosOAuthLogin(Activity mActivity, String oAuthProvider, OAuthData oAuthData) {
        Log.i(TAG,"silosOAuthLogin(oAuthProvider= " + oAuthProvider + ", oAuthData=" + oAuthData + ")");
        HSPResult result = null;
        // With saved login auth data, IdP auto login is tried first and returned if it succeeds.
        // Any failure, after an alert for the four alert codes, falls through to loginByOAuth with
        // the caller's provider and data; type 7 only marks that no auto login was tried. Without
        // a connector, result is never assigned and null is returned.
        if (checkSilosConnector()) {
            int loginType;
            if(mSilosConnectorApi.hasLoginAuthData()) {
                loginType = 3;
            } else {
                loginType = 7;
            }

            Log.i(TAG,"silosOAuthLogin(" + "oAuthProvider=" + oAuthProvider + ",oAuthData=" + oAuthData
                    + ",loginType=" + loginType + ")");

            if (loginType == 3) {
                result = idpAutoLogin(mActivity);
                if (result.isSuccess()) {
                    return result;
                }
                int errCode = result.getCode();
                Log.d(TAG, "idpAutoLogin failed: " + result);
                if (errCode != -2130706321
                        && errCode != 1310831
                        && (errCode == -2130706426
                        || errCode == 1310726
                        || errCode == -2130706427
                        || errCode == 1310725)) {
                    showLoginAlert(mActivity, result);
                }
            }

            result = loginByOAuth(oAuthProvider, oAuthData);
        }
        return result;
    }

    public static HSPResult silosToastAndAutoLoginAPI(
            Activity mActivity, String oAuthProvider, boolean isAutoAttempt) {
        Log.d(TAG, "silosToastLoginAPI(oAuthProvider=" + oAuthProvider);
        HSPResult result;
        // guest logs in directly. For other providers, when auto login is not allowed, a 4106
        // result, which is not a success, opens the Toast login view straight away. When auto
        // login is allowed, only a failed auto login opens it.
        if (checkSilosConnector()) {
            if("guest".equals(oAuthProvider)) {
                result = guestLogin();
            } else {
                if(!isAutoAttempt){
                    result = HSPResult.getResult("LOGINSERVICE", 4106);
                } else {
                    result = idpAutoLogin(mActivity);
                }

                if (!result.isSuccess()) {
                    result = launchToastAuthView(AuthViewType.LOGIN, oAuthProvider);
                }
            }
        } else {
            result = getNotInitializedResult();
        }
        return result;
    }

    public static HSPResult silosToastLoginAPI(Activity mActivity, String oAuthProvider) {
        // Same as the three-argument form with auto login allowed.
        return silosToastAndAutoLoginAPI(mActivity, oAuthProvider, true);
    }

    public static HSPResult toastMappingToAccount(HSPMappingType type){
        Log.d(TAG, "toastMappingToAccount()");
        return checkSilosConnector() ? launchToastMappingView(type) : getNotInitializedResult();
    }

    public static HSPResult toastMappingToAccount(HSPMappingType type, String mappingOverwriteYN){
        Log.d(TAG, "toastMappingToAccount()");
        return checkSilosConnector() ? launchToastMappingView(type, mappingOverwriteYN) : getNotInitializedResult();
    }

    public static HSPResult toastMappingToAccount(String oAuthProvider, boolean mappingOverwriteYN, String tokenUrl) {
        Log.d(TAG, "toastMappingToAccount(authType= " + oAuthProvider + ", tokenUrl=" + tokenUrl);
        HSPResult result;
        if (checkSilosConnector()) {
            // Runs the token-URL flow with the MAPPING or OVERWRITE_MAPPING type chosen by the
            // flag, then blocks on the lock in the same way as login(Activity, String, String).
            initLoginResult();
            Log.d(TAG, "isLoginProcessing :: " + LoginService.getLoginService().isLoginProcessing());
            LoginService.getLoginService().setIsLoginProcessing(true);
            if (mappingOverwriteYN) {
                HSPLoginUtil.loginByOAuthWithTokenUrl(tokenUrl, HSPLoginUtil.LoginType.OVERWRITE_MAPPING);
            } else {
                HSPLoginUtil.loginByOAuthWithTokenUrl(tokenUrl, HSPLoginUtil.LoginType.MAPPING);
            }

            if (mManualLoginlock != null) {
                Log.w(TAG, "ManualLoginlock before");
                mManualLoginlock.lock();
            } else {
                Log.e(TAG, "ManualLoginlock is not initialized");
            }

            Log.w(TAG, "getLoginResult before");
            result = getLoginResult();
        }
        else {
            result = getNotInitializedResult();
        }
        return result;
    }

    public static void transferAccount(HSPCore.HSPTransferkeyCB transferkeyCB, String transferkeyExtraParams) {
        // Without a connector, the callback gets 4101 with the caller's extra parameters echoed
        // back.
        if(checkSilosConnector()) {
            mSilosConnectorApi.transferAccount(transferkeyCB, transferkeyExtraParams);
        } else {
            transferkeyCB.onTransferkeyResult(getNotInitializedResult(), transferkeyExtraParams);
        }
    }

    public static HSPResult updateLoginStatus() {
        Log.d(TAG, "updateLoginStatus()");
        // Unlike the login calls, the status result is only returned and is never published
        // through setLoginResult.
        HSPResult result;
        if (checkSilosConnector()) {
        // 카카오 게임의 경우는 idplogin과 update status가 필요한 경우는 데이터를 넣어준다.
            if (HSPServiceDomain.isKakaoGame() || HSPServiceDomain.isGreeGame() || ( HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("band")) || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) || (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("91"))) {
                LoginService.IdpData idpData = LoginService.getLoginService().getIdpData();
                if (idpData.getResultCode() >= 0) {
                    result = getHSPResult(mSilosConnectorApi.updateLoginStatus(idpData.getIdpDataMap()));
                } else {
                    result = HSPResult.getResult("LOGINSERVICE", idpData.getResultCode());
                }
            } else {
                // Other domains call getIdpData(null, null). A null answer updates with no map,
                // and a negative code becomes the result without calling the connector.
                LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);
                if (idpData == null) {
                    result = getHSPResult(mSilosConnectorApi.updateLoginStatus(null));
                } else if (idpData.getResultCode() >= 0) {
                    result = getHSPResult(mSilosConnectorApi.updateLoginStatus(idpData.getIdpDataMap()));
                } else {
                    result = HSPResult.getResult("LOGINSERVICE", idpData.getResultCode());
                }
            }
        } else {
            result = getNotInitializedResult();
        }
        return result;
    }

    /**
     * 계정 탈퇴를 수행한다.
     * @return 실행 결과를 담은 {@link HSPResult}
     */
    static HSPResult withdrawAccount() {
        Log.d(TAG, "withdrawAccount()");
        HSPResult hspResult;
        // As in logout, LoginService withdraws only after the connector succeeds, and its result
        // then replaces the connector's.
        if (checkSilosConnector()) {
            hspResult = getHSPResult(mSilosConnectorApi.withdrawAccount());
            if(hspResult.isSuccess()){
                hspResult = LoginService.getLoginService().withdrawAccount();
            }
        } else {
            hspResult = getNotInitializedResult();
        }
        return hspResult;
    }

    /**
     * View kinds for launchAuthView, launchAuthView2 and lastLaunchAuthViewIxrorioJp.
     * MAPPING_FACEBOOK is handled by none of them and yields 4105; facebook mapping goes through
     * getFacebookMappingUri.
     */
    private enum AuthViewType {
        WELCOME,
        LOGIN,
        MAPPING,
        MAPPING_EMAIL,
        MAPPING_FACEBOOK;
    }
}
