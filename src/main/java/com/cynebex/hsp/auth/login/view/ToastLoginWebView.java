/*
 * A web-based login view. It clears the in-progress flag, takes its channel ID from the "toast"
 * IdP entry and times the IdP login until an OAuth result arrives. It then passes that result to
 * LoginUtil with the login type last stored in LoginUtil.mLoginTp.
 */
package com.cynebex.hsp.auth.login.view;

import android.util.Log;

import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.view.ToastWebView;
import com.cynebex.hsp.auth.login.LoginUtil;

public class ToastLoginWebView extends ToastWebView {
    private static final String TAG = "ToastLoginWebView";
    
    public ToastLoginWebView(HSPUiUri uri) {
    	super(uri);
    	LoginService.getLoginService().setIsLoginProcessing(false);
    	// The channel ID comes from the IdP info registered under "toast".
    	mChannelId = LncInfoManager.getIdpInfo("toast").getId();
		// IDP 로그인 시간 측정 시작
		ProfilingManager.startTimeMeasure("IDPLogin");
	}

	protected void initLoginType(HSPUiUri uri){
    	Log.d(TAG, "initLoginType");

        // This follows the same rule as ToastLoginView: "Y" in any case means overwrite mapping,
        // another value means mapping, and no value means a plain login.
        String mappingOverwriteYN = uri.getParameter("mappingOverwriteYN");
        
        if(mappingOverwriteYN != null) {
        	if(mappingOverwriteYN.equalsIgnoreCase("Y")){
            	LoginUtil.mLoginTp = LoginUtil.LoginType.OVERWRITE_MAPPING;
    	    } else {
            	LoginUtil.mLoginTp = LoginUtil.LoginType.MAPPING;
    	    }
        } else {
        	LoginUtil.mLoginTp = LoginUtil.LoginType.LOGIN;
        }
    }
	
	@Override
	protected void loginByOAuth(OAuthData oAuthData) {
		Log.d("ToastLoginWebView", "loginByOAuth");
    	// IDP 로그인 시간 측정 종료
        ProfilingManager.endTimeMeasure("IDPLogin");
		// mLoginTp is static and shared, so the type used is whichever one a login view last
		// recorded.
		LoginUtil.loginByOAuth(oAuthData, LoginUtil.mLoginTp);
	}
}
