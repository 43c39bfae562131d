/*
 * Runs a login or account-mapping attempt that starts by fetching a token URL over HTTP on a pool
 * thread and parsing the JSON reply. On success it builds OAuth data and hands it to
 * HSPLoginService to log in, map, or overwrite a mapping. Every outcome ends in handleResult,
 * which clears the login-processing flag and the progress dialogs, then returns the result, shows
 * an error dialog, or opens the user certification webview. State lives in static fields: the
 * chosen login type, the certification flag and token, and one shared HSPResult that failure paths
 * change before passing it on.
 */
package com.ixrorio.hsp.auth.login;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SNS 로그인 통합 처리를 위한 Util 클래스
 */
public final class HSPLoginUtil {
  private static final String TAG = "HSPLoginUtil";
  /**
   * Written by loginByOAuthWithTokenUrl and read later on the pool thread, once a successful token
   * reply arrives.
   */
  private static LoginType mLoginTp = null;
  /**
   * Reset to false at the start of each token-URL login and set true only when errorType is
   * REQUIRE_IXRORIO_CERTIFICATION; handleResult and returnResult check it to decide whether to
   * open the certification webview with the token below.
   */
  private static boolean mIxrorioCertificationRequired = false;
  private static String mIxrorioCertificationToken = "";

  public static List<String> mFBPublishPermissions = null;
  public static List<String> mFBReadPermissions = null;

  private static HSPLoginUtilCB mOAuthLoginCB = null;
  
  public static final String LOGIN_TYPE_PARAM = "LoginType";
 
  /**
   * 로그 결과 메시지를 설정하는 Result 객체
   */
  public final static HSPResult mResultObj = HSPResult.getResult(
      "LOGINSERVICE", 16385,
      "wrong OAuthToken");

  public static void addFBPublishPermissions(List<String> permissions) {
    Log.d(TAG, "addFBPublishPermissions : " + permissions.toString());
    // Replaces any earlier list rather than appending to it; a null argument throws on the
    // toString call above before anything is stored.
    mFBPublishPermissions = permissions;
  }

  public static void addFBReadPermissions(List<String> permissions) {
    Log.d(TAG, "addFBReadPermissions : " + permissions.toString());
    mFBReadPermissions = permissions;
  }

  public static void handleResult(HSPResult resultObj) {
    Log.d(TAG, "handleResult : " + resultObj.toString());

    // Clears the stored last OAuth provider on every outcome, before any branch runs.
    PreferenceUtil.savePreferenceWithPackg(
        "last.login.oauthprovider", "");
    
    // Clearing the flag also re-enables suspend, and it must happen before returnResult, which
    // reads this flag to choose the result it records.
    LoginService.getLoginService().setIsLoginProcessing(false);
    DialogManager.closeAllProgressDialog();
    if (resultObj.isSuccess()) {
      HSPLoginService.setWelcomeLogin(true);
      returnResult();
    } else if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType() == false || resultObj.getCode() == -2130706321) {
      if (mIxrorioCertificationRequired) {
        HSPUtil.showUserCertificationWebview(mIxrorioCertificationToken);
      }
    } else {
      // Here returnResult runs only after the user taps a button on the error dialog.
      HSPResultUtil.showErrorAlertDialog(resultObj, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface arg0, int arg1) {
          returnResult();
        }
      });
    }
  }

  /**
   * Chooses the service call by comparing integer values: LOGIN logs in, MAPPING maps with flag
   * "N", and any other type, such as OVERWRITE_MAPPING, maps with flag "Y". All three branches
   * send their reply to handleResult.
   */
  public static void loginByOAuth(OAuthData oauthData, LoginType asType) {
    if (asType.getValue() == LoginType.LOGIN.getValue()) {	// Login Proocess
      HSPLoginService.loginByOAuth("toast", oauthData,
          new HSPResHandler() {
            public void onReceive(Object source, HSPResult resultObj,
                byte[] data) {
              Log.d(TAG, "loginByOAuth result : " + resultObj);
              handleResult(resultObj);
            }
          });
    } else if (asType.getValue() == LoginType.MAPPING.getValue()) {	// Mapping Proocess
      HSPLoginService.mapByOAuth("toast", oauthData, "N", new HSPResHandler() {
        public void onReceive(Object source, HSPResult resultObj, byte[] data) {
          Log.d(TAG, "mapByOAuth result : " + resultObj);
          handleResult(resultObj);
        }
      });
    } else {	// Overwrite Mapping Process
      HSPLoginService.mapByOAuth("toast", oauthData, "Y", new HSPResHandler() {
        public void onReceive(Object source, HSPResult resultObj, byte[] data) {
          Log.d(TAG, "mapByOAuth result : " + resultObj);
          handleResult(resultObj);
        }
      });
    }
  }

  /**
   * Stores the login type and shows progress, then does the HTTP GET on the thread pool, so this
   * method returns before any result exists and every outcome arrives later through handleResult
   * or the callback.
   */
  public static void loginByOAuthWithTokenUrl(final String tokenUrl, LoginType isMapping) {
    
	mIxrorioCertificationRequired = false;
    final HSPLoginUtilCB callback = new HSPLoginUtilCB();
    mLoginTp = isMapping;
    
    Log.d(TAG, "loginByOAuthWithTokenUrl");
    DialogManager.showProgressDialog(false);
    HSPThreadPoolManager.execute(new Runnable() {
      public void run() {
        List headList = new ArrayList();
        headList.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));
        
        ProfilingManager.startTimeMeasure("ToastWeb");
        HttpUtil.HttpResult tokenLoginResult = HttpUtil.queryRESTUrlWithGET(tokenUrl, headList, HttpUtil.ResponseType.STRING);
        ProfilingManager.endTimeMeasure("ToastWeb");
        // Only status 200 is parsed; a 408, any other status, or a null result goes to the else
        // branch.
        if(tokenLoginResult != null && tokenLoginResult.getStatusCode() == 200 ) {
          String resultMessage = (String)tokenLoginResult.getContent();
          
          // 응답에 JSON 이외의 데이터가 붙을 수 있으므로 JSON 부분만 사용
          if(resultMessage.indexOf("{") < 0) {
        	  mResultObj.setDetail("ERROR_TOKEN_AUTH::there is no OAuth Token");
        	  HSPSilosService.setLoginResult(mResultObj);
        	  handleResult(mResultObj);
          } else {
        	Log.d(TAG, "Result Content received");
            // Keeps the text from the first '{' through the last '}', so for x{"a":1}y the parser
            // receives {"a":1}.
            resultMessage = resultMessage.subSequence(resultMessage.indexOf("{"), resultMessage.lastIndexOf("}") + 1 ).toString();
            mOAuthLoginCB = callback;
            
            Log.d(TAG, "getOAuthToken");
        	
            try {
              JSONObject resultData = new JSONObject(resultMessage);
              
              // getString throws JSONException when errorType is absent, which sends the reply to
              // the catch below as unreadable.
              String errorType = resultData.getString("errorType");
              if(errorType.equalsIgnoreCase("REDIRECT")){
                // A REDIRECT reply passes the whole parsed object to the callback, and no dialog
                // is closed here.
                callback.onProcessError(resultData);
              } else if(errorType.equalsIgnoreCase("success") == false) {
                // Other Failure Type
                Log.d(TAG, "errorType : " + errorType);
              	
                if(errorType.equalsIgnoreCase("REQUIRE_IXRORIO_CERTIFICATION")) {
                  mIxrorioCertificationRequired = true;
                  JSONObject resultDataJson = null;
                  try {
                    resultDataJson = resultData.getJSONObject("resultData");
                    mIxrorioCertificationToken = resultDataJson.getString("certifToken");
                  }catch(Exception e) {
                    Log.e(TAG, "Error occurred when parsing certification token : " + e.getMessage());
                  }
                }
                else if (errorType.equalsIgnoreCase("SNS_TOKEN_REQUEST_LIMIT_EXCEEDED")) {
                  // Only this error type changes the code on the shared result; the detail below
                  // is set for every non-success type.
                  mResultObj.setCode(61449);
                }
                  
                  
                mResultObj.setDetail(resultMessage);
                DialogManager.closeAllProgressDialog();
                
                // Non-toast configurations report the error straight to the callback, while toast
                // ones wait until the alert is dismissed.
                if(HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType() == false) {
                  callback.onProcessError(null);
                } else  {
                  HSPResultUtil.showErrorAlertDialog(mResultObj, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                      callback.onProcessError(null);
                    }
                  });
                }
                
              } else {
                // Success Login
                String accessToken = resultData.getString("access_token");
                String accessTokenSecret = resultData.getString("access_token_secret");
                String expiresIn = "";
                long longExpiresIn = 0L;
                // expires_in is optional: a missing or non-numeric value leaves longExpiresIn at
                // 0, so "3600" gives 3600 and "abc" gives 0.
                try {
                  expiresIn = resultData.getString("expires_in");
                  if(TextUtils.isEmpty(expiresIn) == false) {
                    longExpiresIn = Long.parseLong(expiresIn);
                  }
                } catch ( Exception e ) {
                  Log.d(TAG, "expiresIn : " + expiresIn + "::" + e.toString());
                }
              
                String idpCode = LncInfoManager.getIdpInfo("toast").getId();
                Log.d(TAG, "LoginResult expiresIn : " + expiresIn);
                OAuthData oauthData = OAuthData.createGlobalGameGSquareOAuthData(idpCode, null, accessToken, accessTokenSecret, longExpiresIn, null);
                // Reads the static mLoginTp instead of a captured parameter, so another call to
                // this method before the reply arrives changes which flow runs.
                loginByOAuth(oauthData, mLoginTp);
              }
            } catch (JSONException e) {
              e.printStackTrace();
              DialogManager.closeAllProgressDialog();
              // The raw reply text goes into the detail so the unparsable content can be seen.
              mResultObj.setDetail("ERROR_TOKEN_AUTH::cannot read Json Data of tokenLogin.nhn(" + resultMessage + ")");
              HSPSilosService.setLoginResult(mResultObj);
              handleResult(mResultObj);
            }
            
          }
        } else {
			// A 408 sets code 4098 on the shared object for the silos service, but handleResult
			// receives a fresh result with the same code.
			if (tokenLoginResult != null
					&& tokenLoginResult.getStatusCode() == 408) {
				mResultObj.setCode(4098);
				mResultObj.setDetail("ERROR_NETWORK_CONNECTION::cannot access tokenLogin::timeout");
				HSPSilosService.setLoginResult(mResultObj);
				handleResult(HSPResult.getResult(
								"LOGINSERVICE",
								4098,
								"cannot access tokenLogin::timeout"));
			} else {
				// For other failures the HTTP status becomes the detail code; a 500, for example,
				// yields "ERROR_NETWORK_CONNECTION::httpStausCode::500", and handleResult again
				// receives a new result rather than the shared one.
				String failMessage = "";
				if (tokenLoginResult != null) {
					mResultObj.setDetailCode(tokenLoginResult.getStatusCode());
					failMessage = "ERROR_NETWORK_CONNECTION" + "::httpStausCode::" + tokenLoginResult.getStatusCode();
				} else {
					failMessage = "ERROR_NETWORK_CONNECTION" + "::tokenLoginResult is null";
				}
				mResultObj.setDetail(failMessage);
				HSPSilosService.setLoginResult(mResultObj);
				handleResult(HSPResult.getResult("LOGINSERVICE",
						16385, failMessage));
			}
        }
      }
    });
  }

  /**
   * Acts only while HSPInternalState is locked. Because handleResult clears the processing flag
   * first, calls from there record the 16389 result, while a call made with processing still on
   * records null.
   */
  private static void returnResult() {
    /**
     * NOPROGRESS시에 로그인 스레드 상태에 따른 결과값 조정
     */
    if (HSPInternalState.isLock()) {
      HSPResult loginResult = null;
      if(LoginService.getLoginService().isLoginProcessing() == true) 
        loginResult = null;
      else
        loginResult = HSPResult.getResult("LOGINSERVICE", 
          16389);
      HSPSilosService.setLoginResult(loginResult);
      if(mIxrorioCertificationRequired) {
        HSPUtil.showUserCertificationWebview(mIxrorioCertificationToken);
      }
    }
  }
  
  public enum LoginType {
    //~ Enum constants
    LOGIN(1),
    MAPPING(2),
    OVERWRITE_MAPPING(3);
    
    //~ Instance variables
    private final int mValue;
    
    //~ Constructors
    private LoginType(int value) {
      mValue = value;
    }
    
    //~ Static methods
    public static LoginType getLoginTypeByNum(int num) {
      // Maps 1 and 2 directly and every other number, including 0 or a negative one, to
      // OVERWRITE_MAPPING.
      return num == 1 ? LOGIN : 
        (num == 2 ? MAPPING : OVERWRITE_MAPPING); 
    }
    
    //~ Methods
    public int getValue() {
      return mValue;
    }
  }
  
}
