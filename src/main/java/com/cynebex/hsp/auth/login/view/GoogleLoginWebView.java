/*
 * Shows a web page for Google sign-in through the toast login server or, when the URI carries
 * paramForLogout=true, loads the Google logout page instead. The constructor fixes the mode once,
 * and getWebUrl, onPageStarted and onBackButtonPressed each branch on it. In logout mode the view
 * closes all views as soon as the following sign-in page starts loading, and the back button is
 * ignored.
 */
package com.cynebex.hsp.auth.login.view;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.Log;

import java.util.Map;

public class GoogleLoginWebView extends ToastLoginWebView {
	
	private static final String TAG = "GoogleLoginWebView";
	
	public static final String PARAM_FOR_LOGOUT = "paramForLogout";
		
	/**
	 * Set only in the constructor; when true, every override takes the logout path.
	 */
	private boolean mIsLogoutLogic = false;
	
	public GoogleLoginWebView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, "GoogleLoginWebView");
		
		initLoginType(uri);
	
		ACCESS_TOKEN_PARAM = "token";
		ACCESS_TOKEN_SECRET_PARAM = "tokenSecret";
		
		// Only a case-insensitive "true" enables logout mode; a missing parameter, "false" or any
		// other value keeps login mode.
		String paramForLogout = uri.getParameter(PARAM_FOR_LOGOUT);
		if("true".equalsIgnoreCase(paramForLogout))
		{
			mIsLogoutLogic = true;
		}
		else
		{
			mIsLogoutLogic = false;
		}
	}

	@Override
	protected String getWebUrl() {
		Log.d(TAG, "getWebUrl : mIsLogoutLogic : " + mIsLogoutLogic);
		String reqUrl = null;
		if(mIsLogoutLogic)
		{
			reqUrl = "http://www.google.com/accounts/logout";
		}
		else
		{
			Map<String, Object> urlMap = LncInfoManager.getLoginUrlMap();
	        String toastLoginUrl = (String) urlMap.get("toastLoginUrl");
	        // No separator is added, so toastLoginUrl must already end where "login.nhn" can
	        // follow directly.
	        reqUrl = toastLoginUrl + "login.nhn?snsCd=google" + 
					"&clientId=" + LncInfoManager.getIdpClientId("google") + 
					"&clientType=APP&svcUrl=&svc=hsp";
	        Log.d(TAG, "getWebUrl : " + reqUrl);
		}
        return reqUrl;
	}
	
	@Override
	protected void onPageStarted(WebView view, String url, Bitmap favicon) {
		// In logout mode, a page start for the sign-in URL with elo=1 is treated as the end of
		// logout, so the views are closed instead of showing that page.
		if(mIsLogoutLogic && url.contains("https://accounts.google.com/ServiceLogin?elo=1")) {
			Log.d(TAG, "onPageStarted : LogoutLogic : ");
			closeAllView();
		}else{
			DialogManager.showProgressDialog(false);
			super.onPageStarted(view, url, favicon);
		}
	}
	
	@Override
	protected void onBackButtonPressed() {
		Log.d(TAG, "onBackButtonPressed : mIsLogoutLogic: " + mIsLogoutLogic);
		// In logout mode back presses do nothing, and the view is left to close through the check
		// in onPageStarted.
		if(!mIsLogoutLogic) {
			super.onBackButtonPressed();
		}
	}
}
