/*
 * Builds the login page URL for the neid IdP on the toast login server. Everything else comes from
 * ToastLoginWebView; this class only sets the token parameter names and overrides getWebUrl.
 */
package com.obdano.hsp.auth.paycologin.view;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.cynebex.hsp.auth.login.view.ToastLoginWebView;

import java.util.Map;

public class PaycoLoginView extends ToastLoginWebView {
	
	private static final String TAG = "PaycoLoginView";
	
	public PaycoLoginView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, "PaycoLoginView");
		
		initLoginType(uri);
	
		ACCESS_TOKEN_PARAM = "token";
		ACCESS_TOKEN_SECRET_PARAM = "tokenSecret";
	}

	@Override
	protected String getWebUrl() {
		Map<String, Object> urlMap = LncInfoManager.getLoginUrlMap();
        String toastLoginUrl = (String) urlMap.get("toastLoginUrl");
        // The query carries the neid client id and the current language. When the RodaOasis option
        // is on, a serviceProviderCode of GREY is appended to it.
        String reqUrl = toastLoginUrl + "login.nhn?snsCd=neid&clientType=APP&agreeYn=N&clientId=" + LncInfoManager.getIdpClientId("neid")
                + "&userLocale=" + LocaleUtil.getLanguage();
        
        if(HSPConfiguration.getInstance(ResourceUtil.getContext()).isUseRodaOasis()) {
        	reqUrl += "&serviceProviderCode=GREY";
        }
        
        Log.d(TAG, "getWebUrl : " + reqUrl);
        return reqUrl;
	}
}
