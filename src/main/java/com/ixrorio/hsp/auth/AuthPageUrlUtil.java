/*
 * Builds the web page URLs used for login, agreement, welcome, member-number change, account
 * mapping and third-party sign-in, and returns them as plain strings. Each static method takes a
 * base address from LncInfoManager, such as the login server URL, an entry of the login URL map or
 * a provider client id. It then appends a fixed path and adds query parameters, such as the game
 * id from HSPCore and the platform version from HSPVersion. Several methods share getLastLoginId,
 * which yields an encoded id parameter only when a last login id is stored. No state is kept
 * between calls, so each URL reflects what those sources hold at call time.
 */
package com.ixrorio.hsp.auth;

import android.text.TextUtils;
import android.util.Base64;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hspls.api.GuestLoginDataManager;

import java.util.Map;

public final class AuthPageUrlUtil {

	private final static String TAG = "AuthPageUrlUtil";

	/**
	 * The class offers only static methods, and the private constructor means it cannot be
	 * instantiated from outside.
	 */
	private AuthPageUrlUtil() {
	}

	/**
	 * 약관동의페이지 URL을 반환한다.<br>
	 *
	 * 1. HSP설정 맴버변수에 따른 도메인을 앞에 붙이고,<br>
	 * 2. /hsp/agree.nhn 을 붙이고<br>
	 * 3. gid부터 쿼리스트링으로 붙인다. ("/hsp/agree.nhn?gid="+getGameID())<br>
	 */
	public static String getAgreementPageUrl() {
		StringBuffer agreePageUrl = new StringBuffer();
		// Toast games take their base URL from the "ixrorioLoginUrl_JP" entry of the login URL
		// map, and all other games from the login server URL. If that entry is missing, the
		// appended text is "null".
		if (HSPServiceDomain.isObdaNo()) {
            String loginJpUrl = (String) LncInfoManager.getLoginUrlMap().get("ixrorioLoginUrl_JP");
            agreePageUrl.append(loginJpUrl).append("/hsp/agree.nhn?gid=").append(HSPCore.getInstance().getGameID());
        } else {
            agreePageUrl.append(LncInfoManager.getLoginServerUrl()).append("/hsp/agree.nhn?gid=").append(HSPCore.getInstance().getGameID());
        }
        // The id parameter goes last and only when getLastLoginId returns a non-empty value. With
        // no stored id the URL ends at the gid value.
        String lastLoginId = getLastLoginId();
        if (!StringUtil.isEmpty(lastLoginId)) {
            agreePageUrl.append("&id=").append(lastLoginId);
        }
        
        Log.d(TAG, "getAgreementPageUrl: " + agreePageUrl);
        return agreePageUrl.toString();
    }

    /**
     * 게임계정 인증/본인인증을 위한 로그인 화면 URL을 반환한다.
     */
    public static String getAuthIndentityPageUrl() {
    	StringBuffer url = new StringBuffer();
        // Unlike the agreement page, no gid is sent. The query starts with m=loginform, and only
        // the optional encoded last login id follows it.
        url.append(LncInfoManager.getLoginServerUrl()).append("/hsp/authIdentity.nhn?m=loginform");
        String lastLoginId = getLastLoginId();
        if (!StringUtil.isEmpty(lastLoginId)) {
            url.append("&id=").append(lastLoginId);
        }
        Log.d(TAG, "getAuthIndentityPage: " + url);
        return url.toString();
    }

    /**
     * 멤버번호 입력 페이지 URL를 반환한다.
     */
    public static String getChangeMemberNoPageUrl() {
        // The URL is built in two buffers. urlbuf holds the base, path, gid and pver, and argbuf
        // holds the member-specific arguments appended after them.
        StringBuffer urlbuf = new StringBuffer(LncInfoManager.getLoginServerUrl());
        urlbuf.append("/hsp/input.nhn");
        urlbuf.append("?gid=").append(HSPCore.getInstance().getGameID());
        urlbuf.append("&pver=").append(HSPVersion.getHSPPlatformVersion());

        // When no guest login UUID is stored, deviceKey stays empty, so the URL carries
        // "&devicekey=" with no value. Otherwise it holds the UUID that loadGuestLoginUUIDNeo
        // loads.
        String deviceKey = "";
        if (GuestLoginDataManager.hasGuestLoginUUID()) {
        	deviceKey = GuestLoginDataManager.loadGuestLoginUUIDNeo();
        }

        StringBuffer argbuf = new StringBuffer("&currentsno=");
        argbuf.append(HSPCore.getInstance().getMemberNo());
        argbuf.append("&devicekey=").append(deviceKey);
        argbuf.append("&deviceidentifier=").append(DeviceInfoUtil.getUdid(ResourceUtil.getContext()));
        // Of the argbuf values, only the ticket goes through StringUtil.getUrlEncodedString. The
        // member number, device key and device identifier are appended as returned.
        argbuf.append("&ticket=").append(StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));

        urlbuf.append(argbuf);

        Log.d(TAG, "getChangeMemberNoPageUrl: " + urlbuf.toString());
        return urlbuf.toString();
    }

    /**
     * Returns null when the stored last login id is null or empty, which is why callers test the
     * result with StringUtil.isEmpty before adding the id parameter. Otherwise the id's bytes in
     * the default charset are Base64-encoded without line breaks and then passed to
     * StringUtil.getUrlEncodedString. For example, the id "ab" becomes "YWI=" before that last
     * step.
     */
    private static String getLastLoginId() {
        String lastLoginId = HSPLoginService.getLastLoginId();
        if (TextUtils.isEmpty(lastLoginId)) {
            return null;
        }

        lastLoginId = Base64.encodeToString(lastLoginId.getBytes(), Base64.NO_WRAP);
        return StringUtil.getUrlEncodedString(lastLoginId);
    }

    /**
     * Toast(일본) 로그인을 위한 페이지를 반환한다.
     *
     * @param authProvider (facebook, ixrorio, email)
     */
	@SuppressWarnings("unchecked")
	public static String getLoginIxrorioJpPageUrl(final String authProvider) {
        // Matching here ignores case, so "Facebook" or "EMAIL" select the same branches as the
        // lower-case names.
        String url = null;
        if ("facebook".equalsIgnoreCase(authProvider)) {
            // The facebook branch asks for the email and birthday scopes with the configured app
            // id and redirect URL. Its response_type=token is the OAuth 2 implicit grant, which
            // returns an access token in the redirect instead of a code.
            final Object paramList[] = new Object[3];
            paramList[0] = "email,user_birthday";
            paramList[1] = LncInfoManager.getSnsConsumerKey("facebook"); //fb app id
            paramList[2] = LncInfoManager.getSnsRedirectionUrl("facebook");

            url = "http://www.facebook.com/dialog/oauth/?" +
            		"scope=" + paramList[0] +
            		"&client_id=" + paramList[1] +
            		"&redirect_uri=" + paramList[2] +
            		"&display=touch" +
            		"&response_type=token"
                    ;
        } else if ("ixrorio".equalsIgnoreCase(authProvider)) { 
            // The ixrorio branch builds an authorize URL from the "ixrorioOAuthUrl" entry and the
            // "hangamejp" client id with response_type=code. It puts that URL after nexturl= on a
            // fixed login page.
            Map<String, Object> loginUrlMap = (Map<String, Object>) LncInfoManager.getLoginUrlMap();

            url = "http://touch-login.example/spweb/login/index.nhn" +
                    "?nexturl=" + loginUrlMap.get("ixrorioOAuthUrl") + "/authorize.nhn" +
                    "?response_type=code" +
                    "&client_id=" + LncInfoManager.getIdpClientId("hangamejp") +
                    "&scope=r_profile";
        } else if ("email".equalsIgnoreCase(authProvider)) { //email
            Map<String, Object> loginUrlMap = (Map<String, Object>) LncInfoManager.getLoginUrlMap();
            String client_id = LncInfoManager.getIdpClientId("hangamejp_email");

            String ixrorioExUrl = (String) loginUrlMap.get("ixrorioEmailOAuthUrl");

            // Like the ixrorio case, but the base is the login server and the OAuth host comes
            // from "ixrorioEmailOAuthUrl". An unmatched provider returns null.
            url = LncInfoManager.getLoginServerUrl() + "/egm/login.nhn" +
                    "?nexturl=" + ixrorioExUrl + "/authorize.nhn" +
                    "?response_type=code" +
                    "&client_id=" + client_id +
                    "&scope=r_profile";
        }

        return url;
    }

    /**
     * 로그인 페이지 URL을 반환한다.
     *
     * 1. HSP설정 맴버변수에 따른 도메인을 앞에 붙이고,<br>
     * 2. /hsp/login.nhn 을 붙이고<br>
     * 3. gid부터 쿼리스트링으로 붙인다. ("/hsp/login.nhn?gid="+getGameID()+"&id="+getLoginIdFromDevice())<br>
     */
    public static String getLoginPageUrl() {
        // Uses the same gid and optional id as the agreement page but always starts from the login
        // server URL. readonly=N is appended after the optional id, so it is the final parameter
        // whether or not an id was added.
        String url = LncInfoManager.getLoginServerUrl() + "/hsp/login.nhn?gid=" + HSPCore.getInstance().getGameID();

        String lastLoginId = getLastLoginId();
        if (!StringUtil.isEmpty(lastLoginId)) {
            url += "&id=" + lastLoginId;
        }
        url += "&readonly=N";
        Log.d(TAG, "getLoginPageUrl: " + url);
        return url;
    }

    /**
     * 지정된 authProvider 타입별로 인증 페이지 URL을 반환한다.
     *
     * @param authProvider OAuth 종류 (ixrorio, naver)
     */
    public static String getLoginPageUrl(final String authProvider) {
        // Unknown providers give an empty string rather than null, unlike
        // getLoginIxrorioJpPageUrl. Matching is case sensitive here.
        String loginPageUrl = "";

        // The ixrorio branch delegates to the no-argument overload, so it carries the gid,
        // optional id and readonly=N. The naver branch uses a fixed OAuth 2 authorize URL with
        // response_type=code and a redirect_uri passed through StringUtil.getUrlEncodedString.
        if ("ixrorio".equals(authProvider)) {
            loginPageUrl = AuthPageUrlUtil.getLoginPageUrl(); //한게임
        } else if ("naver".equals(authProvider)) {
            //네이버(OpenID)
            loginPageUrl = "https://nid.naver.com/oauth2.0/authorize?client_id=YOUR_NAVER_CLIENT_ID&response_type=code&redirect_uri=" + StringUtil.getUrlEncodedString("http://login-callback.example/api/psCheckNaver.nhn") + "&state=absced";
        }

        Log.d(TAG, "getLoginPageUrl: " + loginPageUrl);
        return loginPageUrl;
    }

    /**
     * 이메일 계정 매핑 페이지 URL을 반환한다.
     */
    @SuppressWarnings("unchecked")
    public static String getMappingEmailPageUrl(String nick) {
        // Unlike getMappingPageUrl, the base comes from the login URL map, not the login server
        // URL. nick is dereferenced directly, so a null nick throws NullPointerException.
        Map<String, Object> loginUrlMap = (Map<String, Object>) LncInfoManager.getLoginUrlMap();

        final Object paramList[] = new Object[3];
        paramList[0] = "2012";
        // malias is the nickname Base64-encoded without line breaks, then URL-encoded when
        // appended. gid is URL-encoded too, while gbnUI is the fixed string "2012".
        paramList[1] = Base64.encodeToString(nick.getBytes(), Base64.NO_WRAP);

        StringBuffer query = new StringBuffer();
        query.append("?gbnUI=").append(paramList[0]);
        query.append("&malias=").append(StringUtil.getUrlEncodedString(paramList[1].toString()));
        query.append("&gid=").append(StringUtil.getUrlEncodedString(HSPCore.getInstance().getGameID()));

        String baseUrl = (String) loginUrlMap.get("emailIxrorioMappingUrl");
        // If "emailIxrorioMappingUrl" is missing, the URL starts with "null".
        final String url = baseUrl + query.toString();

        Log.d(TAG, "getMappingEmailPageUrl: " + url);
        return url;
    }

    /**
     * 디바이스 계정 매핑 페이지 URL을 반환한다. 로그인 서버 주소가 없으면 null을 반환한다.
     */
    public static String getMappingPageUrl(String nick) {
        // Returns null only when the login server URL is empty. A null or empty nick is accepted
        // and yields an empty malias value.
        String loginPageUrl = LncInfoManager.getLoginServerUrl();

        if (!StringUtil.isEmpty(loginPageUrl)) {
            String nickname = "";
            if (!StringUtil.isEmpty(nick)) {
                nickname = Base64.encodeToString(nick.getBytes(), Base64.NO_WRAP);
            }
            Log.d(TAG, "Nickname : " + nickname);

            // Ixrorio in the Japan locale uses /hsp/co.nhn and adds pver. All other cases use
            // /hsp/mappingDeviceToHID.nhn.
            if (HSPServiceDomain.isIxrorio() && HSPLocaleUtil.isJapan()) {
                final Object paramList[] = new Object[4];
                paramList[0] = "2012";
                paramList[1] = nickname;
                paramList[2] = HSPCore.getInstance().getGameID();
                paramList[3] = HSPVersion.getHSPPlatformVersion();

                StringBuffer query = new StringBuffer();
                query.append("?gbnUI=").append(paramList[0]);
                query.append("&malias=").append(StringUtil.getUrlEncodedString(paramList[1].toString()));
                query.append("&gid=").append(StringUtil.getUrlEncodedString(paramList[2].toString()));
                query.append("&pver=").append(paramList[3]);

                loginPageUrl += "/hsp/co.nhn" + query.toString();
            } else {
                final Object paramList[] = new Object[3];
                paramList[0] = "2012";
                paramList[1] = nickname;
                paramList[2] = HSPCore.getInstance().getGameID();

                StringBuffer query = new StringBuffer();
                query.append("?gbnUI=").append(paramList[0]);
                query.append("&malias=").append(StringUtil.getUrlEncodedString(paramList[1].toString()));
                query.append("&gid=").append(StringUtil.getUrlEncodedString(paramList[2].toString()));

                loginPageUrl += "/hsp/mappingDeviceToHID.nhn" + query.toString();
            }

            Log.d(TAG, "getMappingPageUrl: " + loginPageUrl);
            return loginPageUrl;
        } else {
            return null;
        }

    }

    /**
     * 웰컴페이지 URL을 반환한다.<br>
     *
     * 1. HSP설정 맴버변수에 따른 도메인을 앞에 붙이고,<br>
     * 2. /hsp/welcometop.nhn 을 붙이고<br>
     * 3. gid부터 쿼리스트링으로 붙인다. ("/hsp/welcometop.nhn?gid="+getGameID()+"&pver="+getHSPPlatformVersion()+"&id="+getLoginIdFromDevice())<br>
     *
     */
    public static String getNeoWelcomePageUrl() {
        // This welcome page variant differs from getWelcomePageUrl in its path and in adding pver
        // before the optional id.
        String url = LncInfoManager.getLoginServerUrl() + "/hsp/welcometop.nhn?gid=" + HSPCore.getInstance().getGameID()
                + "&pver=" + HSPVersion.getHSPPlatformVersion();

        String lastLoginId = getLastLoginId();
        if (!StringUtil.isEmpty(lastLoginId)) {
            url += "&id=" + lastLoginId;
        }
        Log.d(TAG, "getWelcomePageUrl: " + url);
        return url;
    }

    /**
     * 일본 Toast 로그인을 위한 인증 페이지 URL을 반환한다.
     */
    public static String getToastLoginPageUrl(final String authProvider) {

        // An unrecognised or null provider leaves url as "". serverUrl is joined to "login.nhn"
        // with no slash in between, so the "toastLoginUrl" entry supplies any separator itself.
        String url = "";

        Map<String, Object> loginUrlMap = (Map<String, Object>) LncInfoManager.getLoginUrlMap();
        String serverUrl = (String) loginUrlMap.get("toastLoginUrl");

        if ("ixrorio".equals(authProvider)) {
            // For ixrorio, the two branches differ only in clientType, which is APP when isObdaNo
            // is true and OAUTH otherwise. Both use authProvider itself as the client id key.
            if (HSPServiceDomain.isObdaNo()) {
                //hangamejp
                url = serverUrl + "login.nhn?snsCd=ixrorio" +
                        "&clientId=" + LncInfoManager.getIdpClientId(authProvider) +
                        "&clientType=APP" +
                        "&svcUrl=" +
                        "&viewType=mobile_app";
            } else {
                //ixrorio
                url = serverUrl + "login.nhn?snsCd=ixrorio" +
                        "&clientId=" + LncInfoManager.getIdpClientId(authProvider) +
                        "&clientType=OAUTH" +
                        "&svcUrl=" +
                        "&viewType=mobile_app";
            }
        } else if ("neid".equals(authProvider)) {
            // For neid, Toast games use the "toast" client id and ask for SMS auth info. Other
            // games use the "ixrorio" client id rather than authProvider.
            if (HSPServiceDomain.isObdaNo()) {
                //hangamejp
                url = serverUrl + "login.nhn?snsCd=neid" +
                        "&clientId=" + LncInfoManager.getIdpClientId("toast") + //toast
                        "&smsAuthInfoYn=Y" + //toast
                        "&clientType=OAUTH" +
                        "&svcUrl=" +
                        "&viewType=mobile_app";
            } else {
                //ixrorio
                url = serverUrl + "login.nhn?snsCd=neid" +
                        "&clientId=" + LncInfoManager.getIdpClientId("ixrorio") + //ixrorio
                        "&clientType=OAUTH" +
                        "&svcUrl=" +
                        "&viewType=mobile_app";
            }
        } else if ("facebook".equals(authProvider)) {
            // facebook and google send viewType=mobile instead of mobile_app. comicojp sends only
            // snsCd, clientId and clientType=APP, with no svcUrl or viewType.
            url = serverUrl + "login.nhn?snsCd=facebook" +
                    "&clientId=" + LncInfoManager.getIdpClientId(authProvider) +
                    "&clientType=OAUTH" +
                    "&svcUrl=" +
                    "&viewType=mobile";
        } else if ("google".equals(authProvider)) {
            url = serverUrl + "login.nhn?snsCd=google" +
                    "&clientId=" + LncInfoManager.getIdpClientId(authProvider) +
                    "&clientType=OAUTH" +
                    "&svcUrl=" +
                    "&viewType=mobile";
        } else if ("comicojp".equals(authProvider)) {
            url = serverUrl + "login.nhn?snsCd=comicojp" +
                    "&clientId=" + LncInfoManager.getIdpClientId(authProvider) +
                    "&clientType=APP";
        }
        Log.d(TAG, "getToastLoginPageUrl: " + url);
        return url;
    }

    /**
     * 웰컴페이지 URL을 반환한다.
     *
     * 1. HSP설정 맴버변수에 따른 도메인을 앞에 붙이고,<br>
     * 2. /hsp/welcome2.nhn 을 붙이고<br>
     * 3. gid부터 쿼리스트링으로 붙인다. ("/hsp/welcome2.nhn?gid="+getGameID())<br>
     */
    public static String getWelcomePageUrl() {
        // Same shape as getLoginPageUrl without readonly: the login server base,
        // /hsp/welcome2.nhn, the gid, then the optional encoded last login id.
        String url = LncInfoManager.getLoginServerUrl() + "/hsp/welcome2.nhn" + "?gid=" + HSPCore.getInstance().getGameID();

        String lastLoginId = getLastLoginId();
        if (!StringUtil.isEmpty(lastLoginId)) {
            url += "&id=" + lastLoginId;
        }
        Log.d(TAG, "getWelcomePageUrl: " + url);

        return url;
    }

}
