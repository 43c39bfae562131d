/*
 * Collects static helpers that the game calls for account and device checks. They cover an age
 * prompt backed by a saved preference, two re-authentication checks that query a server URL from
 * the launching info on a pool thread, URL builders for re-auth and certification pages, phone
 * number lookup and registration, and contact access gated by runtime permissions, plus launchers
 * for web views, gallery picking, SMS and toasts. Many methods report through a caller-supplied
 * callback: validation failures answer synchronously on the caller's thread, while network work
 * runs through HSPThreadPoolManager. Most members read shared state from HSPCore's singleton and
 * LncInfoManager, so they assume HSP is initialized and, for the auth helpers, that login has
 * completed. UI launches pair HSPUiLauncher with an event listener whose onClose reads the result
 * back from AppBundle or from preferences.
 */
package com.ixrorio.hsp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrorio.hsp.auth.AuthPageUrlUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HSPVersion;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.server.HSPImageService;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiLauncher.HSPUiEventListener;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.view.DevicePossessionWebView;
import com.ixrorio.hsp.ui.view.TermsOfUseView;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.HttpUtil.HttpResult;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.contact.AddressBookPersonalInfo;
import com.ixrorio.hsp.util.contact.AddressBookUtil;
import com.ixrorio.hsp.util.contact.AddressBookUtil.ContactsCB;
import com.ixrorio.hsp.util.contact.AddressBookUtil.ContactsCountCB;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMobileNoListByMemberNoList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMobileNoListByMemberNoList;
import com.ixrorio.hspls.api.AuthDataManager;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HSPUtil 는 HSP 에서 제공하는 기능을 제공한다.
 */
public final class HSPUtil {

	/**
	 * Boolean intent extra key read by both isLaunchFromPush overloads; when the extra is absent
	 * they return false.
	 */
	public static final String IS_RUN_FROM_PUSH = "isRunFromPush";
	private static final String TAG = "HSPUtil";

    /**
     * <p>사용을 제한할 해킹 툴 유형<p>
     */
    public class HSPHackingToolType {
        /**
         * ROOTING through BLUESTACKS are single bits 1, 2, 4 and 8 that can be OR-ed together, and
         * ALL sets the low sixteen bits, which covers each of them; ADB, AVD and INTEGRITY are
         * plain numbers rather than single bits.
         */
        public static final int NONE = 0;
        public static final int ROOTING = 1;
        public static final int CHEATING = 1<<1;
        public static final int MOBIZEN = 1<<2;
        public static final int BLUESTACKS = 1<<3;
        public static final int ADB = 50;
        public static final int AVD = 22;
        public static final int INTEGRITY = 100;
        public static final int ALL = 0xffff;
    }

    /**
     * 연령 확인 결과 enum 값.
     */
    public enum HSPAgeRequirement {
        /**
         * Each constant carries the int given in parentheses, exposed through getVal; the values
         * run 0 to 3 in declaration order.
         */
        HSP_KID_NOT_PERMITTED_BY_PARENTS(0),
        HSP_KID_PERMITTED_BY_PARENTS(1),
        HSP_ADULT(2),
        HSP_ALREADY_AUTHENTICATED_AS_ADULT(3);

        private int value;

        private HSPAgeRequirement(int value) {
            this.value = value;
        }

        public int getVal() {
            return value;
        }
    }

    /**
     * HSPAlertViewWithAgeRequirement 결과값을 받기위한 콜백 인터페이스.
     */
    public interface HSPAlertViewWithAgeRequirementCB {

        /**
         * 함수 호출의 결과값을 받아온다.
         * @param ageRequirement 연령 확인 결과.
         */
        public void onCheckResult(HSPAgeRequirement ageRequirement);
    }

    /**
     * Private and empty so the class cannot be instantiated; every member is used statically or as
     * a nested type.
     */
    private HSPUtil() {
    }

    /**
     * 연령 확인 메시지를 보여주고 결과를 콜백으로 전달한다.
     * 이미 성인으로 인증된 경우 메시지 없이 바로 결과를 전달한다.
     * @param activity    현재 액티비티.
     * @param callback 이 콜백으로 결과값을 전달한다.
     */
    public static void alertViewWithAgeRequirement(final Activity activity, final HSPAlertViewWithAgeRequirementCB callback) {
        Log.i(TAG, "alertViewWithAgeRequirement()");
        // The preferences returned by getPreferencesWithGameNo hold the adult flag, and the editor
        // is created up front so both button handlers below share it.
        SharedPreferences pref = PreferenceUtil.getPreferencesWithGameNo();
        final SharedPreferences.Editor editor = pref.edit();
        // Short-circuit: once the flag is true the callback fires immediately on the calling
        // thread and no dialog is built.
        if (pref.getBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", false)) {
            callback.onCheckResult(HSPAgeRequirement.HSP_ALREADY_AUTHENTICATED_AS_ADULT);
        } else {
            AlertDialog.Builder tempAlert = null;
            // On Honeycomb and later the dark device-default theme is applied; older platforms
            // lack the themed constructor and get the plain builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                tempAlert = new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
            } else {
                tempAlert = new AlertDialog.Builder(activity);
            }
            // A final copy is needed because the click listeners capture the builder and
            // reconfigure it for the follow-up question.
            final AlertDialog.Builder alert = tempAlert;

            // Not cancelable, so back presses and outside taps do not dismiss the dialog without
            // an answer.
            alert.setCancelable(false);
            alert.setMessage(ResourceUtil.getString("hsp.auth.check.adult"));
            // OK on the first question leads to a second question instead of a result: the flag is
            // written false, then the same builder gets a new message and new buttons and is shown
            // again, which builds a fresh dialog from the updated settings.
            alert.setPositiveButton(ResourceUtil.getString("hsp.auth.check.adult.ok"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    if (editor != null) {
                        editor.putBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", false);
                        editor.commit();
                    }
                    alert.setMessage(ResourceUtil.getString("hsp.auth.check.adult.permit"));
                    // Second question: OK yields HSP_KID_PERMITTED_BY_PARENTS and No yields
                    // HSP_KID_NOT_PERMITTED_BY_PARENTS; neither answer touches the saved flag.
                    alert.setPositiveButton(ResourceUtil.getString("hsp.auth.check.adult.ok"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            callback.onCheckResult(HSPAgeRequirement.HSP_KID_PERMITTED_BY_PARENTS);
                        }
                    });

                    alert.setNegativeButton(ResourceUtil.getString("hsp.auth.check.adult.no"), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            callback.onCheckResult(HSPAgeRequirement.HSP_KID_NOT_PERMITTED_BY_PARENTS);
                        }
                    });

                    // Showing is routed through UiThreadUtil in both places, so the builder is
                    // always shown on the UI thread whichever thread called the method.
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        public void run() {
                            alert.show();
                        }
                    });
                }
            });

            // No on the first question is the adult path: it reports HSP_ADULT first and then
            // saves the flag true, so later calls take the early return with
            // HSP_ALREADY_AUTHENTICATED_AS_ADULT.
            alert.setNegativeButton(ResourceUtil.getString("hsp.auth.check.adult.no"), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    callback.onCheckResult(HSPAgeRequirement.HSP_ADULT);
                    if (editor != null) {
                        editor.putBoolean("HSP_ALREADY_AUTHENTICATED_AS_ADULT", true);
                        editor.commit();
                    }
                }
            });

            // The method returns right after scheduling; in this branch the result always arrives
            // later through the callback from a button handler.
            UiThreadUtil.runOnUiThread(new Runnable() {
                public void run() {
                    alert.show();
                }
            });
        }
    }

    /**
     * HSPAlertViewWithToast 결과값을 받기위한 콜백 인터페이스.
     */
    public interface HSPAlertViewWithToastTermsCB extends HSPShowTermsViewCB {
    }

    /**
     * HSPShowTermsViewCB 결과값을 받기위한 콜백 인터페이스.
     */
    public interface HSPShowTermsViewCB {

        /**
         * 함수 호출의 결과값을 받아온다.
         * @param agree 동의 여부.
         */
        public void onCheckResult(Boolean agree);
    }

    /**
     * 이용약관 동의를 얻기 위해 메시지 박스를 보여준다.
     * @param activity    현재 액티비티.
     * @param callback 콜백.
     * @deprecated   showTermsView 를 사용한다.
     */
    public static void alertViewWithToastTerms(final Activity activity, final HSPAlertViewWithToastTermsCB callback) {
        // Kept only as a forwarder: it logs the deprecation and passes false for the
        // familyrelationcert option to the same view that showTermsView opens.
        Log.i(TAG, "DEPRECATED::alertViewWithToastTerms()");
        Log.i(TAG, "Please use showTermsView() instead.");
        TermsOfUseView.showTermsOfUseView(activity, false, callback);
    }
    
    /**
     * 지정한 권한을 가지고 있는지 확인한다.
     */
    private static boolean canPermissionMethod(String method) {
    	Log.d(TAG, "canPermissionMethod : " + method);
    	// Starts false, so a null or empty permission name falls through the first branch and is
    	// reported as not granted.
    	boolean can = false;
    	
    	if(method == null || method.length() == 0) {
    		Log.d(TAG, "canPermissionMethod return  false. process1.");
    	}
    	else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// From Marshmallow on, permissions are granted at run time, so the check goes through
			// ActivityCompat against HSPCore's game activity; that activity must exist when this
			// runs.
			if (ActivityCompat.checkSelfPermission(HSPCore.getInstance().getGameActivity(),method) != PackageManager.PERMISSION_GRANTED) {
				Log.d(TAG, "canPermissionMethod return false. process2");
			} else {
				Log.d(TAG, "canPermissionMethod return  true. process2");
				can = true;
			}
		} else {
			Log.d(TAG, "canPermissionMethod return. process3");
			// Before Marshmallow, grants are fixed at install time, so the app context's
			// checkCallingOrSelfPermission answers directly.
			if (ResourceUtil.getContext().checkCallingOrSelfPermission(method) != PackageManager.PERMISSION_GRANTED) {
				can = false;
			}
			else {
				can = true;
			}
		}
    	
    	return can;
    }

    /**
     * 한게임 재인증 여부 확인 결과를 받기위한 콜백 인터페이스.
     */
    public interface HSPIxrorioCheckUserAuthValidCB {

        /**
         * 재인증 여부 확인 결과를 전달한다.
         * @param result 요청 결과.
         * @param lastAuthDate 마지막 인증 일시.
         * @param isAuthTarget 재인증 대상 여부.
         */
        public void onCheckResult(HSPResult result, String lastAuthDate, boolean isAuthTarget);
    }

    /**
     * 재인증 여부를 확인한다.
     * @param callback 콜백.
     */
    public static void checkIxrorioUserAuthValid(final HSPIxrorioCheckUserAuthValidCB callback) {
        Log.i(TAG, "checkIxrorioUserAuthValid() :  ");

        // Gates run in order before any network work, each answering synchronously with a failure
        // result: launching info must be loaded, a check-auth URL must be configured, the service
        // domain must qualify, and a member ID must be present.
        if (LncInfoManager.getLaunchingInfoMap() == null) {
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4109, "you must login before this action"), "", false);
            return;
        }

        // The null test runs first, so a missing URL and an empty one both give the same 4109
        // result.
        if (LncInfoManager.getCheckAuthUrl() == null || StringUtil.isEmpty(LncInfoManager.getCheckAuthUrl())) {
            Log.d(TAG, "getCheckAuthUrl is null ");
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4109, "we don't allow you use this api in this domain"), "", false);
            return;
        } else {

            boolean isSupportedLaunchingZone = false;
            // && binds tighter than ||, so this reads: any Ixrorio domain, or a NeGame domain
            // whose IdP login is "ixrorio".
            if (HSPServiceDomain.isIxrorio() || HSPServiceDomain.isNeGame() && HSPServiceDomain.isIdpLogin("ixrorio")) {
                isSupportedLaunchingZone = true;
            }
            if (isSupportedLaunchingZone == false) {
                Log.d(TAG, "the Domain is not supported : " + HSPServiceDomain.getServiceDomain());
                callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4109, "we don't allow you use this api in this domain"), "", false);
                return;
            }
        }

        // The member ID is the only identifying value sent, so an empty one stops here with its
        // own error code instead of sending an empty memberId parameter.
        if (StringUtil.isEmpty(HSPCore.getInstance().getMemberID())) {
            Log.d(TAG, "getMemberID is null");
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", -2130661376, "we don't allow you use this api because you don't have ixrorio ID"), "", false);
            return;
        }
        
        // The progress dialog opened here is closed on every exit of the worker below; each early
        // return calls closeAllProgressDialog before its callback.
        DialogManager.showProgressDialog();

        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {

                // Runs on a pool thread; the network error and empty-body callbacks below fire on
                // this thread, and only the parsed-result callback is posted to the UI thread.
                List<NameValuePair> reqHeaders = new ArrayList<NameValuePair>();
                reqHeaders.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));

                HttpResult httpResult = null;
                try {
                    // GET to the check-auth URL with the member ID appended as memberId,
                    // concatenated without URL encoding; any thrown exception is mapped to 4098.
                    httpResult = HttpUtil.queryRESTUrlWithGET(LncInfoManager.getCheckAuthUrl() + "?memberId=" + HSPCore.getInstance().getMemberID(), reqHeaders, HttpUtil.ResponseType.STRING);
                } catch (Exception e) {
                    Log.d(TAG, "there is something network error");
                    DialogManager.closeAllProgressDialog();
                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4098, "there is something network error"), "", false);
                    return;
                }

                // A null result and any status other than 200 are treated alike as a network
                // error.
                if (httpResult == null || httpResult.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    Log.d(TAG, "there is something network error");
                    DialogManager.closeAllProgressDialog();
                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4098, "there is something network error"), "", false);
                    return;
                }

                final String tmpResponseString = (String) httpResult.getContent();

                // A body with no '{' at all cannot hold a JSON object, so it is reported as no
                // data (4103) before any slicing.
                if (tmpResponseString.indexOf("{") < 0) {
                    Log.d(TAG, "there is no Data");
                    DialogManager.closeAllProgressDialog();
                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4103, "there is no Data"), "", false);
                    return;
                }

                // The slice runs from the first '{' through the first '}' in the body, dropping
                // any wrapper text. Example: 'cb({"statusCode":0,"isAuthTarget":"Y"})' becomes
                // '{"statusCode":0,"isAuthTarget":"Y"}'.
                final String responseJsonData = (String) tmpResponseString.subSequence(tmpResponseString.indexOf("{"), tmpResponseString.indexOf("}") + 1);

                Log.d(TAG, "getAuth result: " + tmpResponseString);

                // Parsing and the result callback run on the UI thread; statusCode 0 means
                // success, and any other value is passed through as the result code with statusMsg
                // as its detail.
                UiThreadUtil.runOnUiThread(new Runnable() {
                    public void run() {

                        try {
                            JSONObject jsonObject = new JSONObject(responseJsonData);
                            int resultCode = jsonObject.getInt("statusCode");

                            if (resultCode == 0) {
                                String lastAuthDateString = "";
                                // lastAuthDt is optional: a missing key throws inside this inner
                                // try and leaves the date as an empty string instead of failing
                                // the whole call.
                                try {
                                	lastAuthDateString = jsonObject.getString("lastAuthDt");
                                	if(lastAuthDateString == null) {
                                		lastAuthDateString = "";
                                	}
                                }
                                catch(Exception e) {
                                }

                                // Only 'Y' in any case marks a re-auth target and any other string
                                // gives false, while a missing isAuthTarget key throws to the
                                // outer catch and yields 4103.
                                boolean isAuthTarget = "Y".equalsIgnoreCase(jsonObject.getString("isAuthTarget"));

                                callback.onCheckResult(HSPResult.getSuccessResult("HSPSERVICE"), lastAuthDateString, isAuthTarget);
                            } else {
                                String statusMessage = jsonObject.getString("statusMsg");
                                callback.onCheckResult(HSPResult.getResult("HSPSERVICE", resultCode, statusMessage), "", false);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "json error : " + e.getMessage());
                            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4103, "there is no Data"), "", false);
                        }
                    }
                });

                // Runs right after the UI task is posted, not after it finishes, so the progress
                // dialog may close before the callback is delivered.
                DialogManager.closeAllProgressDialog();
            }
        });
    }

    /**
     * 토스트 재인증 여부 확인 결과를 받기위한 콜백 인터페이스.
     */
    public interface HSPToastCheckUserAuthValidCB {

        /**
         * 재인증 여부 확인 결과를 전달한다.
         * @param result 요청 결과.
         * @param lastAuthDate 마지막 인증 일시.
         * @param isAuthTarget 재인증 대상 여부.
         */
        public void onCheckResult(HSPResult result, String lastAuthDate, boolean isAuthTarget);
    }

    /**
     * 재인증 여부를 확인한다.
     * @param callback 콜백.
     */
    public static void checkToastUserAuthValid(final HSPToastCheckUserAuthValidCB callback) {
        Log.i(TAG, "checkToastUserAuthValid() :  ");

        // Same gate order as checkIxrorioUserAuthValid, with a domain test of its own below.
        if (LncInfoManager.getLaunchingInfoMap() == null) {

            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4109, "you must log in before this action"), "", false);
            return;
        }

        if (LncInfoManager.getCheckAuthUrl() == null || StringUtil.isEmpty(LncInfoManager.getCheckAuthUrl())) {
            Log.d(TAG, "getCheckAuthUrl is null ");
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4109, "we don't allow you use this api in this domain"), "", false);
            return;
        } else {
            // Only the Toast game domain may use this check; the Ixrorio variant covers the
            // others.
            if (HSPServiceDomain.isObdaNo() == false) {
                Log.d(TAG, "the Domain is not supported : " + HSPServiceDomain.getServiceDomain());
                callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4109, "we don't allow you use this api in this domain"), "", false);
                return;
            }
        }

        // The member ID is checked after the domain test, so a wrong domain is reported first even
        // without a login.
        if (StringUtil.isEmpty(HSPCore.getInstance().getMemberID())) {
            Log.d(TAG, "getMemberID is null");
            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", -2130661376, "we don't allow you use this api because you don't have been logged in obdano"), "", false);
            return;
        }
        
        // As in the Ixrorio check, every exit from the worker closes this dialog before calling
        // back.
        DialogManager.showProgressDialog();

        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {

                List<NameValuePair> reqHeaders = new ArrayList<NameValuePair>();
                reqHeaders.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));

                HttpResult httpResult = null;

                try {
                    // The ID is sent as idNo here, where the Ixrorio check sends memberId.
                    httpResult = HttpUtil.queryRESTUrlWithGET(LncInfoManager.getCheckAuthUrl() + "?idNo=" + HSPCore.getInstance().getMemberID(), reqHeaders, HttpUtil.ResponseType.STRING);
                } catch (Exception e) {
                    Log.d(TAG, "there is something network error");
                    DialogManager.closeAllProgressDialog();
                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4098, "there is something network error"), "", false);
                    return;
                }

                // Null results and non-200 statuses are both mapped to 4098, reported on the pool
                // thread.
                if (httpResult == null || httpResult.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    Log.d(TAG, "there is something network error");
                    DialogManager.closeAllProgressDialog();
                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4098, "there is something network error"), "", false);
                    return;
                }

                // Unlike the Ixrorio variant, the body is not sliced: the whole string must parse
                // as one JSON object, and the '{' test only filters out bodies with no object at
                // all.
                final String responseJson = (String) httpResult.getContent();
                if (responseJson.indexOf("{") < 0) {
                    Log.d(TAG, "there is no Data");
                    DialogManager.closeAllProgressDialog();
                    callback.onCheckResult(HSPResult.getResult("HSPSERVICE", 4103, "there is no Data"), "", false);
                    return;
                }

                UiThreadUtil.runOnUiThread(new Runnable() {

                    public void run() {

                        try {

                            Log.i(TAG, "responseJson : " + responseJson);

                            JSONObject tempResponseJson = new JSONObject(responseJson);
                            // This endpoint wraps its status in a "header" object, unlike the flat
                            // statusCode response of checkIxrorioUserAuthValid.
                            JSONObject tempResponseHeader = (JSONObject) tempResponseJson.get("header");
                            // The cast to Integer requires resultCode to arrive as a JSON integer;
                            // a string or another type throws ClassCastException, which the catch
                            // below turns into the json data error result.
                            int resultCode = (Integer) tempResponseHeader.get("resultCode");

                            if (resultCode == 0) {
                                String lastAuthDateString = "";
                                // finalCertifDate is optional and read from the top level, beside
                                // header; its absence leaves an empty date.
                                try {

                                	lastAuthDateString = tempResponseJson.getString("finalCertifDate");
                                	if(lastAuthDateString == null) {
                                		lastAuthDateString = "";
                                	}
                                }
                                catch(Exception e) {
                                }

                                // certifTargetYn is read with getString, so a missing key throws
                                // to the catch below; only 'Y' in any case gives true.
                                boolean isAuthTarget = "Y".equalsIgnoreCase(tempResponseJson.getString("certifTargetYn"));

                                callback.onCheckResult(HSPResult.getSuccessResult("HSPSERVICE"), lastAuthDateString, isAuthTarget);
                            } else {

                                // On a non-zero code the server's resultMessage is cast to String
                                // and becomes the result detail.
                                String statusMessage = (String) tempResponseHeader.get("resultMessage");
                                callback.onCheckResult(HSPResult.getResult("HSPSERVICE", resultCode, statusMessage), "", false);
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "json error : " + e.getMessage());
                            // Parse failures carry the raw response text appended to the message,
                            // which helps show what the server actually sent.
                            callback.onCheckResult(HSPResult.getResult("HSPSERVICE", -2130657280, "json data error" + responseJson), "", false);
                        }
                    }
                });

                DialogManager.closeAllProgressDialog();
            }
        });
    }

    /**
     * 지정한 클래스에 String class 중에서, 특정 value 값을 갖는 멤버변수가 존재하는지 체크한다.
     * @param className 체크할 클래스 이름.
     * @param value 체크할 값.
     * @return 지정한 className 클래스에 value 값을 갖는 변수가 존재하는지에 대해 true/false 값을 리턴한다.
     */
    public static boolean containsStringInClass(String className, String value) {
        Class cls = null;
        Object obj = null;

        // An unknown class name returns false; Class.forName also runs the class's static
        // initializers when it loads the class.
        try {
            cls = Class.forName(className);
        } catch (Exception e) {
            Log.e(TAG, "ClassNotFoundException : " + className);
            return false;
        }

        try {
            // An instance is created so instance fields can be read as well as static ones. This
            // requires an accessible no-argument constructor, so an interface, an abstract class
            // or one with only parameterized constructors returns false before any field is
            // examined.
            obj = (Object) cls.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "An error occurred in instantiating new class instance.");
            return false;
        }

        // getFields lists only public fields, inherited ones included, so private or protected
        // constants are never compared.
        Field[] fields = cls.getFields();
        boolean contains = false;

        // Example: for a class with public String A = "x" and B = "y", value "y" skips A, matches
        // B and returns true. A field holding null throws on equals, is logged and skipped, and a
        // null value never matches because equals(null) is false.
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].getType() == String.class) {
                String strValue = null;
                try {
                    Field field = cls.getField(fields[i].getName());	//static field can be accessed even if there is not allocated instance.
                    strValue = (String) field.get(obj);
                    if (strValue.equals(value)) {
                        contains = true;
                        break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "An error occurred casting field to String.");
                }
            }
        }
        return contains;
    }

    /**
    * HSPResult 로그인 에러코드가 서버 에러(73731)인 경우 에러코드 변경을 해서 리턴해준다
    * @param in_result 로그인 결과 HSPResult
    * @return HSPResult 로그인 결과 변경된 HSPResult
    */
    public static HSPResult convertLoginResultError(HSPResult in_result) {
    	// A null input is returned unchanged, so callers may pass null through.
    	if (in_result == null) {
    		return in_result;
    	}
    	String logServiceName = "LOGINSERVICE";

		// Only code 73731 is rewritten; every other result is returned as given.
		if (in_result.getCode() == 73731) {
			try {
				// The detail must be JSON with an errors entry; Android's getString coerces an
				// array value to its text, which is then re-parsed, so errors may hold either an
				// array or a string containing one.
				JSONObject data_json = new JSONObject(in_result.getDetail());
				JSONArray errors = new JSONArray(data_json.getString("errors"));

				JSONObject errcode;
				// The first element whose code is 88 replaces the result with LOGINSERVICE 61449
				// and that element's message. Example: errors
				// [{"code":12},{"code":88,"message":"m"}] skips index 0 and returns 61449 with
				// detail "m"; with no code 88 the input comes back unchanged.
				for (int ii = 0; ii < errors.length(); ii++) {
					errcode = (JSONObject) errors.get(ii);

					if (errcode.getInt("code") == 88) {
						in_result = HSPResult.getResult(logServiceName, 61449, errcode.getString("message"));
						break;
					}
				}
			} catch (Exception e) {
				// Any parse failure, such as a non-JSON detail or an element without code, returns
				// the original result.
				return in_result;
			}
		}

		return in_result;
	}

    /**
     * 이미지 다운로드 결과를 받기위한 콜백 인터페이스.
     */
    public interface HSPDownloadImageCB {

        /**
         * 다운로드한 이미지를 전달한다.
         * @param image 이미지.
         * @param result 요청 결과.
         */
        public void onImageDownload(Bitmap image, HSPResult result);
    }

    /**
     * 지정한 URL 에서 이미지를 다운로드하고 콜백 객체를 통해 결과값을 전달한다.
     * @param imgURL 이미지 주소.
     * @param callback 콜백.
     */
    public static void downloadImage(String imgURL, final HSPDownloadImageCB callback) {
        Log.i(TAG, "downloadImage(url=" + imgURL + ")");
        // HSPImageService performs the download; this adapter reports under ICONSERVICE and, on
        // failure, keeps only the original code and drops its detail.
        HSPImageService.downloadImage(imgURL, new HSPUiHttpResHandler() {
            @Override
            public void onReceive(Object from, HSPResult result, int seq, Object data) {
                // A null callback is allowed; the download still runs but its result is discarded.
                if (callback != null) {
                    if (result.isSuccess()) {
                        // On success data is cast to Bitmap, so the image service must deliver a
                        // Bitmap as the payload.
                        callback.onImageDownload((Bitmap) data, HSPResult.getSuccessResult("ICONSERVICE"));
                    } else {
                        callback.onImageDownload(null, HSPResult.getResult("ICONSERVICE", result.getCode()));
                    }
                }
            }
        });
    }

    /**
     * AddressBook 의 연락처 정보를 불러올 때 사용하는 콜백 인터페이스.
     */
    public interface HSPAddressBookInfosCB {

        /**
         * AddressBook 의 연락처 정보를 불러와 콜백 객체를 통해 전달한다.
         * @param addressBookInfos 요청한 연락처 리스트.
         * @param result 요청 결과.
         */
        public void onReceive(List<AddressBookPersonalInfo> addressBookInfos, HSPResult result);
    }

    /**
     * AddressBook 의 연락처 정보를 불러온다.
     * @param  offset 연락처 리스트의 시작 오프셋.
     * @param  count  요청할 연락처의 개수.
     * @param addressBookInfosCB 연락처 정보 콜백.
     */
    public static void getAddressBookInfos(int offset, int count, final HSPAddressBookInfosCB addressBookInfosCB) {
        Log.i(TAG, "getAddressBookInfos()");

        // Without READ_CONTACTS the callback fires synchronously with 16401 and a null list, and
        // no contacts query is made.
        if (canPermissionMethod(Manifest.permission.READ_CONTACTS) == false) {
            addressBookInfosCB.onReceive(null, HSPResult.getResult("SNS", 16401, "requires " + Manifest.permission.READ_CONTACTS));
        } else {
            // offset and count are passed straight to AddressBookUtil.loadContacts; on failure the
            // list is replaced by null while the error result is forwarded as is.
            AddressBookUtil.loadContacts(offset, count, new ContactsCB() {
                @Override
                public void onResult(List<AddressBookPersonalInfo> result, HSPResult errorCode) {
                    if (errorCode.isSuccess()) {
                        addressBookInfosCB.onReceive(result, errorCode);
                    } else {
                        addressBookInfosCB.onReceive(null, errorCode);
                    }
                }
            });
        }
    }

    /**
     * HSPAddressBookInfosCount 콜백에서 결과값을 받기위한 콜백 인터페이스.
     */
    public interface HSPAddressBookInfosCountCB {

        /**
         * AddressBook 의 전체 연락처 개수를 불러와 콜백 객체를 통해 전달한다.
         * @param count 연락처 개수.
         * @param result 요청 결과.
         */
        public void onReceive(int count, HSPResult result);
    }

    /**
     * AddressBook 의 전체 연락처 개수를 불러온다.
     * @param  addressBookInfosCountCB 연락처 전체 개수를 요청할 시 사용하는 콜백.
     */
    public static void getAddressBookInfosCount(final HSPAddressBookInfosCountCB addressBookInfosCountCB) {
        Log.i(TAG, "getAddressBookInfosCount()");

        if (canPermissionMethod(Manifest.permission.READ_CONTACTS) == false) {
            // Without the permission the count is reported as 0 with 16401, the same 0 used for
            // any failed load, so callers must check the result rather than the count.
            addressBookInfosCountCB.onReceive(0, HSPResult.getResult("SNS", 16401, "requires " + Manifest.permission.READ_CONTACTS));
        } else {
            AddressBookUtil.loadContactsCount(new ContactsCountCB() {
                @Override
                public void onResult(int result, HSPResult errorCode) {
                    if (errorCode.isSuccess()) {
                        addressBookInfosCountCB.onReceive(result, errorCode);
                    } else {
                        addressBookInfosCountCB.onReceive(0, errorCode);
                    }
                }
            });
        }
    }

    /**
     * SIM 의 이통사 코드를 스트링으로 반환한다.
     * @return 이통사 코드 (MCC+MNC).
     */
    public static String getCarrierCode() {
        // Both carrier getters return an empty string rather than null, whether HSP is
        // uninitialized or the SIM reports nothing.
        String result = "";
        if (HSPCore.isInitialized()) {
            TelephonyManager tm = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getSimOperator gives the SIM's MCC followed by its MNC, five or six digits in all,
            // and is empty while no SIM is ready.
            result = tm.getSimOperator();
            if (result == null) {
                result = "";
            }
        }
        return result;
    }

    /**
     * HSP 에 설정되어 있는 이통사명을 스트링으로 반환한다.
     * @return 설정되어 있는 이통사명 (ex. KT/SKT/LGT).
     */
    public static String getCarrierName() {
        String result = "";
        if (HSPCore.isInitialized()) {
            TelephonyManager tm = (TelephonyManager) ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE);
            result = tm.getSimOperatorName();
            if (result == null) {
                result = "";
            }
        }
        return result;
    }

    /**
     * HSP 에 설정되어 있는 국가 코드를 알아내고 스트링으로 반환한다.
     * @return 설정되어 있는 국가 코드.(e.g.: US, KR, etc.)
     */
    public static String getCountryCode() {
        // ZZ is returned until HSP is initialized; afterwards LocaleUtil supplies the country.
        String result = "ZZ"; // ZZ - 알수없음.
        if (HSPCore.isInitialized()) {
            result = LocaleUtil.getCountry();
        }
        return result;
    }

    /**
     * HSP 버전을 알아내고 스트링으로 반환한다.
     * @return 설정되어 있는 HSP 버전
     */
    public static String getHSPVersion() {
        // Unlike the carrier and country getters, this returns null before initialization, so
        // callers must handle null.
        String result = null;
        if (HSPCore.isInitialized()) {
            result = HSPVersion.getHSPVersion();
        } else {
            Log.e(TAG, "HSP is not initialized");
        }
        return result;
    }

    /**
     * MyPhoneNumber 를 획득할 때 사용하는 콜백 인터페이스.
     */
    public interface HSPMyPhoneNumberCB extends HSPPhoneNumberCB {
    }

    /**
     * MyPhoneNumber 를 획득할 때 전화번호를 전달하기 위해 사용하는 콜백 인터페이스.
     */
    public interface HSPPhoneNumberCB {

        /**
         * MyPhoneNumber 를 획득할 때 전화번호를 전달하기 위해 사용하는 콜백 인터페이스.
         * @param phoneNo 전화번호.
         * @param result 요청 결과.
         */
        public void onReceive(String phoneNo, HSPResult result);
    }

    /**
     * 단말기의 전화번호를 가져온다.
     * @param myPhoneNolCB 전화번호 콜백
     */
    public static void getMyPhoneNumber(final HSPMyPhoneNumberCB myPhoneNolCB) {
        Log.i(TAG, "getMyPhoneNumber()");
        
        // A permission failure and an empty number both deliver a null phone number, told apart
        // only by result codes 16401 and 61444.
        if (canPermissionMethod(Manifest.permission.READ_PHONE_STATE) == false) {
        	myPhoneNolCB.onReceive(null, HSPResult.getResult("SNS", 16401, "requires " + Manifest.permission.READ_PHONE_STATE));
        } else {
	        String strPhoneNo = DeviceInfoUtil.getPhoneNumberE164(ResourceUtil.getContext());
	
	        // TextUtils.isEmpty treats null and "" alike, so either one gives 61444.
	        if (!TextUtils.isEmpty(strPhoneNo)) {
	            myPhoneNolCB.onReceive(strPhoneNo, HSPResult.getSuccessResult("SNS"));	
	        } else {
	            myPhoneNolCB.onReceive(null, HSPResult.getResult("SNS", 61444, "Can't get device phone number"));
	        }
        }
    }

    /**
     * 회원번호로 휴대전화번호를 요청한다.
     * @param memberNo 게임에 가입한 유저의 회원번호
     * @param callback 콜백
     */
    public static void getRegisteredPhoneNumberByMemberNo(final long memberNo, final HSPPhoneNumberCB callback) {
        Log.i(TAG, "getMobileNoListByMemberNoList(" + memberNo + ")");

        // 1. HSPCore 연결체크
        if (HSPCore.getInstance() == null) {
            Log.w(TAG, "HSPCore.getInstance() == null");
            callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4101, "HSPCore is not exist"));
            return;
        }

        // 2. memberNo 인자 유효성 체크
        if (memberNo < 1) {
            Log.w(TAG, "memberNo < 1");
            callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 131122, "You gave wrong member number"));
            return;
        }

        // 3. MashupMessageUtil 호출
        HSPUiResHandler handler = new HSPUiResHandler() {
            @Override
            public void onReceive(Object from, HSPResult result, byte[] data) {
                Log.i(TAG, "requestGetMobileNoListByMemberNoList.onReceive()");

                if (callback == null) {
                    Log.d(TAG, "Callback is null");
                    return;
                }

                if (result == null) {
                    callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, "result is null"));
                    return;
                }

                if (result.isSuccess()) {
                    Log.d(TAG, "result.isSuccess() == true");
        		    AnsGetMobileNoListByMemberNoList ans = new AnsGetMobileNoListByMemberNoList();
                    // MashupMessageUtil.load fills the freshly created answer from the raw bytes;
                    // the header check below catches a body that did not populate header.
                    MashupMessageUtil.load(ans, data);

                    if (ans == null || ans.header == null) {
                        Log.w(TAG, "http status == null");
                        callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4116, "http status == null"));
                        return;
                    }

                    if (ans.header.status == 0) {
                        Log.d(TAG, "http status == 0");
        	            try {
                            // The map is copied into a HashMap; a null mobileNoMap makes the
                            // constructor throw, which the outer catch reports as 61441.
                            Map<Long, String> resultMap = new HashMap<Long, String>(ans.mobileNoMap);
                            Log.v(TAG, "resultMap ::");

                            // Delivers the first entry whose key equals memberNo and whose number
                            // is non-empty, together with the original success result. Example:
                            // for memberNo 7 and {5:"a", 7:"010"}, key 5 is skipped and "010" is
                            // delivered; for {7:""} the loop ends and 61700 is reported.
                            for (Entry<Long, String> entry : resultMap.entrySet()) {
                                try {
                                    Log.v(TAG, "    " + entry.getKey() + " : " + entry.getValue());

                                    // memberNo is boxed to Long for equals and get, so keys are
                                    // compared by value; a null key throws NullPointerException
                                    // and that entry is skipped.
                                    if (!entry.getKey().equals(memberNo)) {
                                        continue;
                                    } else if (TextUtils.isEmpty(resultMap.get(memberNo))) {
                                        continue;
                                    }
                                } catch(NullPointerException e) {
                                    continue;
                                }

                                Log.v(TAG, "callback.onReceive(" + resultMap.get(memberNo) + ")");
                                callback.onReceive(resultMap.get(memberNo), result);
                                return;
                            }

                            String msg = "The resultMap does not have the key : " + memberNo;
                            Log.w(TAG, msg);
                            callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61700, msg));
                        } catch (Exception e) {
                            Log.w(TAG, "Exeption : " + e.getMessage());
                            callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, "Can't convert resultMap to HashMap<Long, String> : " + e.getMessage()));
                        }
                    } else if (ans.header.status == 73747) {
                        Log.w(TAG, "Error occurred. Because this memberNO is invalid or Guest user's memberNO.");
                        callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 131122, ans.header.status, "Error occurred. Because this memberNO is invalid or Guest user's memberNO."));
                    } else {
                        Log.w(TAG, "http status != 0");
                        callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 4116, ans.header.status, "http error : " + ans.header.status));
                    }
                } else {
                    Log.w(TAG, "result.errorCode = " + result.getCode());
                    callback.onReceive(null, HSPResult.getResult("HSPSERVICE", 61441, result.getCode(), result.getDetail()));
                }
            }
        };

        // The request takes a list, so the single number is wrapped in a one-element list.
        List<Long> memberNoList = new ArrayList<Long>();
        memberNoList.add(memberNo);

        ReqGetMobileNoListByMemberNoList reqMessage = new ReqGetMobileNoListByMemberNoList();
        // makeHeader fills the header before the game number and list are set and the request is
        // sent; the handler above runs when the answer arrives.
        MashupMessageUtil.makeHeader(reqMessage.header);
        reqMessage.gameNo = HSPCore.getInstance().getGameNo();
        reqMessage.memberNoList.addAll(memberNoList);
        MashupMessageUtil.request(reqMessage, handler);
    }

    /**
     * 갤러리에서 이미지를 선택하고 콜백 객체를 통해 전달한다.
     * @param callback 선택한 이미지를 전달받을 콜백.
     */
    public static void getSelectedImageFromGallery(final HSPDownloadImageCB callback) {
        // Launches the profile photo picker with the navigation bar hidden; the _util_call bundle
        // flag is set before launch and cleared when the screen closes.
        HSPUiUri uri = HSPUiFactory.getUiUri("profile.myprofile.photopick");
        uri.setParameter("_gnbShow", "false");
        AppBundle.setBundle("_util_call", true);
        HSPUiEventListener listener = new HSPUiEventListener() {

            @Override
            public void onShow() {
            }

            @Override
            public void onHide() {

            }

            @Override
            public void onClose() {
                // The listener removes itself on close, so later UI closes do not trigger this
                // callback again.
                HSPUiLauncher.getInstance().removeUiEventListener(this);
                AppBundle.setBundle("_util_call", null);
                // The cropped image, if any, arrives through AppBundle under _crop_image and is
                // cleared after delivery; with no image the callback receives null and code 1 with
                // no detail.
                if (AppBundle.getBundle("_crop_image") != null) {
                    callback.onImageDownload((Bitmap) AppBundle.getBundle("_crop_image"), HSPResult.getSuccessResult("PHOTOSERVICE"));
                    AppBundle.setBundle("_crop_image", null);
                } else {
                    callback.onImageDownload((Bitmap) AppBundle.getBundle("_crop_image"), HSPResult.getResult("PHOTOSERVICE", 1, null));
                }
            }

            @Override
            public void onRotate(int orientation) {
            }

            @Override
            public void onUserInteraction() {
            }
        };
        // The listener is registered before launch, so the close of this screen is observed.
        HSPUiLauncher.getInstance().addUiEventListener(listener);
        HSPUiLauncher.getInstance().launch(uri);
    }

    /**
     * SMS 서비스 도메인 URL 을 반환한다.
     * @return 도메인에 맞는 smsvrfcApi URL
     */
    private static String getURLForMappingMobileNoApi() {
        // Chooses between two fixed hosts by isRealLaunchingZone; the API path is the same for
        // both.
        if (HSPCore.getInstance().getConfiguration().isRealLaunchingZone()) {
            return "https://tid.pridalio.com" + "/smsvrfcApi/mappingMobileNo.nhn";
        } else {
            return "https://alpha-tid.pridalio.com" + "/smsvrfcApi/mappingMobileNo.nhn";
        }
    }

    /**
     * 단말기 고유 ID 값을 알아내고 스트링으로 반환한다.
     * @return 단말기 고유 ID.
     */
    public static String getUniqueDeviceID() {
        Log.i(TAG, "getUniqueDeviceID()");
        String result = null;
        if (HSPCore.isInitialized()) {
            // Returns null before initialization; afterwards DeviceInfoUtil derives the ID from
            // the app context.
            result = DeviceInfoUtil.getUdid(ResourceUtil.getContext());
        } else {
            Log.e(TAG, "HSP is not initialized");
        }
        return result;
    }

    /**
     * 재인증 URL 을 반환한다.
     * @return URL 을 스트링으로 반환
     */
    public static String ixrorioUserAuthValidUrl() {

        Log.i(TAG, "ixrorioUserAuthValidUrl()");

        // Returns null when no launching info is loaded; there is no callback or toast on this
        // path.
        if (LncInfoManager.getLaunchingInfoMap() == null) {
            Log.d(TAG, "you must login before this action");
            return null;
        }

        HSPConfiguration config = HSPConfiguration.getInstance(ResourceUtil.getContext());
        final String launchingZone = config.getLaunchingZone();

        // Maps the configured launching zone to the hspZone value ignoring case: the first named
        // zone gives real, REAL-KR gives real-old, ALPHA-KR gives alpha, and any other value, null
        // included, keeps dev.
        String hspZoneString = "dev";
        if ("KAKAOGAME".equalsIgnoreCase(launchingZone)) {
            hspZoneString = "real";
        } else if ("REAL-KR".equalsIgnoreCase(launchingZone)) {
            hspZoneString = "real-old";
        } else if ("ALPHA-KR".equalsIgnoreCase(launchingZone)) {
            hspZoneString = "alpha";
        }

        // Parameters are appended unencoded. Example: game 1001, ticket T and member 42 in
        // ALPHA-KR give reAuthUrl?gameNo=1001&authTicket=T&memberNo=42&hspZone=alpha.
        String url = LncInfoManager.getReAuthUrl() + "?gameNo=" + HSPCore.getInstance().getGameNo() +
                "&authTicket=" + HSPCore.getInstance().getTicket() +
                "&memberNo=" + HSPCore.getInstance().getMemberNo() +
                "&hspZone=" + hspZoneString;

        return url;
    }

    /**
     * 현재 사용자가 국가의 언어를 한국어로 사용하고 있는지 확인한다.
     * @return true : 한국어/ false : 다른 언어
     */
    public static boolean isCountryThatNeedsAdPushAgreement() {
        // The decision rests only on the language: it starts true and turns false unless the
        // language equals lANGUAGE_CODE_KOREA ignoring case, so "KO" gives true and "en" gives
        // false.
        boolean isCountryThatNeedsAdPushAgreement = true;
        // Reads the public mutable static field, so code that reassigns lANGUAGE_CODE_KOREA
        // changes this result.
        String LANGUAGE_CODE_KOREA = HSPUtil.lANGUAGE_CODE_KOREA;
        if (LANGUAGE_CODE_KOREA.equalsIgnoreCase(LocaleUtil.getLanguage()) == false) {
            Log.i(TAG, "The Language Code is not " + LANGUAGE_CODE_KOREA + "!");
            isCountryThatNeedsAdPushAgreement = false;
        }

        return isCountryThatNeedsAdPushAgreement;
    }

    /**
     * 게임 액티비티가 푸시를 통해 실행되었는지 확인한다.
     * @return true : 푸시로 실행됨 / false : 푸시로 실행되지 않음.
     */
    public static boolean isLaunchFromPush() {
        // Needs HSPCore's game activity and reads the intent that activity currently holds, which
        // reflects any setIntent call as well as the launch intent.
        Intent intent = HSPCore.getInstance().getGameActivity().getIntent();
        boolean isClicked = intent.getBooleanExtra(IS_RUN_FROM_PUSH, false);
        return isClicked;
    }

    /**
     * 액티비티로 넘어온 Intent 의 값으로 푸시를 통해 실행되었는지 확인한다.
     * @param intent 게임에서 넘어온 인텐트.
     * @return true : 푸시로 실행됨 / false : 푸시로 실행되지 않음.
     */
    public static boolean isLaunchFromPush(Intent intent) {
        // Same test applied to the intent the caller passes instead of the game activity's.
        boolean isClicked = intent.getBooleanExtra(IS_RUN_FROM_PUSH, false);
        return isClicked;
    }

    /**
     * 조가의 result enum 값.
     */
    public enum HSPJogaResult {
        /** 조가 동의. */
        HSP_JOGA_AGREE(0),

        /** 조가 취소. */
        HSP_JOGA_CANCELED(1),

        /** 이미 조가 동의. */
        HSP_JOGA_ALREADY_AGREED(2),

        /**
         * The lone semicolon ends the constant list; values 0 to 2 are exposed through getVal.
         */
        ;

        private int value;

        private HSPJogaResult(int value) {
            this.value = value;
        }

        public int getVal() {
            return value;
        }
    }

    /**
     * JogaWebView 결과값을 받기위한 콜백 인터페이스.
     */
    public interface HSPJogaWebViewCB {

        /**
         * 조가 웹뷰를 콜백 객체를 통해서 전달한다.
         * @param result 조가 결과값.
         */
        public void onResult(HSPJogaResult result);
    }

    /**
     * 조가 동의/비동의 여부를 묻는 웹뷰를 띄운다.
     * 콜백을 통해 동의/비동의 값을 전달한다.
     * @param callback 콜백.
     */
    public static void jogaWebView (final HSPJogaWebViewCB callback) {

        // The agreement flag lives in package-name preferences; once it is true, the callback
        // reports HSP_JOGA_ALREADY_AGREED synchronously and nothing is shown.
        if (PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity())
                .getBoolean("auth.agreement", false)) {
            callback.onResult(HSPJogaResult.HSP_JOGA_ALREADY_AGREED);
            return;
        }

        // The page launches only after the service properties finish loading, and the load result
        // is not inspected, so the web view opens after success and failure alike.
        HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPServiceProperties.HSPLoadServicePropertiesCB() {

            @Override
            public void onServicePropertiesLoad(HSPResult result) {
                HSPUiUri uri = HSPUiFactory.getUiUri("webview");
                // isObdaNo domains open the generic webview screen and all others the auth.welcome
                // screen; both get the agreement page URL and a top bar without a close button.
                if (HSPServiceDomain.isObdaNo()) {
                    uri = HSPUiFactory.getUiUri("webview");
                } else {
                    uri = HSPUiFactory.getUiUri("auth.welcome");
                }

                uri.setParameter("weburl", AuthPageUrlUtil.getAgreementPageUrl());
                uri.setParameter("_topbarShow", "true");
                uri.setParameter("_topbarCloseShow", "false");
                HSPUiLauncher.getInstance().launch(uri);

                // Added after launch; onClose re-reads the auth.agreement flag, so the result
                // depends only on that flag at close time: true gives HSP_JOGA_AGREE, otherwise
                // HSP_JOGA_CANCELED.
                HSPUiEventListener listener = new HSPUiEventListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onHide() {
                    }

                    @Override
                    public void onUserInteraction() {
                    }

                    @Override
                    public void onRotate(int orientation) {
                    }

                    @Override
                    public void onClose() {

                        // Removed first, so this one-shot listener cannot report twice.
                        HSPUiLauncher.getInstance().removeUiEventListener(this);
                        if (PreferenceUtil.getPreferencesWithPackageNm(HSPCore.getInstance().getGameActivity())
                                .getBoolean("auth.agreement", false)) {
                            callback.onResult(HSPJogaResult.HSP_JOGA_AGREE);
                        } else {
                            callback.onResult(HSPJogaResult.HSP_JOGA_CANCELED);
                        }
                    }

                };
                HSPUiLauncher.getInstance().addUiEventListener(listener);
            }
        });
    }

    /**
     * 단말기의 전화번호를 토스트 회원에 등록한다.
     * @param mobileNo 사용자 휴대폰 번호.
     * @param callback 콜백.
     */
    private synchronized static void mappingMobileNoToToast(final String mobileNo, final HSPRegisterPhoneNumberCB callback) {

        // synchronized covers only picking the URL and submitting the task; the request itself
        // runs later on a pool thread outside the lock, and every callback below fires on that
        // thread.
        final String urlForMappingMobileNo = getURLForMappingMobileNoApi();

        HSPThreadPoolManager.execute(new Runnable() {
            public void run() {
                List<NameValuePair> reqHeaders = new ArrayList<NameValuePair>();
                reqHeaders.add(new BasicNameValuePair("Accept-Encoding", "gzip, compress"));

                String hspClientId = null;
                String toastToken = null;
                try {
                    // Failures reading the client ID or the auto-login token are swallowed,
                    // leaving nulls that the check below reports as 4099 with both values in the
                    // message.
                    hspClientId = LncInfoManager.getIdpClientId();
                    toastToken = AuthDataManager.loadLoginAuthDataNeo().getAutoLoginToken();
                } catch (Exception e) {
                }

                if (TextUtils.isEmpty(hspClientId) || TextUtils.isEmpty(toastToken)) {
                    Log.d(TAG, "The hspClientId or toastToken is null.");
                    HSPResult result = HSPResult.getResult("SNS", 4099, "The hspClientId or toastToken is null." + "(" + hspClientId + "," + toastToken + ")");
                    callback.onReceive(result);
                    return;
                }

                // The token and the number are URL-encoded, while client_id is appended as it is.
                String url = urlForMappingMobileNo + "?access_token=" + StringUtil.getUrlEncodedString(toastToken) + "&mobileNo=" + StringUtil.getUrlEncodedString(mobileNo) + "&client_id=" + hspClientId;
                HttpResult httpResult = HttpUtil.queryRESTUrlWithGET(url, reqHeaders, HttpUtil.ResponseType.STRING);

                // For a failed request the HTTP status goes into the 4097 message, while the body
                // is only logged.
                if (httpResult == null || httpResult.getStatusCode() != HttpURLConnection.HTTP_OK) {
                    String httpstatus = "null";
                    String errormassage = "";
                    if (httpResult != null) {
                        errormassage = "(httpstatus:" + httpResult.getStatusCode() + ")";
                        httpstatus = (String) httpResult.getContent();
                        if (TextUtils.isEmpty(httpstatus)) {
                            httpstatus = "null";
                        }
                    }
                    Log.d(TAG, "The register is failed. responseJson : " + httpstatus);
                    HSPResult result = HSPResult.getResult("SNS", 4097, "there is something network error" + errormassage);
                    callback.onReceive(result);
                    return;
                }

                final String responseContent = (String) httpResult.getContent();
                if (responseContent.indexOf("{") < 0) {
                    Log.d(TAG, "responseContent:" + responseContent);
                    HSPResult result = HSPResult.getResult("SNS", 4103, "The response is invalid.(Not Josn format)");
                    callback.onReceive(result);
                    return;
                }
                // Unlike the auth checks, the slice runs from the first '{' to the last '}', so a
                // nested header object stays whole. Example: 'x{"header":{"resultCode":0}}y'
                // becomes '{"header":{"resultCode":0}}'.
                final String responseJson = (String) responseContent.subSequence(responseContent.indexOf("{"), responseContent.lastIndexOf("}") + 1);
                Log.d(TAG, "responseJson:" + responseJson);

                try {
                    JSONObject jsonObject = new JSONObject(responseJson);
                    // A header object is required: resultCode 0 gives success and any other code
                    // becomes 135168 carrying the server code and resultMessage; a missing
                    // resultCode or resultMessage throws JSONException and ends as 4103.
                    if (jsonObject.has("header")) {
                        JSONObject responseHehader = jsonObject.getJSONObject("header");
                        int resultCode = responseHehader.getInt("resultCode");
                        String resultMessage = responseHehader.getString("resultMessage");

                        HSPResult result;
                        if (resultCode != 0) {
                            Log.d(TAG, "responseHeader:" + responseHehader);
                            result = HSPResult.getResult("SNS", 135168, resultCode, resultMessage);
                        } else {
                            Log.d(TAG, "The register is success. " + responseHehader);
                            result = HSPResult.getSuccessResult("SNS");
                        }
                        callback.onReceive(result);
                    } else {
                        Log.d(TAG, "header is null");
                        HSPResult result = HSPResult.getResult("SNS", 4103, "The response is invalid json(header is null)");
                        callback.onReceive(result);
                    }
                } catch (JSONException e) {
                    HSPResult result = HSPResult.getResult("SNS", 4103, "The response is invalid json(JSONException)");
                    callback.onReceive(result);
                }

            }
        });
    }

    /**
     * 전화번호 등록 결과를 받기위한 콜백 인터페이스.
     */
    public interface HSPRegisterPhoneNumberCB {

        /**
         * 전화번호 등록 결과를 콜백 객체를 통해 전달한다.
         * @param result 등록 결과값.
         */
        public void onReceive(HSPResult result);
    }

    /**
     * 단말기의 전화번호를 토스트 회원에 등록한다.
     * @param myPhoneNolCB 단말기 전화번호 콜백
     */
    public static void registerMyPhoneNumber(final HSPRegisterPhoneNumberCB myPhoneNolCB) {
        
        Log.i(TAG, "registerMyPhoneNumber()");

        // Checks run in order: READ_PHONE_STATE permission (16401), guest login (4106) and a
        // readable device number (61444); only then is the number mapped, asynchronously.
        if (canPermissionMethod(Manifest.permission.READ_PHONE_STATE) == false) {
        	myPhoneNolCB.onReceive(HSPResult.getResult("SNS", 16401, "requires " + Manifest.permission.READ_PHONE_STATE));
        } else if (HSPCore.getInstance().isGuestLogin()) {
            myPhoneNolCB.onReceive(HSPResult.getResult("SNS", 4106, "It is not supported in guest login."));
	    } else {
	        String strPhoneNo = DeviceInfoUtil.getPhoneNumberE164(ResourceUtil.getContext());
	
	        if(TextUtils.isEmpty(strPhoneNo)) {
	            myPhoneNolCB.onReceive(HSPResult.getResult("SNS", 61444, "PhoneNo is null."));
	        } else {
	            // 요청
	            HSPUtil.mappingMobileNoToToast(strPhoneNo, myPhoneNolCB);            
	        }            	
        }
    }

    /**
     * 단말기의 문자 앱을 통해서 전화번호와 내용을 입력해 띄워준다.
     * @param phoneNo 전화번호.
     * @param contents 문자열.
     */
    public static void sendSMSToPhoneNumber(String phoneNo, String contents) {
        try {
            // ACTION_SENDTO with an sms: URI opens a messaging app with the number filled in and
            // sms_body as the draft text; the user still has to send it.
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
            Uri smsUri = Uri.parse("sms:" + phoneNo);
            // NEW_TASK is needed because the activity is started through ResourceUtil's context,
            // which need not be an Activity.
            smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            smsIntent.setData(smsUri);
            smsIntent.putExtra("sms_body", contents);
            ResourceUtil.getContext().startActivity(smsIntent);
        } catch (Exception e) {
            // When no app can handle the intent or the start fails, a short toast is shown on the
            // game activity instead of throwing.
            HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(), "You can not run the app sms.", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 단말기의 DevicePossessionWebView 를 보여준다.
     * @param callback 콜백.
     */
    public static void showDevicePossessionWebView(final HSPRegisterPhoneNumberCB callback) {
        Log.i(TAG, "showDevicePossessionWebView()");
        DevicePossessionWebView.showDevicePossessionWebView(callback);
    }

    /**
     * 이용약관에 동의 여부를 묻는 메시지 박스를 띄운다.
     * 콜백을 통해 동의/비동의 값을 전달한다.
     * @param activity 현재 액티비티.
     * @param familyrelationcert TermsOfUseView 에 전달할 옵션.
     * @param callback 콜백.
     */
    public static void showTermsView(final Activity activity, final boolean familyrelationcert, final HSPShowTermsViewCB callback) {
        Log.i(TAG, "showTermsView()");
        TermsOfUseView.showTermsOfUseView(activity, familyrelationcert, callback);
    }

    /**
     * Toast 메시지를 띄워준다.
     * @param activity 현재 액티비티.
     * @param message 텍스트 문자열.
     * @param showLength 길이.
     */
    public static void showToastMessage(final Activity activity, final String message, final int showLength) {
        // Posting through runOnUiThread lets any thread call this; on the UI thread the toast is
        // shown immediately.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(activity, message, showLength).show();
            }
        });
    }

    /**
     * 인증 토큰으로 사용자 인증 웹뷰를 띄운다.
     * @param certifToken 인증 토큰 값.
     */
    public static void showUserCertificationWebview(String certifToken) {
        // A null or empty token does nothing at all; no callback or error is reported.
        if ((certifToken != null) && (!certifToken.isEmpty())) {
            // 인증 토큰값이 정상적으로 존재함.
            Log.d(TAG, "showUserCertificationWebview : REQUIRE_IXRORIO_CERTIFICATION");
            String certificationUrl = LncInfoManager.getReAuthUrl();
            // Without a re-auth URL only an error is logged and no view opens.
            if (certificationUrl != null && !certificationUrl.isEmpty()) {
                Log.d(TAG, "certificationUrl : " + certificationUrl);
                // Only the token is encoded, with the safe encoder; certifReason is fixed to
                // loginFail.
                certificationUrl += ("?certifReason=loginFail&certifToken=" + StringUtil.getSafeUrlEncodedString(certifToken));
                HSPUiUri uri = HSPUiFactory.getUiUri("webview");
                uri.setParameter("useHSPWebUiBase", "false");
                uri.setParameter("_gnbShow", "false");
                uri.setParameter("weburl", certificationUrl);
                HSPUiLauncher.getInstance().launch(uri);
            } else {
                Log.e(TAG, "LncInfoManager.getReAuthUrl() is not exist!");
            }
        }
    }

    /**
     * 사용자 재인증 유형 enum 값.
     */
    public enum HSPUserAuthValidType {
        /** 결제 재인증 타입. */
        HSP_TOAST_REAUTH_PAYMENT_TYPE(0),

        /** 재인증 타입. */
        HSP_TOAST_REAUTH_TYPE(1),

        ;

        /**
         * Compared through getVal in toastUserAuthValidUrl, where 0 is the payment type and 1 the
         * plain re-auth type.
         */
        private int value;

        private HSPUserAuthValidType(int value) {
            this.value = value;
        }

        public int getVal() {
            return value;
        }
    }

    /**
     * 토스트 회원의 재인증/본인인증 웹 페이지 URL 을 반환한다.
     * 이 URL 을 웹뷰로 열고, "hsp://closeView" 로 이동하면 창을 닫으면 된다.
     * @param inType 재인증 유형.
     * @return URL 을 스트링으로 반환, 실패 시 null
     */
    public static String toastUserAuthValidUrl(HSPUserAuthValidType inType) {

        Log.i(TAG, "toastUserAuthValidUrl()");

        // Each failure path logs, reports to HSPBip and HSPInternalReport with its code, shows a
        // toast on the game activity and returns null. Checks run in order: launching info,
        // auto-login token, client ID, then re-auth URL.
        if (LncInfoManager.getLaunchingInfoMap() == null) {
            Log.e(TAG, "You must login before this action");
            HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4114), "LncInfoManager.getLaunchingInfoMap() == null");
            Map<String, String> params = new HashMap<String, String>();
            params.put("DetailMessage", "LncInfoManager.getLaunchingInfoMap() == null, errorcode:"+String.valueOf(4114));
            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.USERAUTH_VALIDURL_FAILED, params, null);
            HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(),"Error: Lnc is null.", Toast.LENGTH_SHORT);
            return null;
        }

        String authToken = AuthDataManager.getAutoLoginTokenWithoutObject();
        if (StringUtil.isEmpty(authToken) == false) {
            // Only the token is URL-encoded; clientId and the fixed nextUrl are appended
            // unencoded.
            String encAuthToken = StringUtil.getUrlEncodedString(authToken);

            String clientId = LncInfoManager.getIdpClientId();
            if (clientId.isEmpty()) {
                Log.e(TAG, "The LncInfoManager.getIdpClientId() is empty");
                HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4114), "The LncInfoManager.getIdpClientId() is empty");
                Map<String, String> params = new HashMap<String, String>();
                params.put("DetailMessage", "The LncInfoManager.getIdpClientId() is empty, errorcode:"+String.valueOf(4114));
                HSPInternalReport.reportIndex(HSPInternalReport.INDEX.USERAUTH_VALIDURL_FAILED, params, null);
                HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(),"Error: The clientId is null.", Toast.LENGTH_SHORT);
                return null;
            }

            if(LncInfoManager.getReAuthUrl().isEmpty()) {
                Log.e(TAG, "The LncInfoManager.getReAuthUrl() is empty");
                HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4114), "The LncInfoManager.getReAuthUrl() is empty");
                Map<String, String> params = new HashMap<String, String>();
                params.put("DetailMessage", "The LncInfoManager.getReAuthUrl() is empty, errorcode:"+String.valueOf(4114));
                HSPInternalReport.reportIndex(HSPInternalReport.INDEX.USERAUTH_VALIDURL_FAILED, params, null);
                HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(),"Error: ReAuthUrl is null.", Toast.LENGTH_SHORT);
                return null;
            }

            // Example: HSP_TOAST_REAUTH_TYPE ends the URL with &certifReason=reauth, and
            // HSP_TOAST_REAUTH_PAYMENT_TYPE, the only other constant, gets
            // &certifReason=Identification. nextUrl is the close address the web view watches for.
            String url = LncInfoManager.getReAuthUrl() + "?clientId=" + clientId + "&nextUrl=hsp://closeView" + "&access_token=" + encAuthToken;            
            if (inType.getVal() == HSPUserAuthValidType.HSP_TOAST_REAUTH_TYPE.getVal() ) {
                url += "&certifReason=reauth";
            } else {
                url += "&certifReason=Identification";
            }

            return url;
        } else {
            Log.e(TAG, "The auto login token is not exist.");
            HSPBip.reportStabilityIndex("INFO", "HSP_USER_AUTH_VALID_URL_FAILED", String.valueOf(4099), "The auto login token is:"+authToken+", HSPState:"+HSPCore.getInstance().getState());
            Map<String, String> params = new HashMap<String, String>();
            params.put("DetailMessage", "The auto login token is:"+authToken+", HSPState:"+HSPCore.getInstance().getState()+", errorcode:"+String.valueOf(4099));
            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.USERAUTH_VALIDURL_FAILED, params, null);
            HSPUtil.showToastMessage(HSPCore.getInstance().getGameActivity(),"Error: The login token is null", Toast.LENGTH_SHORT);
            return null;
        }
    }

    /**
     * 연령 확인 결과 값.
     */
    private enum CheckAdultResult {
        /**
         * Same names and values as HSPAgeRequirement, 0 to 3 in the same order.
         */
        HSP_KID_NOT_PERMITTED_BY_PARENTS(0),
        HSP_KID_PERMITTED_BY_PARENTS(1),
        HSP_ADULT(2),
        HSP_ALREADY_AUTHENTICATED_AS_ADULT(3);

        private int value;

        private CheckAdultResult(int value) {
            this.value = value;
        }

        public int getVal() {
            return value;
        }
    }

    /**
     * Public and non-final, so it can be reassigned at run time; isCountryThatNeedsAdPushAgreement
     * reads it on every call.
     */
    public static String lANGUAGE_CODE_KOREA = "ko";
	public static String PREF_MYPHONENO = "MY_PHONENO";

}
