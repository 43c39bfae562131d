/*
 * Sends account requests to the login server and records their results locally. Each server-facing
 * method builds one request object from the inherited loginInfo and device fields, the stored
 * auto-login token, the guest UUID and the shared BI block, then loads the answer. Synchronous
 * calls go through HSPMashupService; the transfer-key and transfer-account calls go asynchronously
 * through MashupMessageUtil. On status 0, the login-changing methods rewrite loginInfo, save or
 * clear stored auth data and the guest UUID, write provider preferences and move the internal
 * state online. getClientId and getOAuthProvider choose the IdP from the service domain and the
 * stored "login.oauthprovider" preference.
 */
package com.ixrorio.hspls.api;

import android.os.Build;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.DefaultMemberResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginMemberInfo;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.SimpleJsonParser;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.LoginReqCommonData;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetRecommendLoginType;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetTransferKey;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastLogout;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.request.ReqToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.request.ReqTransferAccount;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqBiData;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthData;
import com.ixrorio.hsp.xdr.hsp13.request.ToastLoginReqOAuthProfile;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetRecommendLoginType;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetTransferKey;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastAutoLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastCheckLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGetDefaultMemberNo;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastGuestLogin;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLoginByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastLogout;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastReMappingByOAuth;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastResetDevice;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastSetOnline;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastUpdateLoginStatus;
import com.ixrorio.hsp.xdr.hsp13.response.AnsToastWithdrawAccount;
import com.ixrorio.hsp.xdr.hsp13.response.AnsTransferAccount;
import com.ixrorio.hsp.xdr.hsp13.response.ToastLoginAnsMemberData;
import com.ixrorio.hspls.HandleResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Relies on fields inherited from SilosConnectorApi: loginInfo, mServiceDomain, mGameNo, mClientId
 * and the device identifiers. Every request below reads these, and loginInfo is where successful
 * answers record the member, the login status and the login type.
 */
public class ToastSilosConnectorApi extends SilosConnectorApi {
    private static final String TAG = "ToastSilosConnectorApi";
    /**
     * Static, so all instances share one BI block. Each constructor call replaces it, and every
     * request below attaches this same object. setAdIdToBiData writes its reserved field, which
     * then goes with every later request until the next constructor call.
     */
    private static ToastLoginReqBiData silosBiData = new ToastLoginReqBiData();

    public ToastSilosConnectorApi() {
        // Builds the BI block before any request method can run, so requests made through an
        // instance carry device data rather than the empty object the field starts with.
        initSilosBiData();
    }

    /**
     * Client id rules: NE games choose by the stored provider, falling back to band when band
     * login is enabled and otherwise to neid; a stored "guest" maps to band or ixrorio; any other
     * stored provider is looked up directly. Ixrorio-domain toast games use the ixrorio IDP, toast
     * games the toast IDP, and every other domain gets null.
     */
    private String getClientId() {
        if (HSPServiceDomain.isNeGame()) {
            String oAuthProvider = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);

            if (StringUtil.isEmpty(oAuthProvider)) {
                if (HSPServiceDomain.isIdpLogin("band")) {
                    Log.d(TAG, "@@@ getClientId(OAuthProvider.BAND) :" + LncInfoManager.getIdpClientId("band"));
                    return LncInfoManager.getIdpClientId("band");
                } else {
                    Log.d(TAG, "@@@ getClientId(OAuthProvider.NEID) :" + LncInfoManager.getIdpClientId("neid"));
                    return LncInfoManager.getIdpClientId("neid");
                }
            } else if ("guest".equals(oAuthProvider)) {
                if (HSPServiceDomain.isIdpLogin("band")) {
                    Log.d(TAG, "@@@ OAuthProvider.GUEST getClientId(OAuthProvider.BAND) :" + LncInfoManager.getIdpClientId("band"));
                    return LncInfoManager.getIdpClientId("band");
                } else {
                    Log.d(TAG, "@@@ OAuthProvider.GUEST getClientId(OAuthProvider.IXRORIO) :" + LncInfoManager.getIdpClientId("ixrorio"));
                    return LncInfoManager.getIdpClientId("ixrorio");
                }
            } else
                return LncInfoManager.getIdpClientId(oAuthProvider);
        } else if (HSPServiceDomain.isIxrorio() && LncInfoManager.isObdaNo()) {
            return LncInfoManager.getIdpInfo("ixrorio").getClientId();
        } else if (HSPServiceDomain.isObdaNo()) {
            return LncInfoManager.getIdpInfo("toast").getClientId();
        }

        return null;
    }


    // only toast guest uuid method
    private String getGuestUUID() {
        // Returns null when no guest UUID is stored. After a successful mapping or a reset deletes
        // the UUID, requests that set clientUUID from here send none.
        return (GuestLoginDataManager.hasGuestLoginUUID()) ? GuestLoginDataManager.loadGuestLoginUUIDNeo() : null;
    }


    /**
     * Follows the same domain order as getClientId but returns a provider name instead of a client
     * id. For NE games a stored value is returned as is, including "guest"; an empty one becomes
     * band when band login is on, otherwise neid. Both toast-side branches return "toast", and any
     * other domain gets null. A null result leaves every credential branch in loginByOAuth
     * unmatched. Example: an NE game with nothing stored and band login off yields "neid".
     */
    private String getOAuthProvider() {
        if (HSPServiceDomain.isNeGame()) {
            String oAuthProvider = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);
            if (StringUtil.isEmpty(oAuthProvider)) {
                if (HSPServiceDomain.isIdpLogin("band")) {
                    oAuthProvider = "band";
                } else {
                    oAuthProvider = "neid";
                }
            }
            return oAuthProvider;
        } else if (HSPServiceDomain.isIxrorio() && LncInfoManager.isObdaNo()) {
            return "toast";
        } else if (HSPServiceDomain.isObdaNo())
            return "toast";

        return null;
    }


    /**
     * Collects a fresh BI block on every call from the device UDID, OS release, model, carrier,
     * game version, market code, SDK version, network type, local IP and country. The local
     * variable shadows the static field, so calling this does not change what requests send; in
     * this class only initSilosBiData stores the result. The reserved field is not assigned here.
     */
    public static ToastLoginReqBiData getSilosBiData() {
        ToastLoginReqBiData silosBiData = new ToastLoginReqBiData();
        silosBiData.gameUUID = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
        // deviceIdentifier reuses the UDID read for gameUUID, so both fields always carry the same
        // value.
        silosBiData.deviceIdentifier = silosBiData.gameUUID;
        silosBiData.deviceOS = Build.VERSION.RELEASE;
        silosBiData.deviceModel = Build.MODEL;
        silosBiData.telecom = NetworkUtil.getNetworkOperatorName();
        silosBiData.gameClientVersion = HSPCore.getInstance().getGameVersion();
        silosBiData.marketCode = HSPCore.getInstance().getConfiguration().getMarketCode();
        silosBiData.hspVersion = HSPUtil.getHSPVersion();
        silosBiData.networkingType = DeviceInfoUtil.getNetworkType(ResourceUtil.getContext());
        silosBiData.clientIP = NetworkUtil.getLocalIpAddress();
        silosBiData.osNo = 2; // Android
        silosBiData.countryCode = LocaleUtil.getCountry();
        return silosBiData;
    }

    /**
     * Fetches the ad id through HSPSilosService first, then replaces the shared block. When the
     * new block's reserved field is null, setAdIdToBiData(null) fills it with a JSON map holding
     * the stored EXTERNAL_DEVICEID preference.
     */
    private void initSilosBiData() {
        Log.i(TAG, "initSilosBiData: ");
        HSPSilosService.getAdId();
        silosBiData = getSilosBiData();
        if(silosBiData.reserved == null) {
            setAdIdToBiData(null);
        }
    }

    /**
     * Tells createInfoByLoginTp which kind of answer a member record comes from. That method
     * compares only against LOGINBYOAUTH's value, so AUTO and UPDATE are treated the same there.
     */
    public enum ServerLoginType {
        AUTO(1),
        UPDATE(2),
        LOGINBYOAUTH(3);

        private final int mValue;

        ServerLoginType(int v) {
            mValue = v;
        }

        public int getValue() {
            return mValue;
        }
    }

    /**
     * Fills the shared request part from loginInfo.sessionId and the inherited device fields, with
     * osNo fixed to 2. Only getRecommendLoginType calls it, and that method overwrites
     * loginInfo.sessionId on status 0. Each call therefore sends the session id returned by the
     * previous successful call.
     */
    private void setCommonData(LoginReqCommonData commonData) {
        commonData.sessionID = loginInfo.sessionId;
        commonData.serviceDomain = mServiceDomain;
        commonData.machineID = mMachineID;
        commonData.mac = mMacAddress;
        commonData.udid = mDeviceId;
        commonData.gameNo = mGameNo;
        commonData.osNo = 2; // Android
    }

    /**
     * Joins a prefix, the inherited mClientId (not getClientId) and the stored auto-login token
     * with "^". NE games use the prefix neo and every other domain uses toast. Example: a toast
     * domain with client id c1 and token t9 gives "toast^c1^t9". Without stored auth data the
     * result is the empty string.
     */
    @Override
    public String getSessionAuthData() {
        Log.i(TAG, "getSessionAuthData()");

        if (AuthDataManager.loadLoginAuthDataNeo() == null)
            return "";

        String symbol = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
        if (HSPServiceDomain.isNeGame())
            return "neo^" + mClientId + "^" + symbol;

        return "toast^" + mClientId + "^" + symbol;
    }

    /**
     * Asks the server which login type to offer. The response always carries the status, the
     * message and the recommended type, even when the status is non-zero. In that case loginInfo
     * is left untouched.
     */
    @Override
    public HandleResponse getRecommendLoginType() {
        Log.i(TAG, "getRecommendLoginType()");
        HandleResponse handleResponse;

        try {
            handleResponse = new HandleResponse();

            ReqGetRecommendLoginType req = new ReqGetRecommendLoginType();
            HSPMashupService.makeHeader(req.header);
            setCommonData(req.commonData);
            byte[] body = HSPMashupService.requestSync(req.Save());

            AnsGetRecommendLoginType ans = new AnsGetRecommendLoginType();
            ans.Load(body, 0);

            // On success the session id, recommended type, last IdP user id and default nickname
            // go into loginInfo. The session id saved here is what setCommonData sends on the next
            // call.
            if (ans.header.status == 0) {
                loginInfo.sessionId = ans.sessionID;
                loginInfo.loginType = ans.loginTypeRecommendedByServer;
                loginInfo.lastLoginIDPUserID = ans.lastLoggedInIDPUserID;
                loginInfo.defaultNickname = ans.defaultNickname;
            }

            handleResponse.setResultCode(ans.header.status);
            handleResponse.setResultString(ans.returnMessage);
            handleResponse.setResultData(ans.loginTypeRecommendedByServer);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            handleResponse = getErrorMessage(e);
        }

        return handleResponse;
    }

    /**
     * Returns null both when the server answers non-zero and when the request throws, because
     * getDefaultMemberResult returns null in both cases. The false argument means the device ids
     * are read without the saveIdfa option.
     */
    @Override
    public String getDefaultNickname() {
        DefaultMemberResult ans = getDefaultMemberResult(false);
        if (ans != null)
            return ans.defaultNickname;

        return null;
    }

    /**
     * Returns the stored auto-login token, or the empty string when no auth data is saved.
     */
    @Override
    public String getExtraData() {
        return (AuthDataManager.loadLoginAuthDataNeo() != null) ? AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken() : "";
    }

    @Override
    public boolean hasGuestLoginAuthData() {
        return GuestLoginDataManager.hasGuestLoginUUID();
    }

    @Override
    public void deleteGuestLoginAuthData() {
        GuestLoginDataManager.deleteGuestLoginUUID();
    }

    @Override
    public boolean hasLoginAuthData() {
        return AuthDataManager.hasLoginAuthDataNeo();
    }


    /**
     * Requests a transfer key for the logged-in member. The method returns before the answer
     * arrives and reports only through the callback, which may be null, in which case the result
     * is dropped.
     */
    @Override
    public void getTransferkey(final HSPCore.HSPTransferkeyCB callback) {
        Log.i(TAG, "getTransferkey()");

        // Caps the configured validity at 86000 before it is sent. Example: a configured 90000
        // becomes 86000, while 3600 is sent unchanged.
        int validTime = HSPConfiguration.getInstance(ResourceUtil.getContext()).getTransferKeyValidTime();
        if (validTime > 86000) {
            validTime = 86000;
        }
        Log.d(TAG, "Configuration valideTime : " + validTime);
        // Runs when the answer arrives. A transport success reports the answer's own status and
        // key, so a non-zero server status still reaches the callback with whatever key the answer
        // loaded. A transport failure reports the transport code with a null key.
        HSPUiResHandler handler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object userData, HSPResult rsp, byte[] body) {
                final HSPResult result = rsp;
                if (result.isSuccess()) {
                    AnsGetTransferKey ans = new AnsGetTransferKey();
                    MashupMessageUtil.load(ans, body);

                    if (callback != null)
                        callback.onTransferkeyResult(HSPResult.getResult("MASHUP", ans.header.status), ans.transferKey);
                } else {
                    if (callback != null)
                        callback.onTransferkeyResult(HSPResult.getResult("MASHUP", result.getCode()), null);
                }
            }
        };

        ReqGetTransferKey req = new ReqGetTransferKey();
        MashupMessageUtil.makeHeader(req.header);
        // Needs a completed login. If loginInfo.loginMemberInfo is null, this line throws before
        // anything is sent, and the exception is not caught in this method.
        req.memberNo = loginInfo.loginMemberInfo.memberNo;
        req.gameNo = mGameNo;
        req.validTime = validTime;


        req.reserved = "";

        // Logs only member number, game number and validity; the key itself is not known until the
        // handler runs.
        Log.d(TAG, "getTransferkey send data ("
                + req.memberNo + ","
                + req.gameNo + ","
                + req.validTime + ")");
        // send request
        MashupMessageUtil.request(req, handler);
    }


    /**
     * Links the current account to an IdP and carries the stored auto-login token and any guest
     * UUID with the request. On success the new token replaces the stored one and the guest UUID
     * is deleted. For NE games only, the provider is also saved for later getClientId and
     * getOAuthProvider calls.
     */
    @Override
    public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData) {
        Log.i(TAG, "mapByOAuthToast()");

        HandleResponse handleResponse;
        try {

            handleResponse = new HandleResponse();
            ReqToastMappingByOAuth req = new ReqToastMappingByOAuth();
            HSPMashupService.makeHeader(req.header);

            // "ixrorioEx" is handled as "ixrorio" for the IDP lookup, the profile fetch and the
            // request.
            if ("ixrorioEx".equals(oAuthProvider)) {
                oAuthProvider = "ixrorio";
            }

            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(oAuthProvider);
            // loginProvider decides the credential branch and the provider sent, while idpInfo and
            // the profile fetch keep the caller's name. So on a toast game called with band, the
            // toast branch takes consumer key and secret from band's IDP entry.
            String loginProvider = oAuthProvider;
            if(HSPServiceDomain.isObdaNo()){ // toast games always map with the toast provider
                loginProvider = "toast";
            }

            LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(oAuthProvider, oAuthData);
            // A negative result code or null IdP data leaves oAuthProfile unset. The "ixrorio"
            // branch below replaces any profile built here.
            if (idpData != null && idpData.getResultCode() >= 0) {
                Map<String, String> idpDataMap = idpData.getIdpDataMap();
                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = idpDataMap.get("user_id");
                oAuthProfile.nickname = idpDataMap.get("nickname");
                oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");

                req.oAuthProfile = oAuthProfile;
            }

            // Each provider sends a different credential set. Toast sends the consumer secret,
            // token secret and expiry; band sends only the token; neid adds the refresh token and
            // expiry; ixrorio sends no secret. Any other provider sends no oAuthData at all.
            if ("toast".equals(loginProvider)) {
                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                // If the provider has no IDP entry, idpInfo is null and this dereference throws.
                // The catch below turns that into the error response; the same holds in each
                // branch that reads idpInfo.
                reqOAuthData.consumerKey = idpInfo.getId();
                reqOAuthData.consumerKeySecret = idpInfo.getSecret();
                reqOAuthData.token = oAuthData.oauthToken;
                reqOAuthData.tokenSecret = oAuthData.oauthTokenSecret;
                reqOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                req.oAuthData = reqOAuthData;
            } else if ("band".equals(loginProvider)) {
                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = idpInfo.getId();
                reqOAuthData.consumerKeySecret = idpInfo.getSecret();
                reqOAuthData.token = oAuthData.oauthToken;
                req.oAuthData = reqOAuthData;
            } else if ("neid".equals(loginProvider)) {
                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = idpInfo.getId();
                reqOAuthData.consumerKeySecret = idpInfo.getSecret();
                reqOAuthData.token = oAuthData.oauthToken;
                reqOAuthData.refreshToken = oAuthData.oauthRefreshToken;
                reqOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                req.oAuthData = reqOAuthData;
            } else if ("ixrorio".equals(loginProvider)) {
                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                // For ixrorio the user id travels in OAuthData.extra, not in the IdP profile.
                oAuthProfile.userID = oAuthData.extra; //userId
                req.oAuthProfile = oAuthProfile;

                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = idpInfo.getId();
                reqOAuthData.token = oAuthData.oauthToken;
                req.oAuthData = reqOAuthData;
            }
            req.serviceDomain = mServiceDomain;
            // The client id comes from getClientId, which reads the domain and the stored provider
            // preference rather than this method's argument.
            req.clientID = getClientId();
            // Null once no guest UUID is stored; a guest account being mapped sends its UUID here.
            req.clientUUID = getGuestUUID();
            req.gameNo = mGameNo;
            req.endpoint = "client";
            req.oAuthProvider = loginProvider;
            // Only a stored auth record supplies the token; without one, req.token keeps whatever
            // default the request object has.
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            // bi data
            req.biData = silosBiData;

            byte[] body = HSPMashupService.requestSync(req.Save());

            AnsToastMappingByOAuth ans = new AnsToastMappingByOAuth();
            ans.Load(body, 0);

            // On status 0 the account becomes an IdP login: Status_IDPLogIn, type 3, and member
            // data copied through createLoginMemberInfo, which keeps any earlier reserved value.
            if (ans.header.status == 0) {
                loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();    // idp
                loginInfo.loginType = 3;  // idp type login
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
                loginInfo.lastLoginIDPUserID = ans.memberData.oAuthUserID;

                //Save authorization data
                // Set idp auth data
                AuthDataManager.saveLoginAuthDataNeo(ans.token);
                // Deleting the guest UUID after the new token is saved means later requests send
                // no clientUUID and hasGuestLoginAuthData returns false.
                GuestLoginDataManager.deleteGuestLoginUUID();

                if(HSPServiceDomain.isNeGame()){
                    // Only NE games persist the provider. getClientId and getOAuthProvider read
                    // this key on their next call, so later requests use the newly mapped IdP.
                    PreferenceUtil.savePreference("login.oauthprovider", loginProvider);
                }

                Log.i(TAG, "mapByOAuth() : lastLoginIdType : " + loginInfo.loginMemberInfo.idType);
                // The last provider saved here is the member's idType from the answer, not
                // loginProvider.
                PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", loginInfo.loginMemberInfo.idType);
                // The state is changed only when it is not already online, so an SDK that is
                // already online is left as it is.
                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            }
            // Status, message and member number are reported whatever the status, with memberNo
            // taken from the answer as loaded.
            handleResponse.setResultCode(ans.header.status);
            handleResponse.setResultString(ans.returnMessage);
            handleResponse.setResultData(ans.memberData.memberNo);

            // Only this return path goes through the Ixrorio message replacement; exceptions
            // return the plain error response.
            return replaceIxrorioErrorMessage(handleResponse);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            handleResponse = getErrorMessage(e);
        }
        return handleResponse;
    }


    /**
     * Remapping form that also sends overwriteYN and uses its own request type. Unlike the
     * two-argument form, only the toast provider attaches credentials. It also does not write the
     * "login.oauthprovider" preference, so getClientId keeps using the earlier stored provider.
     */
    @Override
    public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData, String overwriteYN) {
        Log.i(TAG, "mapByOAuthToast() overwriteYN : " + overwriteYN);

        HandleResponse handleResponse;
        try {

            handleResponse = new HandleResponse();
            ReqToastReMappingByOAuth req = new ReqToastReMappingByOAuth();
            HSPMashupService.makeHeader(req.header);

            // Unlike the two-argument mapping, "ixrorioEx" is not renamed here, so the lookup uses
            // the provider exactly as given.
            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(oAuthProvider);
            String loginProvider = oAuthProvider;
            if(HSPServiceDomain.isObdaNo()){ // toast games always map with the toast provider
                loginProvider = "toast";
            }

            // The profile is fetched with the caller's name even when loginProvider has been
            // forced to toast.
            LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(oAuthProvider, oAuthData);
            if (idpData != null && idpData.getResultCode() >= 0) {
                Map<String, String> idpDataMap = idpData.getIdpDataMap();
                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = idpDataMap.get("user_id");
                oAuthProfile.nickname = idpDataMap.get("nickname");
                oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");

                req.oAuthProfile = oAuthProfile;
            }

            // Any provider other than toast (after the override above) sends only the profile and
            // no oAuthData.
            if ("toast".equals(loginProvider)) {
                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = idpInfo.getId();
                reqOAuthData.consumerKeySecret = idpInfo.getSecret();
                reqOAuthData.token = oAuthData.oauthToken;
                reqOAuthData.tokenSecret = oAuthData.oauthTokenSecret;
                reqOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                req.oAuthData = reqOAuthData;
            }

            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.clientUUID = getGuestUUID();
            req.gameNo = mGameNo;
            req.endpoint = "client";
            req.oAuthProvider = loginProvider;
            // Null or empty becomes "N"; any other value, such as "Y", is sent unchanged.
            if (StringUtil.isEmpty(overwriteYN)) {
                req.overwriteYN = "N";
            } else {
                req.overwriteYN = overwriteYN;
            }
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            // bi data
            req.biData = silosBiData;

            byte[] body = HSPMashupService.requestSync(req.Save());

            AnsToastReMappingByOAuth ans = new AnsToastReMappingByOAuth();
            ans.Load(body, 0);

            // Success updates loginInfo exactly as the two-argument mapping does, then saves the
            // last provider before storing the new token and deleting the guest UUID.
            if (ans.header.status == 0) {
                loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();    // idp
                loginInfo.loginType = 3;  // idp type login
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
                loginInfo.lastLoginIDPUserID = ans.memberData.oAuthUserID;

                Log.i(TAG, "mapByOAuth() : lastLoginIdType : " + loginInfo.loginMemberInfo.idType);
                PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", loginInfo.loginMemberInfo.idType);

                //Save authorization data
                // Set idp auth data
                AuthDataManager.saveLoginAuthDataNeo(ans.token);
                GuestLoginDataManager.deleteGuestLoginUUID();

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE)
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
            }
            handleResponse.setResultCode(ans.header.status);
            handleResponse.setResultString(ans.returnMessage);
            handleResponse.setResultData(ans.memberData.memberNo);

            return replaceIxrorioErrorMessage(handleResponse);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            handleResponse = getErrorMessage(e);
        }
        return handleResponse;
    }

    /**
     * Logs in with IdP credentials. The argument picks only the IDP entry and the profile fetch;
     * the credential branch and the provider sent come from getOAuthProvider, that is, from the
     * domain and the stored preference. idpData2 is only logged. On success the guest UUID is
     * deleted, member data keeps the server's reserved value, the access token goes into loginInfo
     * and the state moves online.
     */
    @Override
    public HandleResponse loginByOAuth(String oAuthProvider, OAuthData oAuthData, Map<String, String> idpData2) {
        Log.i(TAG, "loginByOAuthToast: " + oAuthProvider + "|" + "oauthData : " + oAuthData);
        Log.i(TAG, "idpDataMap2 : " + idpData2);

        HandleResponse handleResponse;
        try {
            handleResponse = new HandleResponse();
            ReqToastLoginByOAuth req = new ReqToastLoginByOAuth();

            // "ixrorioEx" is renamed before the IdP lookup, as in mapByOAuth.
            if ("ixrorioEx".equals(oAuthProvider)) {
                oAuthProvider = "ixrorio";
            }

            LncIdpInfo idpInfo = LncInfoManager.getIdpInfo(oAuthProvider);

            LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(oAuthProvider, oAuthData);
            if (idpData != null && idpData.getResultCode() >= 0) {
                Map<String, String> idpDataMap = idpData.getIdpDataMap();
                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = idpDataMap.get("user_id");
                oAuthProfile.nickname = idpDataMap.get("nickname");
                oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");

                req.oAuthProfile = oAuthProfile;
            }

            // When getOAuthProvider returns null (other domains) or a stored "guest", no branch
            // matches and the request carries no oAuthData. Example: an NE game with band stored
            // takes the band branch and sends only the token, even if the argument was neid.
            String loginProviderName = getOAuthProvider();

            if ("toast".equals(loginProviderName)) {
                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = idpInfo.getId();
                reqOAuthData.consumerKeySecret = idpInfo.getSecret();
                reqOAuthData.token = oAuthData.oauthToken;
                reqOAuthData.tokenSecret = oAuthData.oauthTokenSecret;
                reqOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                req.oAuthData = reqOAuthData;
            } else if ("band".equals(loginProviderName)) {
                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = idpInfo.getId();
                reqOAuthData.consumerKeySecret = idpInfo.getSecret();
                reqOAuthData.token = oAuthData.oauthToken;
                req.oAuthData = reqOAuthData;
            } else if ("neid".equals(loginProviderName)) {
                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = idpInfo.getId();
                reqOAuthData.consumerKeySecret = idpInfo.getSecret();
                reqOAuthData.token = oAuthData.oauthToken;
                reqOAuthData.refreshToken = oAuthData.oauthRefreshToken;
                reqOAuthData.tokenExpireTime = oAuthData.oauthTokenExpireTime;
                req.oAuthData = reqOAuthData;
            } else if ("ixrorio".equals(loginProviderName)) {
                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = oAuthData.extra; //userId
                req.oAuthProfile = oAuthProfile;

                ToastLoginReqOAuthData reqOAuthData = new ToastLoginReqOAuthData();
                reqOAuthData.version = 2;
                reqOAuthData.consumerKey = idpInfo.getId();
                reqOAuthData.token = oAuthData.oauthToken;
                req.oAuthData = reqOAuthData;
            }

            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.gameNo = mGameNo;
            req.endpoint = "client";
            req.oAuthProvider = loginProviderName;
            // bi data
            req.biData = silosBiData;

            HSPMashupService.makeHeader(req.header);

            byte[] tempToastByte = req.Save();
            // The timed span covers only the server round trip, not building the request or
            // parsing the answer.
            ProfilingManager.startTimeMeasure("Login");
            byte[] body = HSPMashupService.requestSync(tempToastByte);
            ProfilingManager.endTimeMeasure("Login");
            // Subtracts the "LH" entry from the login time; for example Login 800 and LH 300 store
            // 500. Both entries exist only while profiling is enabled.
            Long loginTime = ProfilingManager.getProfileData().get("Login"), lhTime = ProfilingManager.getProfileData().get("LH");
            if (loginTime != null && lhTime != null) {
                ProfilingManager.getProfileData().put("Login", loginTime - lhTime);
            }

            AnsToastLoginByOAuth ans = new AnsToastLoginByOAuth();
            ans.Load(body, 0);

            if (ans.header.status == 0) {
                // Delete guest login uuid, from now it's idp login.
                deleteGuestLoginAuthData();

                // Unlike the other login paths, this copies memberData.reserved as well, through
                // the LOGINBYOAUTH type.
                loginInfo.loginMemberInfo = createLoginMemberInfoOfLoginByOAuth(ans.memberData);
                loginInfo.loginStatus = LogInStatus.Status_IDPLogIn.ordinal();    // idp
                loginInfo.loginType = 3;  // idp type login
                loginInfo.lastLoginIDPUserID = ans.memberData.oAuthUserID;
                String lastLoginIdType = "";

                try {
                    // Reads the provider saved under the package preferences. An exception is
                    // logged and leaves the empty default, which the next check then replaces.
                    lastLoginIdType = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("login.oauthprovider", "");
                } catch (Exception e) {
                    Log.e(TAG, "Exception from get LOGIN_OAUTH_PROVIDER. ERROR : " + e.getMessage());
                }
                // With no saved provider, the member's idType is used instead. Example: an empty
                // preference and idType "band" store "band" as the last provider.
                if (lastLoginIdType.isEmpty()) {
                    lastLoginIdType = loginInfo.loginMemberInfo.idType;
                }
                Log.i(TAG, "loginByOAuth() : lastLoginIdType : " + lastLoginIdType);
                PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", lastLoginIdType);
                // In this class, only loginByOAuth stores the OAuth access token from the answer.
                loginInfo.oAuthAccessToken = ans.oAuthAccessToken;

                //Save authorization data
                // Set idp auth data
                AuthDataManager.saveLoginAuthDataNeo(ans.token);

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }

            } else if (ans.header.status == -2130706321 || ans.header.status == 1310831) {
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
            }
            // set ans code
            handleResponse.setResultCode(ans.header.status);
            handleResponse.setResultString(ans.returnMessage);
            handleResponse.setResultData(ans.memberData.memberNo);

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            handleResponse = getErrorMessage(e);
        }
        return handleResponse;
    }

    /**
     * Logs in again with the stored auto-login token. Without stored auth data no request is sent
     * and the result code is 16385. The profile comes from getIdpData(null, null), and idpData2 is
     * only logged.
     */
    @Override
    public HandleResponse idpAutoLogin(Map<String, String> idpData2) {
        Log.i(TAG, "idpAutoLoginToast: " + idpData2);

        HandleResponse handleResponse;
        try {
            handleResponse = new HandleResponse();
            ProfilingManager.startTimeMeasure("idpAutoLogin");

            ReqToastAutoLogin req = new ReqToastAutoLogin();
            HSPMashupService.makeHeader(req.header);

            // Everything from here to the response is done only when auth data is stored,
            // including sending the request and closing the profiling measure.
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();

                // Set profile information
                LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);
                if (idpData != null && idpData.getResultCode() >= 0) {
                    Map<String, String> idpDataMap = idpData.getIdpDataMap();
                    ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                    oAuthProfile.userID = idpDataMap.get("user_id");
                    oAuthProfile.nickname = idpDataMap.get("nickname");
                    oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");

                    req.oAuthProfile = oAuthProfile;
                }
                req.serviceDomain = mServiceDomain;
                req.clientID = getClientId();
                req.gameNo = mGameNo;
                req.endpoint = "client";
                req.clientUUID = getGuestUUID();
                // bi data
                req.biData = silosBiData;

                // The provider comes from getOAuthProvider, so it follows the stored preference
                // and the domain, not the IdP data.
                req.oAuthProvider = getOAuthProvider();

                byte[] body = HSPMashupService.requestSync(req.Save());

                AnsToastAutoLogin ans = new AnsToastAutoLogin();
                ans.Load(body, 0);

                if (ans.header.status == 0) {
                    // Auto login records Status_IDPAutoLogIn rather than Status_IDPLogIn, still
                    // with type 3.
                    loginInfo.loginStatus = LogInStatus.Status_IDPAutoLogIn.ordinal();    // idp auto login
                    loginInfo.loginType = 3;  // idp type login
                    loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
                    loginInfo.lastLoginIDPUserID = ans.memberData.oAuthUserID;

                    //Save authorization data
                    // Set idp auth data
                    AuthDataManager.saveLoginAuthDataNeo(ans.token);

                    if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE)
                        HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                } else if (ans.header.status == -2130706321 || ans.header.status == 1310831) {
                    loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
                }

                // Any non-zero status clears the stored auth data unless a guest UUID exists. A
                // guest keeps its token, which guestLogin then sends along with the stored UUID.
                if (GuestLoginDataManager.hasGuestLoginUUID() == false && ans.header.status != 0) {
                    Log.d(TAG, "======================>>>>>>>>>>>>>> AuthDataManager.clearLoginAuthData()");
                    AuthDataManager.clearLoginAuthData();
                }
                // set ans code
                handleResponse.setResultCode(ans.header.status);
                handleResponse.setResultString(ans.returnMessage);
                handleResponse.setResultData(ans.memberData.memberNo);
                ProfilingManager.endTimeMeasure("idpAutoLogin");
            } else {
                handleResponse.setResultCode(16385);
            }

        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            handleResponse = getErrorMessage(e);
        }
        return handleResponse;
    }

    /**
     * Device login sends exactly the guest login request.
     */
    @Override
    public HandleResponse deviceLogin() {
        return guestLogin();
    }

    /**
     * Not supported by this connector: callers get null, not a HandleResponse, so they must check
     * for null.
     */
    @Override
    public HandleResponse exportByOAuth(String oAuthProvider, OAuthData oAuthData) {
        return null;
    }

    /**
     * Logs in as a guest with a stored or newly made client UUID. NE games send the provider
     * "guest", all others "toast". On success it records type 1 and Status_DeviceLogIn, saves the
     * token and stores the member's idType as the last provider; the guest UUID stays stored.
     */
    @Override
    public HandleResponse guestLogin() {
        Log.i(TAG, "guestLoginToast()");

        HandleResponse handleResponse;
        try {
            handleResponse = new HandleResponse();
            ReqToastGuestLogin req = new ReqToastGuestLogin();
            HSPMashupService.makeHeader(req.header);

            if (HSPServiceDomain.isNeGame()) {
                req.oAuthProvider = "guest";
            } else {
                req.oAuthProvider = "toast";
            }

            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            // Guest login 일때 token 을 전달한다.
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            req.gameNo = mGameNo;
            req.endpoint = "client";
            // bi data
            req.biData = silosBiData;

            // A stored UUID is reused. Otherwise, global royal games and ixrorio-domain toast
            // games use the device UDID, and all others use DeviceInfoUtil.getGuestUUID.
            if (GuestLoginDataManager.hasGuestLoginUUID()) {
                req.clientUUID = GuestLoginDataManager.loadGuestLoginUUIDNeo();
            } else {
                // init for first guest login
                if(HSPServiceDomain.isGlobalGameRoyal() || (HSPServiceDomain.isIxrorio() && LncInfoManager.isObdaNo())) {
                    req.clientUUID = DeviceInfoUtil.getUdid(ResourceUtil.getContext()); // use udid for guest uuid
                }else{
                    req.clientUUID = DeviceInfoUtil.getGuestUUID();
                }
                // Saved before the request is sent, so a failed or thrown call still leaves the
                // UUID stored and the next attempt reuses it.
                GuestLoginDataManager.saveLoginAuthData(req.clientUUID);
            }

            byte[] body = HSPMashupService.requestSync(req.Save());

            AnsToastGuestLogin ans = new AnsToastGuestLogin();
            ans.Load(body, 0);

            if (ans.header.status == 0) {
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
                loginInfo.loginStatus = SilosConnectorApi.LogInStatus.Status_DeviceLogIn.ordinal();
                // Type 1 marks a guest session; the IdP paths use 3, and logout, reset and
                // withdraw use 0.
                loginInfo.loginType = 1;
                //Save authorization data
                // Set guest auth data
                AuthDataManager.saveLoginAuthDataNeo(ans.token);
                Log.i(TAG, "guestLogin() : lastLoginIdType : " + loginInfo.loginMemberInfo.idType);
                PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", loginInfo.loginMemberInfo.idType);

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                }
            } else if (ans.header.status == -2130706321 || ans.header.status == 1310831) {
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
            }
            // set ans code
            handleResponse.setResultCode(ans.header.status);
            handleResponse.setResultString(ans.returnMessage);
            handleResponse.setResultData(ans.memberData.memberNo);

        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            handleResponse = getErrorMessage(e);
        }
        return handleResponse;
    }

    /**
     * Not supported by this connector; callers receive null.
     */
    @Override
    public HandleResponse importByOAuth(String oAuthProvider, OAuthData oAuthData) {
        return null;
    }

    /**
     * Ends the session on the server. On success loginInfo goes to Status_NotLogIn with type 0 and
     * all stored auth data is cleared. The guest UUID is kept, so a later guestLogin reuses it.
     */
    @Override
    public HandleResponse logout() {
        Log.i(TAG, "logoutNeo()");

        HandleResponse handleResponse;
        try {
            handleResponse = new HandleResponse();

            ReqToastLogout req = new ReqToastLogout();
            HSPMashupService.makeHeader(req.header);

            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.gameNo = mGameNo;
            if (HSPServiceDomain.isNeGame()) {
                req.oAuthProvider = "neid";
            }

            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            // bi data
            req.biData = silosBiData;
            req.oAuthProvider = getOAuthProvider();

            byte[] body = HSPMashupService.requestSync(req.Save());

            AnsToastLogout ans = new AnsToastLogout();
            ans.Load(body, 0);

            // Member info is set to null here, so transferAccount, getTransferkey and
            // updateLoginStatus need a new login before they can run.
            if (ans.header.status == 0) {
                loginInfo.loginMemberInfo = null;
                loginInfo.loginStatus = LogInStatus.Status_NotLogIn.ordinal();
                loginInfo.loginType = 0;

                // Clear all authorization data
                AuthDataManager.clearLoginAuthData();
            }
            // set ans code
            handleResponse.setResultCode(ans.header.status);
            handleResponse.setResultString(ans.returnMessage);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            handleResponse = getErrorMessage(e);
        }

        return handleResponse;
    }

    
    /**
     * Fetches the default member for this device. Unlike the other synchronous request methods it
     * builds no error response: any non-zero status or exception yields null, and the exception is
     * only logged.
     */
    @Override
    public DefaultMemberResult getDefaultMemberResult(boolean saveIdfa) {
        Log.i(TAG, "getDefaultMemberResult() => " + saveIdfa);

        DefaultMemberResult defaultMemberResult = null;
        
        try {

            ReqToastGetDefaultMemberNo req = new ReqToastGetDefaultMemberNo();
            HSPMashupService.makeHeader(req.header);

            String oAuthProvider = getOAuthProvider();

            req.serviceDomain = mServiceDomain;
            req.oAuthProvider = oAuthProvider;
            req.gameNo = mGameNo;


            // saveIdfa is passed to the UDID and MAC reads; the device id read takes no such flag.
            req.machineID = DeviceInfoUtil.getUdid(ResourceUtil.getContext(), saveIdfa);
            req.mac = DeviceInfoUtil.getMacAddress(ResourceUtil.getContext(), saveIdfa);
            req.udid = DeviceInfoUtil.getDeviceId(ResourceUtil.getContext());
            Log.i(TAG, "machineID : " + req.machineID + " |mac : " + req.mac + " |udid : " + req.udid);

            byte[] body = HSPMashupService.requestSync(req.Save());

            AnsToastGetDefaultMemberNo ans = new AnsToastGetDefaultMemberNo();
            ans.Load(body, 0);


            // All result fields are copied only on status 0; otherwise the null set above is
            // returned.
            if (ans.header.status == 0) {
                defaultMemberResult = new DefaultMemberResult();
                defaultMemberResult.defaultMemberNo = ans.defaultMemberNo;
                defaultMemberResult.defaultNickname = ans.defaultNickname;
                defaultMemberResult.isMapping = ans.isMapping;
                defaultMemberResult.returnMessage = ans.returnMessage;
                defaultMemberResult.reserved = ans.reserved;
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

        return defaultMemberResult;
    }

    /**
     * Not supported by this connector; callers receive null.
     */
    @Override
    public HandleResponse mappingDeviceToIdp(final String oAuthProvider, final OAuthData oAuthData) {
        return null;
    }


    /**
     * Not supported by this connector; callers receive null.
     */
    @Override
    public HandleResponse releaseDevice() {
        return null;
    }

    /**
     * Resets this device's account on the server. On success loginInfo loses its member and
     * default nickname and takes Status_Reset with type 0. Both the stored auth data and the guest
     * UUID are deleted, so the next guestLogin creates a new UUID.
     */
    @Override
    public HandleResponse resetDevice() {
        Log.i(TAG, "resetDevice()");

        HandleResponse handleResponse;
        try {
            handleResponse = new HandleResponse();

            ReqToastResetDevice req = new ReqToastResetDevice();
            HSPMashupService.makeHeader(req.header);

            req.serviceDomain = mServiceDomain;
            req.gameNo = mGameNo;
            // Reads the device ids without the saveIdfa flag that getDefaultMemberResult passes.
            req.machineID = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
            req.mac = DeviceInfoUtil.getMacAddress(ResourceUtil.getContext());
            req.udid = DeviceInfoUtil.getDeviceId(ResourceUtil.getContext());

            byte[] body = HSPMashupService.requestSync(req.Save());

            AnsToastResetDevice ans = new AnsToastResetDevice();
            ans.Load(body, 0);

            if (ans.header.status == 0) {
                loginInfo.loginMemberInfo = null;
                loginInfo.defaultNickname = null;
                loginInfo.loginStatus = SilosConnectorApi.LogInStatus.Status_Reset.ordinal();
                loginInfo.loginType = 0;

                // Clear all authorization data
                AuthDataManager.clearLoginAuthData();
                GuestLoginDataManager.deleteGuestLoginUUID();
            }
            // set ans code
            handleResponse.setResultCode(ans.header.status);
            handleResponse.setResultString(ans.returnMessage);
        } catch (Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            handleResponse = getErrorMessage(e);
        }

        return handleResponse;
    }

    /**
     * Writes a JSON map into the shared BI block's reserved field. A missing map or a missing
     * EXTERNAL_DEVICEID entry is filled from the package preference of that name, while a caller's
     * own non-null value is kept. Example: null with a stored value d1 gives the JSON for
     * {EXTERNAL_DEVICEID: d1}. A caller's map is changed in place when the entry is added.
     */
    @Override
    public void setAdIdToBiData(HashMap<String, Object> gameAuthMap) { // gameAuthMap = reserved param
        Log.i(TAG, "setAdIdToBiData: " + gameAuthMap);
        String reserved = null;
        if(gameAuthMap == null || gameAuthMap.get("EXTERNAL_DEVICEID") == null) {
            reserved = PreferenceUtil.getValPreferenceWithPackg("EXTERNAL_DEVICEID");
            if(gameAuthMap == null) {
                gameAuthMap = new HashMap<String, Object>();
            }
            gameAuthMap.put("EXTERNAL_DEVICEID", reserved);
        }
        reserved = SimpleJsonParser.map2Json(gameAuthMap);

        // Writing the static block means every later request from any instance carries this value.
        silosBiData.reserved = reserved;
    }

    /**
     * Marks the member online and returns an HSPResult instead of a HandleResponse. It changes
     * neither loginInfo nor any stored data.
     */
    @Override
    public HSPResult setOnline() {
        Log.d(TAG, "requestOnlineToast");
        HSPResult result;
        ReqToastSetOnline req = new ReqToastSetOnline();

        AnsToastSetOnline ans = new AnsToastSetOnline();

        HSPMashupService.makeHeader(req.header);

        // Domain, game number and member number come from HSPServiceDomain and HSPCore rather than
        // the inherited fields. The client id comes from the no-argument
        // LncInfoManager.getIdpClientId, not getClientId.
        req.serviceDomain = HSPServiceDomain.getServiceDomain();
        req.gameNo = HSPCore.getInstance().getGameNo();
        req.memberNo = HSPCore.getInstance().getMemberNo();
        req.endpoint = "client";
        req.clientID = LncInfoManager.getIdpClientId();


        if (AuthDataManager.loadLoginAuthDataNeo() != null) {
            req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
        }
        // bi data
        req.biData = silosBiData;

        // send request
        try {
            byte[] reqBuff = req.Save();
            byte[] msgBuff = HSPMashupService.syncCall(reqBuff);

            // A null answer from syncCall returns 4098, and any exception while saving, sending or
            // loading returns 4097. Otherwise the server status is returned.
            if (msgBuff == null) {
                Log.e(TAG, "HSP Server timeout login failed");
                // time out error
                result = HSPResult.getResult("MASHUP", 4098);
                return result;
            }

            ans.Load(msgBuff, 0);
            Log.d(TAG, "ansOnline.header.status : " + Integer.toHexString(ans.header.status));

        } catch (Exception e) {
            Log.e(TAG, "login failed", e);
            result = HSPResult.getResult("MASHUP", 4097);
            return result;
        }

        return HSPResult.getResult("MASHUP", ans.header.status);
    }


    /**
     * Moves the member to the account behind transferKey, asynchronously, and reports only through
     * the callback. A logged-in member is required, since the request and both log calls read
     * loginInfo.loginMemberInfo.
     */
    @Override
    public void transferAccount(final HSPCore.HSPTransferkeyCB callback, final String transferKey) {
        Log.i(TAG, "transferAccount()");

        int validTime = HSPConfiguration.getInstance(ResourceUtil.getContext()).getTransferKeyValidTime();
        Log.d(TAG, "Configuration valideTime : " + ((validTime > 86000) ? 86000 : validTime));

        HSPUiResHandler handler = new HSPUiResHandler() {

            @Override
            public void onReceive(Object userData, HSPResult rsp, byte[] body) {
                final HSPResult result = rsp;
                Log.d(TAG, "onReceive result : " + result);
                // Process result
                if (result.isSuccess()) {
                    AnsTransferAccount ans = new AnsTransferAccount();
                    MashupMessageUtil.load(ans, body);
                    // On status 0 only memberNo changes in the existing member object; the other
                    // member fields keep their values. The callback gets the caller's transferKey
                    // with the server status and message, even when that status is non-zero.
                    if (ans.header.status == 0) {
                        loginInfo.loginMemberInfo.memberNo = ans.memberData.memberNo;
                        printLoginInfo(">>> after::: ", loginInfo.loginMemberInfo);
                    }
                    if (callback != null)
                        callback.onTransferkeyResult(HSPResult.getResult("MASHUP", ans.header.status, ans.returnMessage), transferKey);
                } else {
                    if (callback != null)
                        callback.onTransferkeyResult(HSPResult.getResult("MASHUP", result.getCode()), null);
                }
            }
        };

        ReqTransferAccount req = new ReqTransferAccount();
        HSPMashupService.makeHeader(req.header);
        req.memberNo = loginInfo.loginMemberInfo.memberNo;
        req.gameNo = mGameNo;
        req.endpoint = "client";
        req.biData = silosBiData;
        req.transferKey = transferKey;

        printLoginInfo(">>> previous::: ", loginInfo.loginMemberInfo);

        // The key is masked in the log, so only whether one was given is visible.
        Log.d(TAG, "transeferAccount send data ("
                + req.memberNo + ","
                + req.gameNo + ","
                + req.endpoint + ","
                + req.biData + ","
                + (req.transferKey != null ? "***" : null) + ")");
        // send request
        MashupMessageUtil.request(req, handler);
    }

    /**
     * Logs the member fields with the token masked. The argument must not be null, since every
     * field is read directly.
     */
    public void printLoginInfo(String msg, LoginMemberInfo loginMemberInfo) {
        Log.d(TAG, msg + "memberNo:" + loginMemberInfo.memberNo
                + ", displayName:" + loginMemberInfo.displayName
                + ", idType:" + loginMemberInfo.idType
                + ", oAuthProvider:" + loginMemberInfo.oAuthProvider
                + ", oAuthUserID:" + loginMemberInfo.oAuthUserID
                + ", oAuthUserNickName:" + loginMemberInfo.oAuthUserNickName
                + ", photoURL:" + loginMemberInfo.photoURL
                + ", token:" + (loginMemberInfo.token != null ? "***" : null));
    }

    /**
     * Refreshes the server-side login status for the current member. idpData2 is only logged; the
     * profile comes from getIdpData(null, null).
     */
    @Override
    public HandleResponse updateLoginStatus(Map<String, String> idpData2) {
        Log.i(TAG, "updateLoginStatusToast: " + idpData2);

        HandleResponse handleResponse;
        try {
            handleResponse = new HandleResponse();

            ReqToastUpdateLoginStatus req = new ReqToastUpdateLoginStatus();
            HSPMashupService.makeHeader(req.header);
            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }

            LoginService.IdpData idpData = LoginService.getLoginService().getIdpData(null, null);
            if (idpData != null && idpData.getResultCode() >= 0) {
                Map<String, String> idpDataMap = idpData.getIdpDataMap();
                ToastLoginReqOAuthProfile oAuthProfile = new ToastLoginReqOAuthProfile();
                oAuthProfile.userID = idpDataMap.get("user_id");
                oAuthProfile.nickname = idpDataMap.get("nickname");
                oAuthProfile.profileImageURL = idpDataMap.get("profile_image_url");

                req.oAuthProfile = oAuthProfile;
            }
            req.clientUUID = getGuestUUID();

            req.oAuthProvider = getOAuthProvider();
            Log.i(TAG, "updateLoginStatusToast oAuthProvider : " + req.oAuthProvider);
            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.gameNo = mGameNo;
            req.endpoint = "client";
            // bi data
            req.biData = silosBiData;
            // Requires a logged-in member. A null loginMemberInfo throws here, and the catch below
            // returns the error response.
            req.memberNo = loginInfo.loginMemberInfo.memberNo;

            byte[] body = HSPMashupService.requestSync(req.Save());

            AnsToastUpdateLoginStatus ans = new AnsToastUpdateLoginStatus();
            ans.Load(body, 0);

            // Status 0 and -2130702317 both refresh member info and set the state online; any
            // other status leaves loginInfo as it was.
            if ((ans.header.status == 0) || (ans.header.status == -2130702317)) {
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);

                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE)
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
            }
            // set ans code
            handleResponse.setResultCode(ans.header.status);
            handleResponse.setResultString(ans.returnMessage);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            handleResponse = getErrorMessage(e);
        }

        return handleResponse;
    }

    /**
     * Deletes the member account on the server. No BI data or endpoint is set on this request,
     * unlike the login requests.
     */
    @Override
    public HandleResponse withdrawAccount() {
        Log.i(TAG, "withdrawAccountToast()");

        HandleResponse handleResponse;
        try {
            handleResponse = new HandleResponse();

            ReqToastWithdrawAccount req = new ReqToastWithdrawAccount();
            HSPMashupService.makeHeader(req.header);

            String oAuthProvider = getOAuthProvider();
            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.clientUUID = getGuestUUID();
            req.gameNo = mGameNo;
            req.oAuthProvider = oAuthProvider;

                if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                    req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
                }



            byte[] body = HSPMashupService.requestSync(req.Save());

            AnsToastWithdrawAccount ans = new AnsToastWithdrawAccount();
            ans.Load(body, 0);

            // On success, loginInfo goes to Status_NotLogIn with type 0 and no member or default
            // nickname, and stored auth data is cleared. The guest UUID is not deleted here.
            if (ans.header.status == 0) {
                loginInfo.loginMemberInfo = null;
                loginInfo.loginStatus = SilosConnectorApi.LogInStatus.Status_NotLogIn.ordinal();
                loginInfo.defaultNickname = null;
                loginInfo.loginType = 0;

                // Clear all authorization data
                AuthDataManager.clearLoginAuthData();
            }
            // set ans code
            handleResponse.setResultCode(ans.header.status);
            handleResponse.setResultString(ans.returnMessage);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            handleResponse = getErrorMessage(e);
        }

        return handleResponse;
    }

    /**
     * Checks whether the stored token is still logged in, carrying the guest UUID and the provider
     * from getOAuthProvider. idpData2 is only logged.
     */
    @Override
    public HandleResponse checkLoginStatus(Map<String, String> idpData2) {
        Log.i(TAG, "checkLoginStatusToast: " + idpData2);

        HandleResponse handleResponse;
        try {
            handleResponse = new HandleResponse();

            ReqToastCheckLoginStatus req = new ReqToastCheckLoginStatus();
            HSPMashupService.makeHeader(req.header);
            req.serviceDomain = mServiceDomain;
            req.clientID = getClientId();
            req.gameNo = mGameNo;
            req.clientUUID = getGuestUUID();

            if (AuthDataManager.loadLoginAuthDataNeo() != null) {
                req.token = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
            }
            req.oAuthProvider = getOAuthProvider();
            Log.i(TAG, "checkLoginStatusNeo oAuthProvider : " + req.oAuthProvider);

            byte[] body = HSPMashupService.requestSync(req.Save());
            AnsToastCheckLoginStatus ans = new AnsToastCheckLoginStatus();
            ans.Load(body, 0);

            if (ans.header.status == 0 || ans.header.status == -2130702317) {
                loginInfo.loginMemberInfo = createLoginMemberInfo(ans.memberData);
                if (HSPInternalState.getCurrentState() != HSPInternalState.HSP_STATE_MASHUP_ONLINE)
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
            }
            // set ans code
            handleResponse.setResultCode(ans.header.status);
            handleResponse.setResultString(ans.returnMessage);
            // isLoggedIn() is read after the member refresh above, so the result data reflects
            // loginInfo as updated by this answer.
            handleResponse.setResultData(isLoggedIn());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            handleResponse = getErrorMessage(e);
        }


        return handleResponse;
    }

    /*
     * Create member information by login type
     * */
    public LoginMemberInfo createInfoByLoginTp(ToastLoginAnsMemberData memberData, ServerLoginType loginTp) {
        // Reuses the current member object when there is one, so any code holding that reference
        // sees the update. Fields not copied here keep their earlier values. reserved changes only
        // for LOGINBYOAUTH: after an UPDATE answer the previous reserved value stays in place.
        LoginMemberInfo memberInfo;
        if (loginInfo.loginMemberInfo != null) {
            memberInfo = loginInfo.loginMemberInfo;
        } else {
            memberInfo = new LoginMemberInfo();
        }

        memberInfo.memberNo = memberData.memberNo;
        memberInfo.birth = memberData.birth;
        memberInfo.oAuthProvider = memberData.oAuthProvider;
        memberInfo.oAuthUserID = memberData.oAuthUserID;
        memberInfo.oAuthUserNickName = memberData.nickname;
        memberInfo.photoURL = memberData.photoURL;
        memberInfo.thumbnailURL = memberData.thumbnailURL;
        memberInfo.idType = memberData.idType;
        memberInfo.displayName = memberData.displayName;
        Log.d(TAG, "LoginTp : " + loginTp.mValue + " reseved : " + memberData.reserved);
        if (loginTp.getValue() == ServerLoginType.LOGINBYOAUTH.getValue()) {
            memberInfo.reserved = memberData.reserved;
        }



        return memberInfo;
    }

    /**
     * Create member device and idp user information
     *
     * @param memberData {@link ToastLoginAnsMemberData}
     */
    public LoginMemberInfo createLoginMemberInfo(ToastLoginAnsMemberData memberData) {
        // UPDATE keeps the existing reserved value. Every answer handler here uses it except a
        // successful loginByOAuth.
        return createInfoByLoginTp(memberData, ServerLoginType.UPDATE);
    }

    /**
     * Also copies reserved from the answer; only the success path of loginByOAuth calls it.
     */
    public LoginMemberInfo createLoginMemberInfoOfLoginByOAuth(ToastLoginAnsMemberData memberData) {
        return createInfoByLoginTp(memberData, ServerLoginType.LOGINBYOAUTH);
    }


    /*
     * for distinguish response error msg with neo or toast
     * */
    private HandleResponse replaceIxrorioErrorMessage(HandleResponse res) {
        // Only the Ixrorio domain and these four codes are affected. The code stays the same; only
        // the message is swapped for a localized text that differs between toast and non-toast
        // games.
        if (HSPServiceDomain.isIxrorio()) {
            if ((res.getResultCode() == 1310823)
                    || (res.getResultCode() == 5229)
                    || (res.getResultCode() == 69655)
                    || (res.getResultCode() == 1310829)) {
                if (LncInfoManager.isObdaNo()) {
                    res.setResultString(ResourceUtil.getString("hsp.toast.auth.login.hid.alert.alreadymapped"));
                } else {
                    res.setResultString(ResourceUtil.getString("hsp.auth.login.hid.alert.alreadymapped"));
                }
            }
        }
        return res;
    }
}
