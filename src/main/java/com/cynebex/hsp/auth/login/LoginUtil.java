/*
 * Runs a login from a token URL. loginByOAuthWithTokenUrl fetches the page on a pool thread and
 * cuts out its JSON. By errorType it then hands a redirect to the caller's LoginUtilCB, logs in or
 * maps through loginByOAuth, or reports an error. Every outcome ends in handleResult, which
 * notifies the stored callback, clears the login-processing flag, closes dialogs and views, and
 * may open the certification web view. The static fields hold state shared across calls: the
 * callback, the certification flag and token, the login type, and one mutable error result.
 */
package com.cynebex.hsp.auth.login;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginUtil {
	public enum LoginType {
		LOGIN(1), MAPPING(2), OVERWRITE_MAPPING(3);

		private final int mValue;

		LoginType(int value_) {
			mValue = value_;
		}

		public static LoginType getLoginTypeByNum(int value_) {
			// Only 1 and 2 are matched; any other number, such as 0 or 7, gives OVERWRITE_MAPPING.
			return (value_ == 1 ? LOGIN : (value_ == 2 ? MAPPING : OVERWRITE_MAPPING));
		}

		public int getValue() {
			return mValue;
		}
	}

	private final static String TAG = "LoginUtil";

	public final static String LOGIN_TYPE_PARAM = "LoginType";
	public static List<String> mFBPublishPermissions = null;
	public static List<String> mFBReadPermissions = null;
	/**
	 * This class only reads this field: the success path passes it to loginByOAuth.
	 */
	public static LoginType mLoginTp = null;
	/**
	 * Reset at the start of each token-URL login and set when the server answers
	 * REQUIRE_IXRORIO_CERTIFICATION; handleResult reads it to decide whether to open the
	 * certification web view.
	 */
	private static boolean mIxrorioCertificationRequired = false;
	private static String mIxrorioCertificationToken = "";
	private static LoginUtilCB mOAuthLoginCB = null;

	/**
	 * Every call shares this one object. The error paths overwrite its code and detail in place,
	 * and LoginUtilCB reports this same object, so a code set by one attempt stays for later
	 * readers.
	 */
	public final static HSPResult mResultObj = HSPResult.getResult("LOGINSERVICE", 16385, "wrong OAuthToken");

	/**
	 * Replaces the stored list rather than appending to it; the argument must not be null because
	 * its toString is logged first.
	 */
	public static void addFBPublishPermissions(List<String> mPublishPermissions) {
		Log.d(TAG, "addFBPublishPermissions : " + mPublishPermissions.toString());
		mFBPublishPermissions = mPublishPermissions;
	}

	public static void addFBReadPermissions(List<String> mPermissions) {
		Log.d(TAG, "addFBReadPermissions : " + mPermissions.toString());
		mFBReadPermissions = mPermissions;
	}

	/**
	 * The callback and the processing flag are handled before any UI. On a failure under the toast
	 * configuration, the views close only after the user dismisses the alert. A code of
	 * -2130706321 skips the alert and closes at once.
	 */
	public static void handleResult(HSPResult result_) {
		Log.d(TAG, "handleResult : ");
		if (mOAuthLoginCB != null) {
			mOAuthLoginCB.onOAuthLoginListener(result_);
		}
		LoginService.getLoginService().setIsLoginProcessing(false);
		DialogManager.closeAllProgressDialog();
		if (result_.isSuccess()) {
			HSPLoginService.setWelcomeLogin(true);
			HSPUiLauncher.getInstance().closeAllView();
		} else if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType() && result_.getCode() != -2130706321) {
			HSPResultUtil.showErrorAlertDialog(result_, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog_, int which_) {
					HSPUiLauncher.getInstance().closeAllView();
					if (LoginUtil.mIxrorioCertificationRequired) {
						HSPUtil.showUserCertificationWebview(LoginUtil.mIxrorioCertificationToken);
					}
				}
			});
		} else {
			HSPUiLauncher.getInstance().closeAllView();
			if (mIxrorioCertificationRequired) {
				HSPUtil.showUserCertificationWebview(mIxrorioCertificationToken);
			}
		}

	}

	/**
	 * Compares by integer value. LOGIN logs in, MAPPING maps with flag "N", and any other type
	 * maps with "Y". type_ must not be null.
	 */
	public static void loginByOAuth(OAuthData oAuthData_, LoginUtil.LoginType type_) {
		if (type_.getValue() == LoginUtil.LoginType.LOGIN.getValue()) {
			HSPLoginService.loginByOAuth("toast", oAuthData_, new HSPResHandler() {
				public void onReceive(Object source_, HSPResult result_, byte[] data_) {
					Log.d(TAG, "loginByOAuth result : " + result_);
					LoginUtil.handleResult(result_);
				}
			});
		} else if (type_.getValue() == LoginUtil.LoginType.MAPPING.getValue()) {
			HSPLoginService.mapByOAuth("toast", oAuthData_, "N", new HSPResHandler() {
				public void onReceive(Object source_, HSPResult result_, byte[] data_) {
					Log.d(TAG, "mapByOAuth result : " + result_);
					LoginUtil.handleResult(result_);
				}

			});
		} else {
			HSPLoginService.mapByOAuth("toast", oAuthData_, "Y", new HSPResHandler() {
				public void onReceive(Object source_, HSPResult result_, byte[] data_) {
					Log.d(TAG, "mapByOAuth result : " + result_);
					LoginUtil.handleResult(result_);
				}

			});

		}
	}

	/**
	 * The flag reset, the callback store and the progress dialog happen on the calling thread
	 * before the GET runs on a pool thread. Every path then ends in handleResult: directly,
	 * through loginByOAuth, or through caller_.onProcessError.
	 */
	public static void loginByOAuthWithTokenUrl(final String tokenUrl_, final LoginUtilCB caller_) {
		mIxrorioCertificationRequired = false;
		mOAuthLoginCB = caller_;
		Log.d(TAG, "loginByOAuthWithTokenUrl");

		DialogManager.showProgressDialog(false);

		ProfilingManager.endTimeMeasure("IDPLogin");
		HSPThreadPoolManager.execute(new Runnable() {
			public void run() {
				List params = new ArrayList();
				params.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));

				ProfilingManager.startTimeMeasure("ToastWeb");
				HttpUtil.HttpResult serializedResult = HttpUtil.queryRESTUrlWithGET(tokenUrl_, params, HttpUtil.ResponseType.STRING);
				ProfilingManager.endTimeMeasure("ToastWeb");
				if ((serializedResult != null) && (serializedResult.getStatusCode() == 200)) {
					String resultData = (String) serializedResult.getContent();

					// For a body such as cb({"errorType":"success"}), the token runs from the
					// first "{" to the last "}" inclusive, giving {"errorType":"success"}.
					int findIndex = resultData.indexOf("{");
					if (findIndex >= 0) {
						Log.d(LoginUtil.TAG, "Result Content received");
						String OAuthToken = (String) resultData.subSequence(resultData.indexOf("{"), resultData.lastIndexOf("}") + 1);
						// Stored for this attempt, so handleResult notifies this caller and not one
						// stored by an earlier call.
						LoginUtil.mOAuthLoginCB = caller_;
						JSONObject jsonData = null;
						Log.d(LoginUtil.TAG, "getOAuthToken");
						try {
							jsonData = new JSONObject(OAuthToken);
							String errorType = jsonData.getString("errorType");
							// REDIRECT passes the whole JSON on; the default onProcessError opens
							// its redirectURL.
							if (errorType.equalsIgnoreCase("REDIRECT")) {
								caller_.onProcessError(jsonData);
							} else if (errorType.equalsIgnoreCase("success")) {
								String accessToken = jsonData.getString("access_token");
								String accessTokenSecret = jsonData.getString("access_token_secret");
								String expiresInString = "";
								long expiresIn = 0L;
								try {
									expiresInString = jsonData.getString("expires_in");
									// An empty expires_in gives 0. A missing or non-numeric value
									// such as "abc" throws, is logged, and leaves expiresIn at 0.
									expiresIn = TextUtils.isEmpty(expiresInString) ? 0L : Long.parseLong(expiresInString);
								} catch (Exception e) {
									Log.d(LoginUtil.TAG, "expiresIn : " + expiresInString + "::" + e.toString());
								}
								String mAppID = LncInfoManager.getIdpInfo("toast").getId();
								Log.d(LoginUtil.TAG, "LoginResult expiresIn : " + expiresInString);
								LoginUtil.loginByOAuth(OAuthData.createGlobalGameGSquareOAuthData(mAppID, null, accessToken, accessTokenSecret, expiresIn, null), LoginUtil.mLoginTp);
							} else {
								Log.d(LoginUtil.TAG, "errorType : " + errorType);

								// This flag takes effect when onProcessError(null) reaches
								// handleResult.
								if (errorType.equalsIgnoreCase("REQUIRE_IXRORIO_CERTIFICATION")) {
									LoginUtil.mIxrorioCertificationRequired = true;
									try {
										LoginUtil.mIxrorioCertificationToken = jsonData.getJSONObject("resultData").getString("certifToken");
									} catch (Exception e) {
										Log.e(LoginUtil.TAG, "Error occurred when parsing certification token : " + e.getMessage());
									}

								} else if (errorType.equalsIgnoreCase("SNS_TOKEN_REQUEST_LIMIT_EXCEEDED")) {
									// Only this error changes the shared code, to 61449; other
									// errors keep the code mResultObj already holds.
									LoginUtil.mResultObj.setCode(61449);
								}
								LoginUtil.mResultObj.setDetail(OAuthToken);
								DialogManager.closeAllProgressDialog();
								if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
									HSPResultUtil.showErrorAlertDialog(LoginUtil.mResultObj, new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog_, int which_) {
											caller_.onProcessError(null);
										}
									});
								} else {
									caller_.onProcessError(null);
								}
							}
						} catch (JSONException je) {
							je.printStackTrace();
							DialogManager.closeAllProgressDialog();
							LoginUtil.mResultObj.setDetail("ERROR_TOKEN_AUTH::cannot read Json Data of tokenLogin.nhn(" + OAuthToken + ")");
							HSPSilosService.setLoginResult(LoginUtil.mResultObj);
							LoginUtil.handleResult(LoginUtil.mResultObj);
						}
					} else {
						// The missing token is reported through handleResult, which also clears
						// the login-processing flag.
						Log.d(LoginUtil.TAG, "there is no OAuth Token");
						LoginUtil.mResultObj.setDetail("ERROR_TOKEN_AUTH::cannot read Json Data of tokenLogin.nhn(" + resultData + ")");
						DialogManager.closeAllProgressDialog();
						HSPSilosService.setLoginResult(LoginUtil.mResultObj);
						LoginUtil.handleResult(LoginUtil.mResultObj);
					}
				} else {
					String errorCode = "";
					String resultMsg = "";
					// A 408 timeout sets 4098 on the shared object for HSPSilosService, but
					// handleResult receives a new result with the same code.
					if ((serializedResult != null) && (serializedResult.getStatusCode() == 408)) {
						LoginUtil.mResultObj.setCode(4098);
						resultMsg = "ERROR_NETWORK_CONNECTION::cannot access tokenLogin::timeout";
						LoginUtil.mResultObj.setDetail(resultMsg);
						HSPSilosService.setLoginResult(LoginUtil.mResultObj);
						LoginUtil.handleResult(HSPResult.getResult("LOGINSERVICE", 4098, "cannot access tokenLogin::timeout"));
					} else {
						if (serializedResult != null) {
							// For a status such as 500, the detail becomes
							// "ERROR_NETWORK_CONNECTION::httpStausCode::500" and the detail code
							// becomes 500; a null result sets neither.
							errorCode = "httpStausCode::" + serializedResult.getStatusCode();
							resultMsg = "ERROR_NETWORK_CONNECTION" + "::" + errorCode;
							LoginUtil.mResultObj.setDetailCode(serializedResult.getStatusCode());
						} else {
							resultMsg = "ERROR_NETWORK_CONNECTION" + "::tokenLoginResult is null";
						}
						LoginUtil.mResultObj.setDetail(resultMsg);
						HSPSilosService.setLoginResult(LoginUtil.mResultObj);
						LoginUtil.handleResult(HSPResult.getResult("LOGINSERVICE", 16385, resultMsg));
					}
				}
			}
		});
	}
}
