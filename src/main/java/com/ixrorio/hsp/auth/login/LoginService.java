/*
 * Abstract base for the login backend, held as one process-wide instance that a subclass registers
 * through setLoginService. Most operations default to a SERVICEDOMAIN result with code 4109, while
 * withdrawAccount defaults to success; subclasses must supply login, appLogin and getUserId. It
 * also tracks whether a login is running, switching HSPLoginService suspend with that flag, and
 * keeps IDP data in one static slot.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 로그인 서비스 인터페이스 정의
 *
 */
public abstract class LoginService {
  
  /**
   * Null until a subclass registers itself, so registration must come before
   * HSPLoginUtil.handleResult calls getLoginService().setIsLoginProcessing.
   */
  private static LoginService loginService = null;
  protected boolean isLoginProcessing = false;
  
  protected static Object lock = new Object();
  
  public enum HSPAuthType {
    LOGIN, MAPPING 
  }
  
  protected static OAuthData sOAuthData = null;
  /**
   * Static, so setIdpData on any instance changes what getIdpData returns on every instance.
   */
  private static IdpData mIdpData = null;
  
  protected static void setLoginService(LoginService service) {
    loginService = service;
  }
  
  public static LoginService getLoginService() {
    return loginService;
  }
  
  public static OAuthData getOAuthData() {
    return sOAuthData;
  }
  
  public abstract HSPResult login(Activity activity, boolean isUserCertification);
  
  public HSPResult login(Activity activity, String snsType,OAuthData oauthData) {
    return HSPResult.getResult("SERVICEDOMAIN",
      4109);
  }
  
  public HSPResult login(Activity activity, String snsType) {
    return HSPResult.getResult("SERVICEDOMAIN",
      4109);
  }
    
  /**
   * 계정리셋 서비스 제공
   */
  public HSPResult resetAccount() {
    return HSPResult.getResult("SERVICEDOMAIN",
      4109);
  }
  
  /**
   * 계정탈퇴 서비스 제공
   */
  public HSPResult withdrawAccount() {
    return HSPResult.getSuccessResult("SERVICEDOMAIN");
  }
  
  public HSPResult logout() {
    return HSPResult.getResult("SERVICEDOMAIN",
      4109); 
  }
  
  public HSPResult mappingToAccount() {
    return HSPResult.getResult("SERVICEDOMAIN",
      4109);
  }
  
  /**
   * App 로그인 서비스
   *
   * @param 	authType (LOGIN/MAPPING)
   */
  public abstract void appLogin(Activity activity, HSPAuthType authType, HSPResHandler resHandler);
  
  /**
   * App 로그인 서비스
   *
   */
  public void appLogin(Activity activity, HSPResHandler resHandler) {
    // Both convenience overloads delegate to the abstract appLogin, differing only in the auth
    // type they pass.
    appLogin(activity, HSPAuthType.LOGIN, resHandler);
  }
  
  /**
   * App 매핑 서비스
   */
  public void appMapping(Activity activity, HSPResHandler resHandler) {
    appLogin(activity, HSPAuthType.MAPPING, resHandler);
  }
  
  public static class IdpData {
    /**
     * Holds -1 until setResultCode is called. The LinkedHashMap keeps keys in insertion order, and
     * getIdpDataMap returns this same map, so changes made through it show here.
     */
    private int mResultCode = -1;
    private Map<String, String> mIdpDataMap = new LinkedHashMap<String, String>();
    
    public void putIdpDataMap(String key, String value) {
      mIdpDataMap.put(key, value);
    }
    
    public void setResultCode(int code) {
      mResultCode = code;
    }
    
    public Map<String, String> getIdpDataMap() {
      return mIdpDataMap;
    }
    
    public int getResultCode() {
      return mResultCode;
    }
  }
  
  public boolean isLoginProcessing() {
    return isLoginProcessing;
  }
  
  public void setIsLoginProcessing(boolean isLoginProcessing) {
    Log.d("LoginService", "setIsLoginProcessing : " + isLoginProcessing);
    // Suspend is disabled while a login runs and enabled again when it ends; the field is written
    // only after the switch.
    if (isLoginProcessing) {
      HSPLoginService.disableSuspend();
    } else {
      HSPLoginService.enableSuspend();
    }
    this.isLoginProcessing = isLoginProcessing;
  }
  
  public void setIdpData(IdpData data) {
    mIdpData = data;
  }
  
  public IdpData getIdpData() {
    return mIdpData;
  }
  
  public IdpData getIdpData(String snsType, OAuthData oauthData) {
    // Ignores both arguments and returns the same stored data as getIdpData().
    return mIdpData;
  }
  
  public void waitLoginResult() {
	  
  }
  
  public abstract String getUserId();
}
