/*
 * Routes the platform's login calls to a per-provider login service when one is found, and
 * otherwise falls back to the silos or core services. initialize loads each listed provider class
 * by reflection, registers the login web view URI and installs one instance as the active
 * LoginService. Every lookup is keyed by provider name. login saves the requested provider under
 * "login.oauthprovider" and getIdpData reads it back, while logout, withdrawAccount and getUserId
 * use the provider stored under "last.login.oauthprovider". Both registry fields are static, so
 * all instances share them.
 */
package com.cynebex.hsp.auth.login;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.cynebex.hsp.auth.login.view.ToastLoginWebView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ToastLoginService extends LoginService {
	private static final String TAG = "ToastLoginService";
	
	/**
	 * Maps a provider name to its login service. Each method here looks up its delegate in this
	 * map and treats a missing key, including the empty default read from preferences, as a signal
	 * to use the fallback.
	 */
	public static HashMap<String, IdpLoginServiceAbstract> mIdpLoginMap = new HashMap<String, IdpLoginServiceAbstract>();
    
    /**
     * Fully qualified class names, tried in this order by initialize; a name whose class cannot be
     * loaded is skipped.
     */
    private static List<String> mIdpClassNmList = Arrays.asList(
        "com.cynebex.hsp.auth.login.CyneBexLoginService"
    	,"com.cynebex.hsp.auth.login.OneBuildLoginService"
        ,"com.obdano.hsp.auth.fblogin.FacebookLoginService"
        ,"com.obdano.hsp.auth.hanlogin.IxrorioLoginService"
        ,"com.obdano.hsp.auth.naverlogin.NaverLoginService"
        ,"com.obdano.hsp.auth.paycologin.PaycoLoginService"
        ,"com.obdano.hsp.auth.twitterlogin.TwitterLoginService"
        ,"com.obdano.hsp.auth.linelogin.LineLoginService"
        ,"com.obdano.hsp.auth.baidulogin.BaiduLoginService"
        ,"com.obdano.hsp.auth.toast360login.Toast360LoginService"
        ,"com.obdano.hsp.auth.milogin.MiLoginService"
        ,"com.obdano.hsp.auth._37login._37LoginService"
        ,"com.obdano.hsp.auth.uclogin.UcLoginService"
        ,"com.obdano.hsp.auth.bilibililogin.BiliBiliLoginService"
        ,"com.obdano.hsp.auth.weixinlogin.WeixinLoginService"
        ,"com.obdano.hsp.auth.weibologin.WeiboLoginService"
        ,"com.obdano.hsp.auth.flymelogin.FlymeLoginService"
        ,"com.obdano.hsp.auth.hanjp.emaillogin.HanEmailJpLoginService"
        ,"com.obdano.hsp.auth.hanjp.oauthlogin.IxrorioJpLoginService"
        ,"com.obdano.hsp.auth.huaweilogin.HuaweiLoginService"
        ,"com.obdano.hsp.auth.oppologin.OppoLoginService"
        ,"com.obdano.hsp.auth.lenovologin.LenovoLoginService"
        ,"com.obdano.hsp.auth.anzhilogin.AnzhiLoginService"
        ,"com.obdano.hsp.auth.wandoulogin.WandouLoginService"
        ,"com.obdano.hsp.auth.otakulogin.OtakuLoginService"
        ,"com.obdano.hsp.auth.kakaologin.KakaoLoginService"
        ,"com.obdano.hsp.auth.otakuchannellogin.OtakuChannelLoginService"
        ,"com.obdano.hsp.auth.vivologin.VivoLoginService"
        ,"com.obdano.hsp.auth.comicojplogin.ComicoJpLoginService"
    );
    
    public static void createInstance(String instanceNm, Context context) {
        try {
        	// The class needs a public no-argument constructor and must be assignable to
        	// IdpLoginServiceAbstract; otherwise the exception falls into the catch below.
        	IdpLoginServiceAbstract loginService = (IdpLoginServiceAbstract) Class.forName(instanceNm).newInstance();
        	loginService.initialize(context);
        	Log.i(TAG, "there is class : " + instanceNm);
        } catch(Exception e) {
        	Log.i(TAG, "there is no class : " + instanceNm);
        }
    }

	public static void initialize(Context aContext){
		Log.d(TAG,"initialize");
		HSPLoginService.setWelcomeLogin(false);
		// Registered before any login flow can open the "auth.login.webview" URI; the query string
		// is passed along as the view's options.
		HSPUiFactory.registerUiUri("auth.login.webview", ToastLoginWebView.class.getName(), "_gnbShow=false&_history=false&_topbarShow=false");
        for(String IdpClassNm :mIdpClassNmList) {
        	createInstance(IdpClassNm, aContext);
        }
		// Installed after the provider loop, so every listed provider class has already been tried
		// before this service is set.
		ToastLoginService loginService = new ToastLoginService();
		LoginService.setLoginService(loginService);
       	Log.d(TAG,mIdpLoginMap.toString());
	}
	
    @Override
    public IdpData getIdpData(String oAuthProvider, OAuthData oAuthData){
    	Log.d(TAG,"getIdpData : oAuthProvider : " + oAuthProvider + " oAuthData : " + oAuthData);
    	// The delegate is chosen by the provider stored at login time, not by the oAuthProvider
    	// argument, which is only passed through.
    	String curProvider = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("login.oauthprovider", "");
		Log.d(TAG,"getIdpData : curProvider : " + curProvider);
    	
    	IdpLoginServiceAbstract loginService = mIdpLoginMap.get(curProvider);
    	
    	return (loginService != null) ? loginService.getIdpData(oAuthProvider, oAuthData) : super.getIdpData(oAuthProvider, oAuthData);
    }
    
    @Override
	public void appLogin(Activity activity, HSPAuthType authType, HSPResHandler resHandler) {
		// Always throws, so callers must use one of the login overloads instead.
		throw new RuntimeException("Not Supported Method: appLogin");
	}
    
    @Override
	public HSPResult login(Activity activity, boolean isUpgrade) {
		// The upgrade-style login skips the provider map and goes straight to the silos service.
		return HSPSilosService.silosLogin(activity, isUpgrade);
	}
	
    @Override
	public HSPResult login(Activity activity, String provider) {
		Log.d(TAG,"login : oAuthProvider : " + provider);
    	// Saved before the lookup so a later getIdpData picks the same provider; for example,
    	// after login with provider P, getIdpData delegates to P's service if the map holds one.
    	PreferenceUtil.savePreference(PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()), "login.oauthprovider", provider);
    	IdpLoginServiceAbstract loginService = mIdpLoginMap.get(provider);
    	
    	// A provider without a registered service goes through the silos login API under the same
    	// name.
    	return (loginService != null) ? loginService.login(activity, provider) : HSPSilosService.silosToastLoginAPI(activity, provider);
	}
	
    @Override
	public HSPResult logout() {
		Log.d(TAG,"logout");
		// This reads a different key from the one login writes, so the result depends on what last
		// stored a value under "last.login.oauthprovider".
		String lastLoginIdType = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("last.login.oauthprovider", "");
		Log.d(TAG,"logout : lastLoginIdType : " + lastLoginIdType);
		
		IdpLoginServiceAbstract loginService = mIdpLoginMap.get(lastLoginIdType);
    	// The welcome-login flag is cleared whether or not a provider service handles the logout.
    	HSPLoginService.setWelcomeLogin(false);
		
		// With no provider service, the logout reports success and does nothing else.
		return (loginService != null) ? loginService.logout() : HSPResult.getSuccessResult("LOGINSERVICE");
	}
    
    @Override
	public HSPResult withdrawAccount() {
		String lastLoginIdType = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("last.login.oauthprovider", "");
		Log.d(TAG,"withdrawAccount : lastLoginIdType : " + lastLoginIdType);
		
		IdpLoginServiceAbstract loginService = mIdpLoginMap.get(lastLoginIdType);
    	HSPLoginService.setWelcomeLogin(false);

		// This uses the same fallback as logout: success is returned without calling any provider.
		return (loginService != null) ? loginService.withdrawAccount() : HSPResult.getSuccessResult("LOGINSERVICE");
	}
	
    @Override
	public String getUserId() {
		Log.d(TAG,"getUserId");
		
		String lastLoginIdType = PreferenceUtil.getPreferencesWithPackageNm(ResourceUtil.getContext()).getString("last.login.oauthprovider", "");
		Log.d(TAG,"getUserId : lastLoginIdType : " + lastLoginIdType);
		
		IdpLoginServiceAbstract loginService = mIdpLoginMap.get(lastLoginIdType);
		// The fallback is the member ID held by HSPCore.
		return (loginService != null) ? loginService.getUserId() : HSPCore.getInstance().getMemberID();
	}
}
