package com.cynebex.hsp.auth.login;

import android.app.Activity;
import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

/**
 * IDP 로그인 서비스를 각각 연결하기 위한 기본 뼈대를 정의한다.
 */
public abstract  class IdpLoginServiceAbstract {
	private static final String TAG = "IdpLoginServiceAbstract";
	
	/** 기본 생성자 */
	public IdpLoginServiceAbstract(){}
	
	protected abstract  void initialize(Context context);
	
	/**
	 * 로그인한다. 자동 로그인 없이 onlyManualLogin을 실행합니다.
	 * 
	 * @param activity  로그인 액티비티
	 * @param oAuthProvider sns service 이름
	 * 
	 * @return  로그인 결과
	 */
	public HSPResult login(Activity activity,String oAuthProvider) {
		Log.d(TAG, "login : oAuthProvider : " + oAuthProvider);
		return onlyManualLogin(activity, oAuthProvider);
	}
	
	/**
	 * 마지막으로 로그인한 제공자와 다르면 자동 로그인 없이 로그인 API를,
	 * 같으면 토스트 로그인 API를 호출합니다.
	 * 
	 * @param activity  로그인 액티비티
	 * @param oAuthProvider sns service 이름
	 * 
	 * @return  로그인 결과
	 * 
	 */
	public HSPResult autoAndManualLogin(Activity activity, String oAuthProvider){
		Log.d(TAG, "login : oAuthProvider : " + oAuthProvider);
		
		String lastLoginOAuthProvider = PreferenceUtil.getValPreferenceWithPackg("last.login.oauthprovider");
		Log.d(TAG, "lastLoginOAuthProvider : " + lastLoginOAuthProvider);
		
		HSPResult hspResult;
		// A provider that differs from the one saved last, including when nothing was saved, uses
		// the non-auto login API; the same provider uses the Toast login API. oAuthProvider must
		// not be null.
		if(!oAuthProvider.equalsIgnoreCase(lastLoginOAuthProvider)) {
			boolean login = false;
			hspResult = HSPSilosService.silosToastAndAutoLoginAPI(activity, oAuthProvider, login); // isAutoLogin false
		} else {
			hspResult = HSPSilosService.silosToastLoginAPI(activity, oAuthProvider);
		}
		
		return hspResult;
	}
    
	/**
	 * IdP 데이터를 반환합니다. 기본 구현은 null을 반환합니다.
	 * 
	 * @param oAuthProvider  sns service 이름
	 * @param oAuthData  SNS 인증토큰 정보
	 * @return null 
	 */
	public  LoginService.IdpData getIdpData(String	oAuthProvider, OAuthData oAuthData){
		return null;
	}
	
	/**
	 * HSPCore에서 로그인한 유저아이디를 가져온다.
	 * 
	 * @return 로그인한 유저아이디
	 */
	public  String getUserId() {
		Log.d(TAG, "getUserId");
		return HSPCore.getInstance().getMemberID();
	}
	
	/**
	 * 로그아웃한다.
	 * 
	 * @return  HSPResult.getSuccessResult("LOGINSERVICE")
	 */
	public HSPResult logout() {
		Log.d(TAG, "logout");
		return HSPResult.getSuccessResult("LOGINSERVICE");
	}
	
	/**
	 * 자동 로그인 없이 로그인 API를 호출한다.
	 */
	public HSPResult onlyManualLogin(Activity activity, String oAuthProvider) {
		// False turns off the auto-login retry, so this is always a manual login.
		boolean retryAutoLogin = false;
		HSPResult  hspResult = HSPSilosService.silosToastAndAutoLoginAPI(activity,oAuthProvider,retryAutoLogin);
		
		return hspResult;
	}
	
	 /**
     * 탈퇴한다. 기본 구현은 로그아웃한다.
     */
    public HSPResult withdrawAccount() {
        Log.d(TAG, "withdrawAccount");
        // Unless a subclass overrides it, withdrawal only logs out and returns success.
        return logout();
    }
}
