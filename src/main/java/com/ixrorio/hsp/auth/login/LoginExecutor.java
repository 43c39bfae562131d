/*
 * Runs one login attempt off the caller's thread and reports its outcome to an HSPResHandler. run
 * picks a queue of Command objects from the current HSPInternalState and the constructor flags,
 * then runs them in order until one returns a non-null HSPResult. A null return means "step done,
 * continue". The commands share the executor's fields: GetLncInfoCommand sets mServiceUnavailable,
 * which run later reads to choose the failure state, and a command may append more work to
 * mCommandList while the loop is draining it. The final result is delivered to the handler once,
 * through HandlerDelegator, after any failure state has been set.
 */
package com.ixrorio.hsp.auth.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.HSPLaunchingService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.debug.ProfilingManager;
import com.ixrorio.hsp.mashup.HSPMashupService;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hspls.HandleResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LoginExecutor implements Runnable {

    private static final String TAG = "LoginExecutor";

    private final Activity mActivity;
    private final boolean mManualLogin;
    private final HSPResHandler mHandler;
    /**
     * Work queue that run consumes from the front. CheckLoginStatusCommand can append to it during
     * execution, so it is read and changed only on the thread running run.
     */
    private final List<LoginExecutor.Command> mCommandList = new ArrayList<LoginExecutor.Command>();

    private String mOAuthProvider;
    private OAuthData mAuthData;
    /**
     * When true, run queues only the launching-info step and skips login. Only the first
     * constructor sets it. It is a Boolean that run unboxes, so callers pass a non-null value.
     */
    private Boolean mOnlyForLnc = false;
    private Map<String, String> mTokenData;
    /**
     * Set only by GetLncInfoCommand when launching info cannot be fetched or login is not allowed.
     * On failure, run uses it to pick HSP_STATE_UNAVAILABLE over HSP_STATE_INVALID.
     */
    private boolean mServiceUnavailable;

    /**
     * mOAuthProvider stays null and mManualLogin is false, so a login queued by this executor is
     * treated as an auto login.
     */
    public LoginExecutor(Activity activity, HSPResHandler handler, Boolean onlyForLnc) {
        mActivity = activity;
        mManualLogin = false;
        mHandler = handler;
        mOnlyForLnc = onlyForLnc;

    }

    /**
     * The provider plus OAuthData select the HSPSilosService.login(activity, provider, authData)
     * overload in LoginCommand.
     */
    public LoginExecutor(Activity activity, String oauthProivder, OAuthData authData, HSPResHandler handler) {
        mActivity = activity;
        mManualLogin = false;
        mHandler = handler;
        mServiceUnavailable = false;
        mOAuthProvider = oauthProivder;
        mAuthData = authData;
    }

    /**
     * With a provider and no auth data, LoginCommand uses the provider-only login overload.
     */
    public LoginExecutor(Activity activity, String oauthProivder, HSPResHandler handler) {
        mActivity = activity;
        mManualLogin = false;
        mHandler = handler;
        mServiceUnavailable = false;
        mOAuthProvider = oauthProivder;
        mAuthData = null;
    }

    /**
     * The token map is turned into a login URL by StringUtil.getToastLoginUrl. In LoginCommand
     * this branch is tested before the auth-data branches.
     */
    public LoginExecutor(Activity activity, String oauthProivder, Map<String, String> token, HSPResHandler handler) {
        mActivity = activity;
        mManualLogin = false;
        mHandler = handler;
        mServiceUnavailable = false;
        mOAuthProvider = oauthProivder;
        mTokenData = token;
        mAuthData = null;
    }
    /**
     * Without a provider, manualLogin alone decides between the manual and auto login paths, and
     * it is passed straight to HSPSilosService.login.
     */
    public LoginExecutor(Activity activity, boolean manualLogin, HSPResHandler handler) {
        mActivity = activity;
        mManualLogin = manualLogin;
        mHandler = handler;
        mServiceUnavailable = false;
        mOAuthProvider = null;
        mAuthData = null;
    }

    /**
     * A non-null provider makes both this and isManualLogin false, so each login falls into
     * exactly one of three kinds: provider, manual or auto.
     */
    private boolean isAutoLogin() {
        return (mOAuthProvider == null && !mManualLogin);
    }

    private boolean isManualLogin() {
        return (mOAuthProvider == null && mManualLogin);
    }

    /**
     * Builds the command queue, drains it, maps the outcome to a result and always ends with one
     * handler callback.
     */
    public void run() {

        HSPResult result = null;
        HSPInternalState state = HSPInternalState.getCurrentState();

        Log.d(TAG, "LoginExecutor: state = " + state + " manual login: " + mManualLogin);

        // Queue selection, for example: state MASHUP_ONLINE, no provider, mOnlyForLnc false gives
        // [GetLncInfoCommand, ResumeCommand]. State LNC_ONLINE gives [LoginCommand] alone. Any
        // other state gives GetLncInfo followed by Login or Resume.
        if (mOnlyForLnc) {
            mCommandList.add(new GetLncInfoCommand());
        } else {
            if (state == HSPInternalState.HSP_STATE_LNC_ONLINE) {
                mCommandList.add(new LoginCommand());
            } else {
                mCommandList.add(new GetLncInfoCommand());
                if (mOAuthProvider != null) {
                    mCommandList.add(new LoginCommand());
                } else {
                    if (state == HSPInternalState.HSP_STATE_MASHUP_OFFLINE) {
                        mCommandList.add(new ResumeCommand());
                    } else if (state == HSPInternalState.HSP_STATE_MASHUP_ONLINE) {
                        mCommandList.add(new ResumeCommand());
                    } else {
                        mCommandList.add(new LoginCommand());
                    }
                }
            }
        }

        boolean retry = false;
        // Stops at the first non-null result, so a failure from GetLncInfoCommand keeps the later
        // login or resume step from running.
        while (!mCommandList.isEmpty() && result == null) {
            try {
                Command cmd = mCommandList.remove(0);
                result = cmd.execute();

                // Detail code 24577 is not final: the result is cleared so the next command still
                // runs, and the flag is remembered for the final mapping.
                if (result != null && (result.getDetailCode() == 24577)) {
                    retry = true;
                    result = null;
                }
            } catch (Throwable e) {
                Log.e(TAG, e.toString(), e);

                String message = e.getLocalizedMessage();
                // Without a localized message, the stack frames are concatenated into one string
                // and used as the result text.
                if (message == null) {
                    StackTraceElement[] stackTrace = e.getStackTrace();
                    message = "";
                    for (StackTraceElement stack : stackTrace) {
                        message += stack.toString();
                    }
                }
                result = HSPResult.getResult("LOGINSERVICE", 61441, message);
            }

        }
        // The checks run in a fixed order. A retry flag wins even if a later command succeeded,
        // giving code 4107 with detail 24577. A queue drained with only null results counts as
        // success.
        if (retry == true) {
            result = HSPResult.getResult("LOGINSERVICE", 4107, 24577);

        } else if (result == null) {
            result = HSPResult.getSuccessResult("LOGINSERVICE");

        } else {
            // Only a non-null, non-successful result changes state. A non-null successful result
            // is passed on unchanged.
            if (result.isSuccess() == false) {
                if (mServiceUnavailable) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_UNAVAILABLE);

                } else {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_INVALID);
                }
            }
        }
        HandlerDelegator.delegateEventHolder(mHandler, null, result);
    }

    /**
     * Contract for every step: return null to let the next queued command run, or a result to end
     * the run with it.
     */
    private interface Command {

        public HSPResult execute();

    }

    private class LoginCommand implements Command {

        /**
         * Initialises the services, performs the chosen login, and reports start, completion or
         * failure plus profiling data in the finally block.
         */
        public HSPResult execute() {

            HSPResult result = null;
            Log.d(TAG, "LoginCommand");

            if (HSPServiceDomain.isLineGame() == false) {
                HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LOGIN_START", "0");
            }

            Map<String, String> logMap = new HashMap<String, String>();
            if (mOAuthProvider != null) {
                logMap.put("IDP", mOAuthProvider);
            } else if (isManualLogin()) {
                logMap.put("IDP", "ManualLogin");
            } else if (isAutoLogin()) {
                logMap.put("IDP", "AutoLogin");
            }

            	// The start index is reported only for provider and manual logins, matching the
            	// completion and failure reports below.
            	if (!isAutoLogin()) {
                HSPInternalReport.reportIndex(HSPInternalReport.INDEX.LOGIN_START, logMap, null);
            }
            try {
                // Silos and Mashup are initialised before any login. A failed Mashup
                // initialisation is returned as is, but the finally block still runs its reports.
                HSPSilosService.initialize();

                HSPResult initResult = HSPMashupService.initialize(mActivity.getApplicationContext());
                Log.d(TAG, "Mashup Init : " + initResult);

                if (initResult.isSuccess() == false) {
                    return result = initResult;
                }
                // Branch order matters: token data is checked first, then auth data. For example,
                // provider "x" with a token map logs in through the URL overload.
                if (mOAuthProvider != null && mTokenData != null) {
                    result = HSPSilosService.login(mActivity, mOAuthProvider ,StringUtil.getToastLoginUrl( mOAuthProvider, mTokenData) );
                } else if (mOAuthProvider != null && mAuthData != null) {
                    result = HSPSilosService.login(mActivity, mOAuthProvider, mAuthData);
                } else if (mOAuthProvider != null && mAuthData == null) {
                    result = HSPSilosService.login(mActivity, mOAuthProvider);
                } else {
                    result = HSPSilosService.login(mActivity, mManualLogin);
                }
                // On success the state becomes MASHUP_ONLINE and the heartbeat starts before
                // returning null. The finally block still sees the successful result in the local
                // variable.
                if (result.isSuccess()) {
                    HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                    HSPMashupService.startHeartBeatTask();
                    BridgeToast.showToast(mActivity);
                    // null lets the executor go on to its remaining commands
                    return null;
                } else {
                    // These codes show a dialog, but the failure is still returned and ends the
                    // executor's loop.
                    if (result.getCode() == -2130706321 || result.getCode() == 1310831) {
                        HSPSilosService.showPunishAlert(mActivity);
                    } else
                        if (result.getCode() == -2130706320 || result.getCode() == 1310832) {
                            HSPSilosService.showLoginAlert(mActivity, result);
                        }
                }

            } catch (Exception e) {
                Log.e(TAG, e.toString(), e);
                // The assignment inside the return runs before finally, so the report there sees
                // this 61446 result and not null.
                return result = HSPResult.getResult("LOGINSERVICE", 61446, e.getLocalizedMessage());

            } finally {
                // Closes the "Complete" measurement whatever path the try took, so the profile
                // below includes it.
                ProfilingManager.endTimeMeasure("Complete");
                if (HSPServiceDomain.isLineGame() == false) {
                    Map<String, String> zaPingMap = new HashMap<String, String>();
                    if(!StringUtil.isEmpty(mOAuthProvider)) zaPingMap.put("IDPType", mOAuthProvider);

                    String profileJsonString = ProfilingManager.getProfileJsonString(zaPingMap);

                    Map<String, String> profileMap = new HashMap<String, String>();
                    profileMap.put("Profiling", profileJsonString);
                    profileMap.put("ProfilingLNC", ProfilingManager.getProfileFromKey("LNC"));
                    profileMap.put("ProfilingIDPLogin", ProfilingManager.getProfileFromKey("IDPLogin"));
                    profileMap.put("ProfilingToastWeb", ProfilingManager.getProfileFromKey("ToastWeb"));
                    profileMap.put("ProfilingLH", ProfilingManager.getProfileFromKey("LH"));
                    profileMap.put("ProfilingLogin", ProfilingManager.getProfileFromKey("Login"));
                    profileMap.put("ProfilingComplete", ProfilingManager.getProfileFromKey("Complete"));
                    profileMap.put("ProfilingLastSection", ProfilingManager.lastProfilingEventTag);
                	if (mOAuthProvider != null) {
                    		profileMap.put("IDP", mOAuthProvider);
                	} else if (isManualLogin()) {
                    		profileMap.put("IDP", "ManualLogin");
                	} else if (isAutoLogin()) {
                        // An auto login tags its report with the provider stored under
                        // "login.oauthprovider". That value may be null, which shows as
                        // "AutoLogin(null)".
                        final String oAuthType = PreferenceUtil.getPreferences().getString("login.oauthprovider", null);
                        profileMap.put("IDP", "AutoLogin(" + oAuthType + ")");
                	}

                    // Success reports LOGIN_COMPLETE for non-auto logins. On failure, code 16389
                    // is reported as a cancel, other codes as a failure, and any auto-login
                    // failure as AUTOLOGIN_FAILED.
                    if (result != null & result.isSuccess()) {
                        if (!isAutoLogin()) {
                            HSPInternalReport.reportIndex(HSPInternalReport.INDEX.LOGIN_COMPLETE, profileMap, result);
                        }
                        HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LOGIN_COMPLETE", String.valueOf(0),result.getDetail());
                    } else {
                        if (!isAutoLogin() ) {
                        	if( result !=null && result.getCode() == 16389)
                        		HSPInternalReport.reportIndex(HSPInternalReport.INDEX.LOGIN_CANCELED, profileMap, result);
                        	else
                				HSPInternalReport.reportIndex(HSPInternalReport.INDEX.LOGIN_FAILED, profileMap, result);
                        } else {
                        	HSPInternalReport.reportIndex(HSPInternalReport.INDEX.AUTOLOGIN_FAILED, profileMap, result);
                        }
                        HSPBip.reportStabilityIndex("ERROR", "HSP_STAIND_LOGIN_FAILED", String.valueOf(16385),result.getDetail());
                    }
                    String profilingString = ProfilingManager.getProfileString();
                    if(!StringUtil.isEmpty(mOAuthProvider)) profilingString += "&IDPType="+mOAuthProvider;

                    // The profiling index carries the login result code as its value, with the
                    // provider appended to the query-style string when one is set.
                    HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LOGIN_PROFILING", String.valueOf(result.getCode()), profilingString);
                }
            }

            return result;
        }


    }

    private class GetLncInfoCommand implements Command {

        /**
         * Fetches launching-server info while timing it under "LNC", then shows any notice and
         * checks whether login is allowed. It returns null only when both steps pass.
         */
        public HSPResult execute() {
            HSPResult result = null;
            Log.d(TAG, "GetLncInfoCommand");

            boolean ret = false;
            ProfilingManager.startTimeMeasure("LNC");
            ret = HSPLaunchingService.getLaunchingInfoMap(false);
            ProfilingManager.endTimeMeasure("LNC");

            // A failed fetch marks the service unavailable and returns code 4110, which ends the
            // run before any login.
            if (ret == false) {
                Log.e(TAG, "Get Launching Server Info failed");
                mServiceUnavailable = true;
                if((HSPServiceDomain.isLineGame() == false)){
                    HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LNC_FAILED", String.valueOf(4110),"Get Launching Server Info failed. lnc:" + HSPCore.getInstance().getConfiguration().getAddressLaunching());
                }
                HSPInternalReport.reportLogDump(HSPInternalReport.INDEX.LNC_FAILED, "Get Launching Server Info failed. lnc:" + HSPCore.getInstance().getConfiguration().getAddressLaunching());
                result = HSPResult.getResult("LOGINSERVICE", 4110);

            } else {
                // The notice is shown before the state check, so it appears even when the check
                // then refuses login.
                HSPLaunchingService.showLaunchingNotice(mActivity);
                ret = HSPLaunchingService.checkLanuchingState(mActivity);
                if (ret == false) {
                    Log.e(TAG, "Launching Server is not Loginable");
                    mServiceUnavailable = true;

                    // The launching state's result code becomes the result code, so the caller
                    // sees why login was refused.
                    HSPServiceProperties.HSPLaunchingState launchingState =
                            HSPCore.getInstance().getServiceProperties().getLaunchingState();

                    if((HSPServiceDomain.isLineGame() == false)){
                        HSPBip.reportStabilityIndex("INFO", "HSP_STAIND_LNC_FAILED", String.valueOf(launchingState.getResultCode()), "Launching Server is not Loginable");
                    }
                    HSPInternalReport.reportLogDump(HSPInternalReport.INDEX.LNC_FAILED, "Launching Server is not Loginable. " + String.valueOf(launchingState.getResultCode()));

                    if (launchingState == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION
                            || launchingState == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION
                            || launchingState == HSPServiceProperties.HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION) {
                        // The "inspection.pref" value is read and then removed at once, so it
                        // affects only one refused login.
                        Context context = ResourceUtil.getContext();
                        SharedPreferences pref = context.getSharedPreferences("inspection.pref", Context.MODE_PRIVATE);
                        String inspection = pref.getString("inspection.pref", null);
                        pref.edit().remove("inspection.pref").commit();

                        // "false" adds detail 8205, "true" adds detail 8206, and a missing or
                        // other value adds no detail.
                        if ("false".equals(inspection)) {
                            result = HSPResult.getResult("LOGINSERVICE", launchingState.getResultCode(), 8205);
                        } else if ("true".equals(inspection)) {
                            result = HSPResult.getResult("LOGINSERVICE", launchingState.getResultCode(), 8206);
                        } else {
                            result = HSPResult.getResult("LOGINSERVICE", launchingState.getResultCode());
                        }

                    } else {
                        result = HSPResult.getResult("LOGINSERVICE", launchingState.getResultCode());
                    }
                }
            }

            return result;
        }

    }

    private class CheckLoginStatusCommand implements Command {

        /**
         * Asks whether a session already exists and marks the state online if so. Otherwise it
         * queues a LoginCommand.
         */
        public HSPResult execute() {

            Log.d(TAG, "CheckLoginStatusCommand");

            HandleResponse response = HSPSilosService.checkLoggedIn();

            // && binds tighter than ||, so login is queued when the response is null or its code
            // is neither 0 nor -2130702317. For example, code 5 queues login, while code 0 sets
            // MASHUP_ONLINE.
            if (response == null || response.getResultCode() != 0 && response.getResultCode() != -2130702317) {
                mCommandList.add(new LoginCommand());

            } else {
                HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
            }

            // This step always returns a result, even after queuing a LoginCommand.
            return HSPResult.getResult("LOGINSERVICE", response.getResultCode(), response.getResultString());

        }

    }

    private class ResumeCommand implements Command {

        /**
         * Refreshes the existing session. On success it restores the online state and heartbeat
         * and returns null, and on failure it returns the result so run resets the state.
         */
        public HSPResult execute() {
            HSPResult result = null;

            Log.d(TAG, "ResumeCommand");
            result = HSPSilosService.updateLoginStatus();

            Log.d(TAG, "HSPSilosService.updateLoginStatus : " + result);
            if (result.isSuccess()) {
                HSPInternalState.setCurrentStateWithUnlock(HSPInternalState.HSP_STATE_MASHUP_ONLINE);
                HSPMashupService.startHeartBeatTask();
                result = null;
            }

            return result;
        }

    }

}
