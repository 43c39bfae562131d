/*
 * Runs a Weibo sign-in as a short-lived activity. On creation it reads the app id and secret from
 * the "weibo" IdP info, builds the SDK SSO handler, and picks one of three paths from tokens
 * cached in preferences: fetch the profile with a still-valid token, exchange a cached refresh
 * token for new tokens, or start the SDK's interactive authorize flow, whose result arrives
 * through onActivityResult at AuthListener. Each path that obtains usable tokens calls
 * requestProfile, which fills WeiboLoginService.mWeiboProfileData and then calls tokenLogin to
 * sign in at the platform's token endpoint. Tokens, ids and the running instance live in static
 * fields shared with the static weiboLogout and requestDestroy.
 */
package com.obdano.hsp.auth.weibologin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.server.HttpManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;

import org.json.JSONObject;

public class HSPWeiboLoginActivity extends Activity {
	private static final String TAG = HSPWeiboLoginActivity.class.getSimpleName();
	/**
	 * Set in onCreate and cleared by requestDestroy under lock, so static code can finish the
	 * running activity.
	 */
	private static HSPWeiboLoginActivity instance;

	//WEIBO API Key
	private static AuthInfo mWeiboAPI;

	/**
	 * Must outlive the authorize call, because onActivityResult forwards the SDK result to this
	 * same handler.
	 */
	private static SsoHandler mSsoHandler; // SSO 로그인을 위한 핸들러
    public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";

	/**
	 * Guards instance in requestDestroy only; other methods synchronize on the activity or the
	 * class instead.
	 */
	private static final Object lock = new Object();
	private static LncIdpInfo mLncIdpInfo = null; // 웨이보 IdP 정보 저장
	private static String APP_ID = null;
	private static String APP_SECRET = null;
	private static String ACCESS_TOKEN = null;
	private static String UID = null;
	private static String REFRESH_TOKEN = null;
	/**
	 * Kept as an absolute time in milliseconds, since login compares it directly with
	 * System.currentTimeMillis(); -1 means unknown and always counts as expired.
	 */
	private static long EXPIRES_IN = -1;
	public static final String WEIBO_URL_USERINFO = "https://api.weibo.com/2/users/show.json?";
	public static final String WEIBO_URL_LOGOUT = "https://api.weibo.com/oauth2/revokeoauth2?";

    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    public static final String WEIBO_URL_REFRESH_TOKEN = "https://api.weibo.com/oauth2/access_token?grant_type=refresh_token&";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		// Assigned before building AuthInfo and SsoHandler, which receive it as their context.
		instance = this;
		mLncIdpInfo = LncInfoManager.getIdpInfo("weibo");
		Log.d(TAG, "mLncIdpInfo : " + mLncIdpInfo);

		//AppId와  AppSecret을 IdP 정보에서 가져 오기
		APP_ID = mLncIdpInfo.getId();
		APP_SECRET = mLncIdpInfo.getSecret();
		
		// 웨이보 객체를 생성
		mWeiboAPI = new AuthInfo(instance, APP_ID, REDIRECT_URL, SCOPE);
		// Both objects must exist before login(), because the fallback path calls
		// mSsoHandler.authorize.
		mSsoHandler = new SsoHandler(instance, mWeiboAPI);
		login();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 로그인 콜백을 위해서 아래와 같이 호출
        if (mSsoHandler != null ) {
            // Without this forwarding the SDK never calls the AuthListener given to authorize, and
            // the login would hang.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

	public void login() {
    	ACCESS_TOKEN = PreferenceUtil.getValPreferenceWithPackg("silos.login.weibo.accesstoken");
    	REFRESH_TOKEN = PreferenceUtil.getValPreferenceWithPackg("silos.login.weibo.refreshtoken");
    	EXPIRES_IN = -1;
    	try {
    		// A missing or non-numeric stored expiry is swallowed and leaves -1, which forces the
    		// refresh or full-login branch.
    		EXPIRES_IN = Long.parseLong(PreferenceUtil.getValPreferenceWithPackg("silos.login.weibo.expiretime"));
    	} catch (Exception e) {
    		// do nothing.
    	}
    	UID = PreferenceUtil.getValPreferenceWithPackg("silos.login.weibo.uid");

		long currentTime = System.currentTimeMillis();
		Log.d(TAG, "login(). EXPIRES_IN = " + EXPIRES_IN);
		Log.d(TAG, "login(). currentTime = " + currentTime);

		// Access token 이 만료시간 내에서 사용 가능한지 현재 시간으로 체크
		if ((!ACCESS_TOKEN.isEmpty() && (EXPIRES_IN - currentTime) > 0) && !UID.isEmpty()) {
			requestProfile();
		} else if(!REFRESH_TOKEN.isEmpty()) {
			refreshRequestToken();
		} else {
			loginWeibo();
		}
	}

	/**
	 * Starts the SDK authorize flow; the outcome reaches AuthListener via onActivityResult.
	 */
	private void loginWeibo() {
		Log.d(TAG, "loginWeibo()");
		
		// SSO 로그인
        mSsoHandler.authorize(new AuthListener());
	}

	private void refreshRequestToken(){
		// The lock covers only building and dispatching the request; the response handler runs
		// later, outside it.
		synchronized (this) {
	        // Sends a refresh_token grant with client id, secret and refresh token in the query
	        // string and a null body.
	        String requestUrl = WEIBO_URL_REFRESH_TOKEN
	        			+ "client_id="
	            		+ APP_ID + "&client_secret=" + APP_SECRET
	            		+ "&refresh_token=" + REFRESH_TOKEN ;
	        HttpManager.requestPost(requestUrl, HttpUtil.ResponseType.STRING, null, null, new HSPHttpResHandler() {

	            @Override
	            public void onReceive(Object object, HSPResult param, int httpResCode, Object httpResData) {
	            	Log.d(TAG, "refreshRequestToken : response received");
	                if (param.isSuccess()) {
	                	try {
	                		// Any missing key or unparsable body throws here and falls back to
	                		// interactive login, so a bad refresh never ends the flow.
	                		JSONObject responseData = new JSONObject((String) httpResData);
	                		ACCESS_TOKEN = responseData.getString("access_token");
	                		REFRESH_TOKEN = responseData.getString("refresh_token");
	                		EXPIRES_IN = responseData.getLong("expires_in");
	                		UID = responseData.getString("uid");

	                        // Saved under the same keys login() reads, so a later launch can reuse
	                        // them without asking the user again.
	                        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.accesstoken", ACCESS_TOKEN);
	                        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.refreshtoken", REFRESH_TOKEN);
	                        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.expiretime", String.valueOf(EXPIRES_IN));
	                        PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.uid", UID);

	                        requestProfile();
	                	} catch (Exception e) {
	                		Log.d(TAG, "refreshRequestToken Failed : [Exception] "
	                				+ e.getMessage());
		                    loginWeibo();
	                	}
	                } else {
	                	Log.d(TAG, "refreshRequestToken Failed : statusCode=" + httpResCode
	                			+ ", resultCode=" + param.getCode()
	                			+ ", detailCode=" + param.getDetailCode()
	                			+ ", detail=" + param.getDetail());
	                    // A failed HTTP result also falls back to interactive login rather than
	                    // reporting an error.
	                    loginWeibo();
	                }
	            }

	        });
		}
	}

	/**
	 * Static so the callback classes can end the flow; clearing instance under the lock makes a
	 * second call a no-op.
	 */
	private static void requestDestroy() {
		Log.d(TAG, "requestDestroy");
		// 생성된 HSPWeiboLoginActivity 종료
		synchronized (lock) {
			if (instance != null) {
				instance.finish();
				instance = null;
			}
		}
	}
	
	private void requestProfile() {
		synchronized (this) {
	        // Queries the users/show endpoint with the app id as source plus the current token and
	        // uid.
	        String requestUrl = WEIBO_URL_USERINFO + "source=" + APP_ID
	        		+ "&access_token=" + ACCESS_TOKEN + "&uid=" + UID;
	        HttpManager.requestGet(requestUrl, HttpUtil.ResponseType.STRING, null, new HSPHttpResHandler() {

	            @Override
	            public void onReceive(Object object, HSPResult param, int httpResCode, Object httpResData) {
	            	Log.d(TAG, "requestProfile : " + (String)httpResData);
	        		// The result code is reset to 0 before the response is inspected, whatever its
	        		// outcome.
	        		WeiboLoginService.mWeiboProfileData.setResultCode(0);
	                if (param.isSuccess()) {
	                	try {
	                		JSONObject responseData = new JSONObject((String) httpResData);
        			         // Fields are copied one by one, so if a later key is missing the
        			         // earlier entries stay in the map and the rest are skipped.
        			         WeiboLoginService.mWeiboProfileData.putIdpDataMap(
	        			            "nickname",
	        			            responseData.getString("screen_name"));
        			         WeiboLoginService.mWeiboProfileData.putIdpDataMap(
	        			            "profile_image_url",
	        			            responseData.getString("profile_image_url"));
        			         WeiboLoginService.mWeiboProfileData.putIdpDataMap(
	        			            "user_id",
	        			            responseData.getString("id"));
	                	} catch (Exception e) {
	                		Log.d(TAG, "requestProfile Failed : [Exception] "
	                				+ e.getMessage());
	                	}
	                } else {
	                	Log.d(TAG, "requestProfile Failed : statusCode=" + httpResCode
	                			+ ", resultCode=" + param.getCode()
	                			+ ", detailCode=" + param.getDetailCode()
	                			+ ", detail=" + param.getDetail());
	                }
	                // Runs whether or not the profile was read, so the platform login depends only
	                // on ACCESS_TOKEN and UID.
	                tokenLogin();
	            }

	        });
		}
	}
	
	/**
	 * Order: close the dialog, record the result in HSPSilosService, pass it to
	 * LoginUtil.handleResult, then finish the activity.
	 */
	private static void stopInLoginProcess(HSPResult result) {
		DialogManager.closeProgressDialog();
		HSPSilosService.setLoginResult(result);
		LoginUtil.handleResult(result);
		HSPWeiboLoginActivity.requestDestroy();
	}
	
	private void tokenLogin() {
		Log.d(TAG, "tokenLogin()");
		String clientId = LncInfoManager.getIdpClientId();
		String snsClientId = APP_ID;
		String snsClientSecret = APP_SECRET;
		// The base URL comes from the "toastLoginUrl" entry of the login URL map; only the token
		// and uid are URL-encoded, the ids and secret are appended as they are.
		String tokenUrl = (String) LncInfoManager.getLoginUrlMap().get("toastLoginUrl");
		tokenUrl += "tokenLogin.nhn?agreeYn=N&returnType=JSON";
		tokenUrl = tokenUrl + "&snsCd=weibo";
		tokenUrl = tokenUrl + "&clientId="
				+ clientId
				+ "&snsClientId=" + snsClientId
				+ "&snsClientSecret=" + snsClientSecret
				+ "&snsToken=" + StringUtil.getSafeUrlEncodedString(ACCESS_TOKEN)
				+ "&snsUserId=" + StringUtil.getSafeUrlEncodedString(UID);
		Log.d(TAG, "tokenLogin : clientId=" + clientId);

		// Shown before the asynchronous login; WeiboLoginCB or stopInLoginProcess handles the
		// outcome.
		DialogManager.showProgressDialog(false);
		LoginUtil.loginByOAuthWithTokenUrl(tokenUrl, new WeiboLoginCB());
	}

	/**
	 * Receives the platform login outcome; both callbacks leave the Weibo side to weiboLogout or
	 * requestDestroy.
	 */
	protected class WeiboLoginCB extends LoginUtilCB {
		private final String TAG = WeiboLoginCB.class.getSimpleName();

		@Override
		protected void onIdpLogout() {
			Log.d(TAG, "onIdpLogout");
			DialogManager.closeProgressDialog();
			// The platform asked for an IdP logout, so the Weibo token is revoked and the cached
			// tokens are cleared.
			HSPWeiboLoginActivity.weiboLogout();
		}

		@Override
		protected void onOAuthLoginListener(HSPResult result) {
			Log.d(TAG, "onOAuthLoginListener");
			DialogManager.showProgressDialog(false);
			// Only a successful login records "weibo" as the last provider; the activity is
			// finished in either case.
			if (result.isSuccess()) {
				// 세션에 로그인한 OAuth Provider 저장
				Log.d(TAG, "lastLoginOAuthProvider : weibo");
            	PreferenceUtil.savePreferenceWithPackg("last.login.oauthprovider", "weibo");
			}
			HSPWeiboLoginActivity.requestDestroy();
		}
	};
	
	/**
	 * Handles the SDK's SSO outcome. A valid session continues to the profile request; an invalid
	 * token, an SDK exception or a cancel ends the flow through stopInLoginProcess with a
	 * LOGINSERVICE result.
	 */
	protected class AuthListener implements WeiboAuthListener {

		@Override
		public void onComplete(Bundle values) {
			Log.d(TAG, "onComplete()");
            // 웨이보 서버에서 받은 values를 파싱하고
            // SharedPreference에 토큰 정보 저장
            Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
            // Values are stored in the statics and preferences before requestProfile, which reads
            // the statics to build its URL.
            if (accessToken.isSessionValid()) {
    	        ACCESS_TOKEN = accessToken.getToken();
    	        REFRESH_TOKEN = accessToken.getRefreshToken();
    	        EXPIRES_IN = accessToken.getExpiresTime();
    	        UID = accessToken.getUid();
                PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.accesstoken", ACCESS_TOKEN);
                PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.refreshtoken", REFRESH_TOKEN);
                PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.expiretime", String.valueOf(EXPIRES_IN));
                PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.uid", UID);
                // 얻어온 accessToken으로 사용자의 정보를 얻는 명령
    	        requestProfile();
            }
			else
			{
				stopInLoginProcess(HSPResult.getResult("LOGINSERVICE", 16385,
						-2130653182, "The accessToken is not valid."));
			}
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Log.d(TAG, "onWeiboException : " + e.getMessage());
			stopInLoginProcess(HSPResult.getResult("LOGINSERVICE", 16385,
					-2130653182, e.getMessage()));
		}

		@Override
		public void onCancel() {
			Log.d(TAG, "onCancel()");
			// Cancel reports detail code 16389 instead of the detail code used for the
			// invalid-token and exception cases.
			stopInLoginProcess(HSPResult.getResult("LOGINSERVICE", 16385,
					16389, "Log in canceled."));

		}
	}

	/**
	 * Public and static so WeiboLoginService and WeiboLoginCB can call it without an instance.
	 */
	public static void weiboLogout() {
		synchronized (HSPWeiboLoginActivity.class) {
			// The revoke URL is built before the fields are cleared; reversing the order would
			// send an empty token.
			String logoutUrl = WEIBO_URL_LOGOUT
					+ "source=" + APP_ID + "&access_token=" + ACCESS_TOKEN ;
			// Empty tokens and an expiry of -1 fail both checks in login(), so the next sign-in
			// goes straight to interactive SSO.
			ACCESS_TOKEN = "";
			REFRESH_TOKEN = "";
			EXPIRES_IN = -1;
			UID = "";
            PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.accesstoken", ACCESS_TOKEN);
            PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.refreshtoken", REFRESH_TOKEN);
            PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.expiretime", String.valueOf(EXPIRES_IN));
            PreferenceUtil.savePreferenceWithPackg("silos.login.weibo.uid", UID);
			// Fire-and-forget: the revoke outcome is only logged and never reported to the caller.
			HttpManager.requestPost(logoutUrl, HttpUtil.ResponseType.STRING, null, null, new HSPHttpResHandler() {
		
				@Override
				public void onReceive(Object object, HSPResult param, int httpResCode, Object httpResData) {
					if (param.isSuccess()) {
						try {
			        		JSONObject responseData = new JSONObject((String) httpResData);
							// The body's "result" field is compared with "true" ignoring case;
							// anything else is logged as a failed logout.
							if ("true".equalsIgnoreCase(responseData.getString("result"))) {
								Log.d(TAG, "logout Succeeded.");
							}
							else {
								Log.d(TAG, "logout Failed : onReceive().param.result != true");
							}
			        	} catch (Exception e) {
			        		Log.d(TAG, "logout Failed : [Exception] "
			        				+ e.getMessage());
			        	}
					} else {
			        	Log.d(TAG, "logout Failed : statusCode=" + httpResCode
			        			+ ", resultCode=" + param.getCode()
			        			+ ", detailCode=" + param.getDetailCode()
			        			+ ", detail=" + param.getDetail());
					}
				}
				
			});
		}
	}
}
