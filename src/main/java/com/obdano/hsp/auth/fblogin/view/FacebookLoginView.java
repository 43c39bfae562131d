/*
 * Login view registered for the Facebook login URI. Building it starts the SDK login with the
 * current LoginUtil.mLoginTp, and activity results are forwarded to the active session so the SDK
 * can complete its login screen.
 */
package com.obdano.hsp.auth.fblogin.view;

import android.content.Intent;

import com.facebook.Session;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.fblogin.FbLoginUtil;
import com.cynebex.hsp.auth.login.LoginUtil;
import com.cynebex.hsp.auth.login.view.ToastLoginView;

public class FacebookLoginView extends ToastLoginView {

    private static final String TAG = "FacebookLoginView";

    public FacebookLoginView(HSPUiUri uri) {
        super(uri);
        Log.d(TAG, "FacebookLoginView");
        FbLoginUtil.facebookSdkLogin(LoginUtil.mLoginTp);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult requestCode => " + requestCode + " resultCode => " + resultCode + " data : " + data);
        // Runs after the superclass handles the result and relies on the session opened from the
        // constructor.
        Session.getActiveSession().onActivityResult(ResourceUtil.getActivity(), requestCode, resultCode, data);
    }
}
