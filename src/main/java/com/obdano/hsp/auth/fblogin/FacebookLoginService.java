/*
 * Plugs Facebook SDK login into the login service framework. initialize must run first: it
 * registers the auth.login.facebook UI URI against FacebookLoginView, whose constructor starts the
 * SDK login, and records this instance in ToastLoginService's provider map. login hands off to the
 * inherited autoAndManualLogin, and logout closes the SDK's active session.
 */
package com.obdano.hsp.auth.fblogin;

import android.app.Activity;
import android.content.Context;

import com.facebook.Session;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.fblogin.view.FacebookLoginView;
import com.cynebex.hsp.auth.login.IdpLoginServiceAbstract;
import com.cynebex.hsp.auth.login.ToastLoginService;

/**
 * @file
 * @brief Facebook Service Class - Facebook SDK 를 이용하는 케이스 Facebook Login
 *        입니다 - Login Type 별로 페북 권한 요청 및 알럿이 다름.
 * @ingroup ixrorioEntry
 */
/**
 * @addtogroup ixrorioEntry
 * @{
 */

public final class FacebookLoginService extends IdpLoginServiceAbstract {

    private static final String TAG = "FacebookLoginService";

    @Override
    public void initialize(Context context) {
        Log.d(TAG, "initialize");
        HSPLoginService.setWelcomeLogin(false);
        HSPUiFactory.registerUiUri("auth.login.facebook", FacebookLoginView.class.getName(),
                "_gnbShow=false&_history=false&_topbarShow=false");
        // Keyed by the FACEBOOK provider name, so calling initialize again replaces the entry with
        // the newer instance.
        ToastLoginService.mIdpLoginMap.put(HSPOAuthProvider.FACEBOOK.getName(), this);
    }

    @Override
    public HSPResult login(Activity activity, String oAuthProvider) {
        Log.d(TAG, "login : oAuthProvider : " + oAuthProvider);
        return autoAndManualLogin(activity, oAuthProvider);
    }

    @Override
    public HSPResult logout() {
        Log.d(TAG, "logout");
        if (Session.getActiveSession() != null) {
            Log.d(TAG, "Session.getActiveSession():" + Session.getActiveSession().toString());
            // Closing errors are logged and dropped, and success is returned either way, including
            // when no session was active.
            try {
                Session.getActiveSession().closeAndClearTokenInformation();
                Session.getActiveSession().close();
            } catch (Exception e) {
                Log.e(TAG, "logout error", e);
                //ignore..
            }
        }
        return HSPResult.getSuccessResult("LOGINSERVICE");
    }
}
/** @} */
