/*
 * Hosts the Naver OAuth login library. onCreate copies the debug, web-view and orientation
 * settings into OAuthLoginDefine, initialises OAuthLogin with the Naver client id and secret from
 * LncInfoManager, and starts the library's login activity. A successful callback goes to
 * tokenLogin, which saves the Naver access token, builds the token-login URL and hands it to
 * LoginUtil with a NaverCB. A failure or cancel goes to stopInLoginProcess. State sits in static
 * fields so that naverLogout and requestDestroy work without an instance reference.
 */
package com.obdano.hsp.auth.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginDefine;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;

import java.util.Map;

public class NaverLoginActivity extends Activity {
	
	private static final String TAG = "NaverLoginActivity";
	
    /**
     * Static so that the static naverLogout can use it; null until the first onCreate.
     */
    private static Context mContext;
    /**
     * The activity that requestDestroy finishes; set in onCreate and cleared under lock once it
     * has been finished.
     */
    private static Activity instance;
    private static final Object lock = new Object();
    /**
     * Set by initData; while it is null, naverLogout returns true without calling logout.
     */
    private static OAuthLogin mOAuthLoginInstance;
    private static String OAUTH_CLIENT_NAME = "네이버 아이디로 로그인";
    
    /**
     * Receives the result of the Naver OAuth login: on success continues with the token login,
     * otherwise ends the login process with a cancel or failure result.
     */
    private OAuthLoginHandler mOAuthLoginHandler = new OAuthLoginHandler() {
        @Override
        public void run(boolean success) {
        	Log.d(TAG, "OAuthLoginHandler : " + success);
            if (success) {
            	tokenLogin();
            } else {
            	OAuthErrorCode errCode = mOAuthLoginInstance.getLastErrorCode(mContext);
            	String errDesc = mOAuthLoginInstance.getLastErrorDesc(mContext);
            	HSPResult result = null;
            	// A user cancel gets its own result code; every other error code shares one
            	// failure code with an extra detail value. Both results carry the library's error
            	// description.
            	if(errCode == OAuthErrorCode.CLIENT_USER_CANCEL){
            		result = HSPResult.getResult("LOGINSERVICE", 16389, errDesc);
            	}else{
            		result = HSPResult.getResult("LOGINSERVICE", 16385, -2130653182, errDesc);
            	}
            	stopInLoginProcess(result);
            }
        };
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate : " );
		mContext = this;
		instance = this;
		
		// The library's developer flag follows the configured debug level, and only "HIGH" in any
		// letter case turns it on.
		String debugLevel = HSPConfiguration.getInstance(ResourceUtil.getContext()).getDebugLevel();
        if("HIGH".equalsIgnoreCase(debugLevel)) {
        	OAuthLoginDefine.DEVELOPER_VERSION = true;
        } else {
        	OAuthLoginDefine.DEVELOPER_VERSION = false;
        }
        
		// This line only ever sets true; a false configuration leaves whatever value the static
		// field already holds.
		if(HSPConfiguration.getInstance(ResourceUtil.getContext()).isEnforceApp2WebNaver()) {
			OAuthLoginDefine.mEnforceApp2WebNaver = true;
		}
		
		if(Build.VERSION.SDK_INT >= 11) {
			if(HSPConfiguration.getInstance(ResourceUtil.getContext()).isWebviewHardwareAccelerate()){
				
			}else{
				OAuthLoginDefine.mWebviewHardwareAccelerate = true;
			}
		}
		
		// Orientation is read once at creation; this class does not update mIsLandScape again
		// after a rotation.
		Configuration newConfig = getResources().getConfiguration();
		int orientation = newConfig.orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			OAuthLoginDefine.mIsLandScape = true;
			Log.d(TAG, "OAuthLoginDefine.mIsLandScape : true");
		}else{
			OAuthLoginDefine.mIsLandScape = false;
			Log.d(TAG, "OAuthLoginDefine.mIsLandScape : false");
		}
		
		// Must run before startOauthLoginActivity, because it creates and initialises
		// mOAuthLoginInstance, which would otherwise still be null.
		initData();
		setTitle("OAuthLoginSample Ver." + OAuthLogin.getVersion());
		
        mOAuthLoginInstance.startOauthLoginActivity(instance, mOAuthLoginHandler);
	}
	
	/**
	 * Returns true when no OAuthLogin exists yet or when the library reports NEED_LOGIN after
	 * logout, and false for any other state.
	 */
	public static boolean naverLogout() {
		Log.d(TAG, "naverLogout : " + mOAuthLoginInstance);
        if (mOAuthLoginInstance != null) {
        	mOAuthLoginInstance.logout(mContext);
        	if(mOAuthLoginInstance.getState(mContext) == OAuthLoginState.NEED_LOGIN) {
        		return true;
        	} else {
        		return false;
        	}
        }
        return true;
    }
	
	private void initData() {
		Log.d(TAG, "initData : " );
		LncIdpInfo idpInfo = LncInfoManager.getIdpInfo("naver");
		String naverAuthClientId = idpInfo.getId();
		String naverAuthClientSecret = idpInfo.getSecret();
		mOAuthLoginInstance = OAuthLogin.getInstance();
		Log.d(TAG, "packagenm : " + ResourceUtil.getContext().getPackageName());
        // Initialises the library with the client id and secret of the naver IdP entry and the
        // package name of the app context.
        mOAuthLoginInstance.init(mContext, 
        						naverAuthClientId, 
        						naverAuthClientSecret, 
        						OAUTH_CLIENT_NAME, 
        						ResourceUtil.getContext().getPackageName());
	}

	@Override
    protected void onResume() {
		Log.d(TAG, "onResume : " + getIntent());
		// Keeps the soft keyboard hidden each time the activity comes back to the foreground.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onResume();
    }
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult : " + getIntent() + " requestCode : " + requestCode + " resultCode : " + resultCode);
		
		// Only cancelled results end the login here; other result codes just pass on to super.
		if(resultCode == Activity.RESULT_CANCELED) {
			String errDesc = null;
			// The description comes from the returned intent when there is one. Otherwise request
			// code 101 gets a fixed cancel text and any other request code a generic error text.
			if (data != null) {
				errDesc = data.getStringExtra("oauth_error_desc");
			} else {
				OAuthLogin login = mOAuthLoginInstance;
				if (requestCode == 101) {
					errDesc = "user cancel or backbutton at market";
				} else {
					errDesc = "there is something wrong with naver operation";
				}
			}
			
			HSPResult result = HSPResult.getResult("LOGINSERVICE", 16385, errDesc);
			stopInLoginProcess(result);
		}		
		
		super.onActivityResult(requestCode, resultCode, data);
    }
	
	/**
	 * Records the result for HSPSilosService, reports it through LoginUtil, then finishes the
	 * activity with requestDestroy.
	 */
	public void stopInLoginProcess(HSPResult result) {
        HSPSilosService.setLoginResult(result);
        LoginUtil.handleResult(result);
        requestDestroy();
    }
	
	public void tokenLogin() {
		Log.d(TAG, "tokenLogin : " );
		String naverAccessToken = mOAuthLoginInstance.getAccessToken(mContext);
		SharedPreferences preferences = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext());
        // The token is stored before the server exchange starts, so it is kept even if that
        // exchange fails.
        PreferenceUtil.savePreference(preferences, "silos.login.naver.accesstoken", naverAccessToken);
        
        LncIdpInfo idpInfo = LncInfoManager.getIdpInfo("naver");
        String snsChannelId = idpInfo.getId();
        String hspClientId = idpInfo.getClientId();
        String snsClientSecret = idpInfo.getSecret();
		
        Map<String, Object> urlMap = LncInfoManager.getLoginUrlMap();
        String toastLoginUrl = (String) urlMap.get("toastLoginUrl");
        
        String baseUrl = toastLoginUrl + "tokenLogin.nhn";
		// Only the Naver token is URL-encoded; the ids and the secret are appended unchanged.
		String reqParam = "?agreeYn=N&returnType=JSON&snsCd=naver" + 
				"&clientId=" + hspClientId +
				"&snsClientId=" + snsChannelId +
				"&snsClientSecret=" + snsClientSecret + 
				"&snsToken=" + StringUtil.getUrlEncodedString(naverAccessToken);
		String url = baseUrl + reqParam;
	    LoginUtil.loginByOAuthWithTokenUrl(url, new NaverCB());
	}
	
	/**
	 * Callback for the token login. An IdP logout request logs out of Naver, and a finished OAuth
	 * login closes this activity.
	 */
	public class NaverCB extends LoginUtilCB {

    	private static final String TAG = "NaverCB";

		@Override
    	protected void onIdpLogout() {
			Log.d(TAG, "onIdpLogout");
    		NaverLoginActivity.naverLogout();
    	}
    	
    	@Override
		protected void onOAuthLoginListener(HSPResult result) {
			Log.d(TAG, "onOAuthLoginListener");
    		requestDestroy();
		}
    }
	
	/**
	 * Repeated calls can come from the handler, onActivityResult and NaverCB; checking and
	 * clearing instance under lock means finish runs at most once per instance.
	 */
	public static void requestDestroy() {
		Log.d(TAG, "requestDestroy");
        synchronized (lock) {
            if (instance != null) {
            	instance.finish();
            	instance = null;
            }
        }
	}
}
