/*
 * Runs the Facebook SDK half of a login and hands the resulting access token to the server-side
 * token login. facebookSdkLogin logs the app's signing key hashes and closes any active session
 * unless the type is LOGIN. It then opens a session asking for email, friends and public profile.
 * The status callback does one of three things: it reports a failure, requests extra permissions
 * queued in LoginUtil, or builds a token login URL and passes it to a UI view or to
 * LoginUtil.loginByOAuthWithTokenUrl. State is shared through LoginUtil's static fields: the login
 * type, the result object and the pending permission lists.
 */
package com.obdano.hsp.auth.fblogin;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.LoginUtilCB;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Facebook SDK로 AccessToken을 받아와 Toast 로그인을 진행
 */
/**
 * @addtogroup ixrorioEntry
 * @{
 */

public final class FbLoginUtil {

    private static final String TAG = "FbLoginUtil";

    /**
     * The type is stored in LoginUtil.mLoginTp because the session callback, which runs later,
     * reads it from there to pick the UI URI.
     */
    public static void facebookSdkLogin(LoginUtil.LoginType mLoginTp) {
        LoginUtil.mLoginTp = mLoginTp;
        Log.d(TAG, "facebookSdkLogin : " + LoginUtil.mLoginTp.toString());

        LncIdpInfo saInfo = LncInfoManager.getIdpInfo("facebook");
        // The IdP id serves as the Facebook application id and as snsClientId, the secret as
        // snsClientSecret, and the client id as the clientId parameter.
        final String fbConsumerKey = saInfo.getId();
        final String fbConsumerSecret = saInfo.getSecret();
        final String fbClientId = saInfo.getClientId();
        // 해쉬키 확인
        try {
            // Logs the Base64 SHA digest of each signing certificate; a lookup failure is only
            // logged and the login carries on.
            PackageInfo info = ResourceUtil.getContext().getPackageManager().getPackageInfo(ResourceUtil.getActivity().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.d(TAG, "KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, e.toString());
        }
        //先注销掉已经登陆的状态
        if (mLoginTp.getValue() != LoginUtil.LoginType.LOGIN.getValue()) {
            if (Session.getActiveSession() != null) {
                Log.d(TAG, "Session.getActiveSession():" + Session.getActiveSession().toString());
                try {
                    Session.getActiveSession().closeAndClearTokenInformation();
                    Session.getActiveSession().close();
                } catch (Exception e) {
                    Log.e(TAG, "logout error", e);
                    //ignore..
                }
            }
        }

        // Only ever switches the setting on; nothing here turns it back off.
        if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isEnforceApp2WebFacebook()) {
            Settings.setEnforceApp2WebFacebook(true);
        }
        Settings.setApplicationId(fbConsumerKey);
        // Passing true lets the SDK show its login UI when no usable token is cached.
        Session.openActiveSession(
                ResourceUtil.getActivity(),
                true,
                Arrays.asList("email", "user_friends", "public_profile"),//permission 설정.
                new Session.StatusCallback() {

                    @Override
                    public void call(Session session, SessionState state, Exception exception) {
                        Log.d(TAG, "SessionState::" + session);
                        // A session that is not open and has no exception, such as an intermediate
                        // state, is ignored.
                        if (!session.isOpened()) {
                            if (exception != null) {
                                Log.e(TAG, exception.toString());
                                // Failures whose message starts with this text end the callback
                                // without setting a result or showing an alert.
                                if (exception.getMessage() != null && exception.getMessage().startsWith("Log in attempt")) {
                                    return;
                                }
                                // The shared result object carries the message and a fixed detail
                                // code. Non-Toast configurations report it at once. Toast ones
                                // show an alert, report it only when OK is tapped, and then close
                                // the current view.
                                LoginUtil.mResultObj.setDetail(exception.getMessage());
                                LoginUtil.mResultObj.setDetailCode(-2130653182);
                                if (!HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
                                    HSPSilosService.setLoginResult(LoginUtil.mResultObj);
                                    LoginUtil.handleResult(LoginUtil.mResultObj);
                                } else {
                                    DialogManager.showAlertDialogWithOkButton(ResourceUtil.getString("hsp.auth.facebook.login.fail.alert.title"), ResourceUtil.getString("hsp.auth.facebook.login.fail.alert"),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int wi) {
                                                    HSPSilosService.setLoginResult(LoginUtil.mResultObj);

                                                    HSPUiLauncher.getInstance().closeCurrentView();
                                                }
                                            });
                                }
                            }

                        } else {
                            // 권한 요청 시 공개 범위를 모두 공개로 설정함.
                            if (LoginUtil.mFBPublishPermissions != null) {
                                Session.NewPermissionsRequest fpl = new Session.NewPermissionsRequest(ResourceUtil.getActivity(),
                                        LoginUtil.mFBPublishPermissions);
                                fpl.setDefaultAudience(SessionDefaultAudience.EVERYONE);
                                session.requestNewPublishPermissions(fpl);
                                LoginUtil.mFBPublishPermissions = null;
                            } else if (LoginUtil.mFBReadPermissions != null) {
                                Session.NewPermissionsRequest fpl = new Session.NewPermissionsRequest(ResourceUtil.getActivity(),
                                        LoginUtil.mFBReadPermissions);
                                fpl.setDefaultAudience(SessionDefaultAudience.EVERYONE);
                                session.requestNewReadPermissions(fpl);
                                LoginUtil.mFBReadPermissions = null;
                            } else {
                                // The access token is saved to preferences before the login URL is
                                // built from it.
                                DialogManager.showProgressDialog(false);
                                Log.d(TAG, "@@@@ facebook consumerkey:" + fbConsumerKey + " channelId:" + fbClientId);
                                PreferenceUtil.savePreference("silos.login.facebook.accesstoken", session.getAccessToken());
                                // Only the access token is URL-encoded; the base comes from the
                                // toastLoginUrl entry of the login URL map.
                                String loginUrl = LncInfoManager.getLoginUrlMap().get("toastLoginUrl") + "tokenLogin.nhn?snsCd=facebook&clientId=" + fbClientId + "&snsClientId=" + fbConsumerKey + "&snsClientSecret=" + fbConsumerSecret + "&snsToken=" + StringUtil
                                        .getUrlEncodedString(session
                                                .getAccessToken());

                                String weburl;
                                // For example, country kr with Toast type appends &agreeYn=Y;
                                // country US, or any country without Toast type, appends
                                // &agreeYn=N&returnType=JSON.
                                if ("KR".equalsIgnoreCase(LocaleUtil.getCountry().toUpperCase()) && HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
                                    weburl = loginUrl + "&agreeYn=Y";
                                } else {
                                    weburl = loginUrl + "&agreeYn=N&returnType=JSON";
                                }

                                if (HSPConfiguration.getInstance(ResourceUtil.getContext()).isToastType()) {
                                    HSPUiUri uri;
                                    // LOGIN opens auth.login, MAPPING opens auth.mapping with
                                    // mappingOverwriteYN=N, and any other type opens auth.mapping
                                    // with mappingOverwriteYN=Y.
                                    if (LoginUtil.mLoginTp.getValue() == LoginUtil.LoginType.LOGIN.getValue()) {
                                        uri = HSPUiFactory.getUiUri("auth.login");
                                    } else if (LoginUtil.mLoginTp.getValue() == LoginUtil.LoginType.MAPPING.getValue()) {
                                        uri = HSPUiFactory.getUiUri("auth.mapping");
                                        uri.setParameter("mappingOverwriteYN", "N");
                                    } else {
                                        uri = HSPUiFactory.getUiUri("auth.mapping");
                                        uri.setParameter("mappingOverwriteYN", "Y");
                                    }
                                    uri.setParameter("weburl", weburl);
                                    uri.setParameter("oAuthProviderName", "facebook");
                                    uri.setParameter("_closecurrentview", "true");// 현재 view 를 닫을 지 아닐지
                                    // Progress dialogs are closed before the next step in both
                                    // branches, ending the one opened above.
                                    DialogManager.closeAllProgressDialog();
                                    HSPUiLauncher.getInstance().launch(uri);
                                } else {
                                    DialogManager.closeAllProgressDialog();
                                    LoginUtil.loginByOAuthWithTokenUrl(weburl, new FacebookCB());
                                }

                            }
                        }
                    }
                }
        );
    }

    /**
     * Callbacks for the non-Toast token login: onOAuthLoginListener only logs, and onIdpLogout
     * closes the SDK session and all views.
     */
    public static class FacebookCB extends LoginUtilCB {

        private static final String TAG = "FacebookCB";

        @Override
        protected void onOAuthLoginListener(HSPResult result) {
            Log.d(TAG, "onOAuthLoginListener");

        }

        @Override
        protected void onIdpLogout() {
            Log.d(TAG, "onIdpLogout");

            if (Session.getActiveSession() != null) {
                Log.d(TAG, "Session.getActiveSession():close" + Session.getActiveSession().toString());
                // Unlike FacebookLoginService.logout, this close is not in a try block, so an SDK
                // exception propagates and skips closeAllView.
                Session.getActiveSession().closeAndClearTokenInformation();
                Session.getActiveSession().close();
            }
            HSPUiLauncher.getInstance().closeAllView();
        }
    }
}
/** @} */
