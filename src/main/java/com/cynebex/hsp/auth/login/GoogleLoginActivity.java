/*
 * Hosts a translucent activity that drives Google sign-in through the shared GameHelper, then
 * trades the signed-in account for an OAuth access token and posts that token to a token-login
 * URL. Control runs from onCreate to the GET_ACCOUNTS permission grant (API 23+), then GameHelper
 * setup and user-initiated sign-in, then onSignInSucceeded, a pooled worker running
 * getAndUseAuthTokenBlocking, and finally GoogleCB. Exit paths set one of the result codes below
 * and mostly end through requestDestroy. requestDestroy finishes the static instance under lock
 * and marks the session, so onDestroy does not report a cancellation. Static fields carry
 * permission and destroy state between lifecycle callbacks and are reset in onCreate.
 */
package com.cynebex.hsp.auth.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.example.games.basegameutils.GameHelper;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncIdpInfo;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.ui.DeviceController;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

@SuppressLint("NewApi")
public class GoogleLoginActivity extends Activity implements GameHelper.GameHelperListener {
    private static final String TAG = "GoogleLoginActivity";

    /**
     * These are result codes passed to setResult. 100 is reported when the OAuth login callback
     * fires, and 500 doubles as the request code for the consent screen started on
     * UserRecoverableAuthException.
     */
    public static final int REQUEST_CODE_TOKEN_AUTH = 100;
    public static final int ERROR_CODE_TOKEN_AUTH = 200;
    public static final int ERROR_CODE_GOOGLE_LOGIN = 300;
    public static final int ERROR_CODE_USER_CANCELED_GOOGLE_LOGIN = 400;
    public static final int ERROR_CODE_USER_RECOVERABLE_AUTH = 500;
    public static final int ERROR_CODE_GOOGLE_PERMISSION = 600;

    /**
     * This is the activity currently shown. It is set in onCreate only when the layout loads, and
     * requestDestroy finishes and clears it under lock so static callers can close the screen.
     */
    private static Activity instance;

    /**
     * The lock is also held while the token task is scheduled in onSignInSucceeded.
     */
    private static final Object lock = new Object(); // resource for mutual exclusion.

    private static final int MY_PERMISSION_REQUEST_GETACCOUNT = 10;
    /**
     * True once GameHelper has been set up. onStart only connects when it is true, so a pending
     * permission request does not trigger a connection.
     */
    private static boolean mIsGooglePermission = false;

    /**
     * onDestroy treats a false value as a cancellation and reports a sign-in-canceled result.
     */
    private static boolean mCalledRequestDestroy = false; // check that requestDestroy has been requested once in session.

    /**
     * The flag is set before the lock so that onDestroy, which runs after finish, sees it. If no
     * instance is registered, only the flag changes.
     */
    public static void requestDestroy() {
        Log.d(TAG, "requestDestroy");
        mCalledRequestDestroy = true;
        synchronized (lock) {
            if (instance != null) {
                instance.finish();
                instance = null;
            }
        }
    }

    /**
     * Runs on a pool thread from getAndUseAuthTokenInAsyncTask. It clears the cached token so
     * getToken fetches a fresh one, caches the new token, then posts it with the IdP ids to the
     * token-login URL; GoogleCB receives the outcome.
     */
    void getAndUseAuthTokenBlocking() {
        Log.d(TAG, "getAndUseAuthTokenBlocking");
        // GoogleAuthUtil.getToken() must be executed in a worker thread, not in UI thread.
        // Android docs says: This method may block and should not be called from the main application thread.
        try {
            LoginUtil.mResultObj.setDetail("try to Google Token");

            // remove the previous access token
            String prevAccessToken = PreferenceUtil.getPreferences().getString("silos.login.google.accesstoken", null);
            Log.d(TAG, "cachedAccessToken : " + prevAccessToken);

            // Nothing is stored on the first login, so the clear step is skipped.
            if (prevAccessToken != null) {
                GoogleAuthUtil.clearToken(ResourceUtil.getContext(), prevAccessToken);
            }

            // The resulting scope is "oauth2:" followed by the PLUS_LOGIN, PLUS_ME and "profile"
            // scopes separated by spaces, the form getToken expects for OAuth2 scopes.
            final String scope = "oauth2:"
                    + Scopes.PLUS_LOGIN + " "
                    + Scopes.PLUS_ME
                    + " profile";

            // The account name comes from the connected GameHelper client, so this must run after
            // sign-in has succeeded.
            String token = GoogleAuthUtil.getToken(ResourceUtil.getContext(),
                    Plus.AccountApi.getAccountName(getApiClient()),
                    scope);
            PreferenceUtil.savePreference("silos.login.google.accesstoken", token);

            // The same IdP info supplies both snsClientId (getId) and clientId for the query
            // string.
            LncIdpInfo lncInfo = LncInfoManager.getIdpInfo("google");
            String snsClientId = lncInfo.getId();
            String clientId = lncInfo.getClientId();

            // Only the token is URL-encoded; the other query values are used as stored.
            LoginUtil.loginByOAuthWithTokenUrl(LncInfoManager.getLoginUrlMap().get("toastLoginUrl")
                    + "tokenLogin.nhn?agreeYn=N&returnType=JSON&snsCd=" + "google" + "&clientId=" + clientId + "&snsClientId=" + snsClientId + "&snsToken=" + StringUtil.getUrlEncodedString(token),
                    new GoogleCB());

        } catch (UserRecoverableAuthException userRecoverableException) {
            Log.d(TAG, "DeviceController.getOrientation() : " + DeviceController.getOrientation());
            // The user has to grant consent first. After that, control returns
            // in onActivityResult and the token is requested again.

            // overcome orientation issue.
            setRequestedOrientation(DeviceController.getOrientation());

            // Using 500 as the request code routes the answer to onActivityResult. That method
            // retries the token fetch on RESULT_OK and otherwise finishes with code 500.
            startActivityForResult(userRecoverableException.getIntent(), ERROR_CODE_USER_RECOVERABLE_AUTH);
        } catch (Exception e) {
            // Any other failure resets the Google result type to INIT and closes via
            // requestDestroy, so onDestroy does not also report a cancel.
            Log.e(TAG, "GET TOKEN ERROR", e);
            this.setResult(ERROR_CODE_TOKEN_AUTH, getIntent());
            OneBuildLoginService.setGGLoginResultType(OneBuildLoginService.GGLoginResultType.INIT);
            requestDestroy();
        }
    }

    void getAndUseAuthTokenInAsyncTask() {
        Log.d(TAG, "getAndUseAuthTokenInAsyncTask");
        // getToken can block, so the work goes to the HSP thread pool. This catch only sees
        // exceptions thrown from inside getAndUseAuthTokenBlocking's own catch blocks.
        HSPThreadPoolManager.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    getAndUseAuthTokenBlocking();
                } catch (Exception e) {
                    GoogleLoginActivity.this.setResult(ERROR_CODE_TOKEN_AUTH, getIntent());
                    GoogleLoginActivity.this.finish();
                }
            }
        });
    }

    /**
     * The client is owned by the shared GameHelper in OneBuildLoginService, not by this activity.
     */
    protected GoogleApiClient getApiClient() {
        return OneBuildLoginService.getGameHelper().getApiClient();
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        Log.d(TAG, "onActivityResult : requestCode : " + requestCode + " resultCode : " + responseCode);
        Log.d(TAG, "getGameHelper.isConnecting() == " + OneBuildLoginService.getGameHelper().isConnecting());

        // A request code of 100, or an approved consent screen, retries the token fetch. For
        // example, granting consent gives (500, RESULT_OK) and a new token request, while
        // declining falls to the 500 branch below.
        if (requestCode == REQUEST_CODE_TOKEN_AUTH || (requestCode == ERROR_CODE_USER_RECOVERABLE_AUTH && responseCode == RESULT_OK)) {
            getAndUseAuthTokenInAsyncTask();
        } else if (requestCode == ERROR_CODE_USER_CANCELED_GOOGLE_LOGIN) {
            LoginUtil.mResultObj.setDetail("ERROR_CODE_USER_CANCELED_GOOGLE_LOGIN");

            this.setResult(ERROR_CODE_USER_CANCELED_GOOGLE_LOGIN, getIntent());
            this.finish();
        } else if (requestCode == ERROR_CODE_USER_RECOVERABLE_AUTH) {
            this.setResult(ERROR_CODE_USER_RECOVERABLE_AUTH, getIntent());
            this.finish();
        } else if (OneBuildLoginService.getGameHelper().isConnecting()) {
            super.onActivityResult(requestCode, responseCode, intent);
            OneBuildLoginService.getGameHelper().setShowErrorDialogs(false);
            OneBuildLoginService.getGameHelper().onActivityResult(requestCode, responseCode, intent);
            OneBuildLoginService.getGameHelper().setShowErrorDialogs(true);
        } else {
            LoginUtil.mResultObj.setDetail("GameHelper is not Connecting");

            this.setResult(ERROR_CODE_GOOGLE_LOGIN, getIntent());
            this.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // Statics outlive the activity, so they are reset for each new login session.
        mIsGooglePermission = false;
        mCalledRequestDestroy = false;

        // From API 23, GET_ACCOUNTS is a runtime permission, and sign-in waits for
        // onRequestPermissionsResult if it is not granted yet. On older versions sign-in starts at
        // once.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {

            if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "requestPermissions");

                requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, MY_PERMISSION_REQUEST_GETACCOUNT);
            } else {
                Log.d(TAG, "permit requestPermissions");

                // This is the same setup order used in the else branch and in
                // onRequestPermissionsResult: cap the auto sign-in attempts, register this
                // activity as listener, then begin sign-in.
                OneBuildLoginService.getGameHelper().setMaxAutoSignInAttempts(9999); //The max number of attempts passed to enableAutoSignIn via the maxAutoSignInAttempts parameter.
                OneBuildLoginService.getGameHelper().setup(GoogleLoginActivity.this);
                OneBuildLoginService.getGameHelper().beginUserInitiatedSignIn();
                mIsGooglePermission = true;
            }
        } else {
            Log.d(TAG, "permit requestPermissions");

            OneBuildLoginService.getGameHelper().setMaxAutoSignInAttempts(9999); //The max number of attempts passed to enableAutoSignIn via the maxAutoSignInAttempts parameter.
            OneBuildLoginService.getGameHelper().setup(GoogleLoginActivity.this);
            OneBuildLoginService.getGameHelper().beginUserInitiatedSignIn();
            mIsGooglePermission = true;
        }

        Log.d(TAG, "requestPermissions after");

        /**
         * Translucent 처리를 위한 더미 레이아웃을 가져옴
         */
        View translucentLayout = ResourceUtil.getLayout("hsp_auth_toast_facebook_mapping_translucent");
        // instance is only registered when the layout loads, so requestDestroy cannot finish an
        // activity that failed here.
        if (translucentLayout == null) {
            // translucent 처리를 위한 layout을 불러오지 못하면 종료 처리를 합니다.
            this.onDestroy();
        } else {
            setContentView(translucentLayout);
            instance = this;
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy");

        // A cancel seen by GameHelper, or any destroy not routed through requestDestroy (for
        // example a back press), is reported as a sign-in-canceled result and signs Google out.
        if (OneBuildLoginService.getGameHelper().isSignInCancelled() || mCalledRequestDestroy == false) {
            if (OneBuildLoginService.getGameHelper().isSignInCancelled()) {
                Log.d(TAG, "getGameHelper.isSignInCancelled() == true");
            } else if (mCalledRequestDestroy == false) {
                Log.w(TAG, "RequestDestroy has not been called.");
            }
            HSPResult result = HSPResult.getResult("LOGINSERVICE", 16389, "Sign in canceled.");

            this.setResult(ERROR_CODE_USER_CANCELED_GOOGLE_LOGIN, getIntent());

            HSPSilosService.setLoginResult(result);

            OneBuildLoginService.googleLogout();
        }
        mCalledRequestDestroy = false; // reset for the next Google login session.

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "onNewIntent");
        // Keeps the latest intent so that later setResult(code, getIntent()) calls return it.
        if (intent != null) {
            setIntent(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult requestCode " + requestCode);

        switch (requestCode) {
            case MY_PERMISSION_REQUEST_GETACCOUNT: {
                // An empty result array, which Android sends when the request is interrupted,
                // counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    OneBuildLoginService.getGameHelper().setMaxAutoSignInAttempts(9999); //The max number of attempts passed to enableAutoSignIn via the maxAutoSignInAttempts parameter.
                    OneBuildLoginService.getGameHelper().setup(GoogleLoginActivity.this);
                    OneBuildLoginService.getGameHelper().beginUserInitiatedSignIn();
                    // onStart already ran while the permission flag was false, so it did not
                    // connect; this call starts the connection instead.
                    if (OneBuildLoginService.getGameHelper().isConnectOnStart() && !getApiClient().isConnected()) {
                        OneBuildLoginService.getGameHelper().onStart(GoogleLoginActivity.this);
                    }
                    mIsGooglePermission = true;
                } else {
                    mIsGooglePermission = false;
                    Log.d(TAG, "Permission deny");
                    LoginUtil.mResultObj.setDetail("we fail to get google permission");

                    // The permission error code is set before requestDestroy, so onDestroy does
                    // not overwrite it with a cancel.
                    this.setResult(ERROR_CODE_GOOGLE_PERMISSION, getIntent());
                    requestDestroy();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();


        // requestDestroy sets the flag, but onDestroy still reports the cancel because it checks
        // isSignInCancelled first.
        if (OneBuildLoginService.getGameHelper().isSignInCancelled()) {
            // 로그인이 취소되었으면 종료 처리를 한다. onDestroy()에서 취소 결과를 처리한다.
            requestDestroy();
        }
    }

    @Override
    public void onSignInFailed() {
        Log.d(TAG, "onSignInFailed");
        LoginUtil.mResultObj.setDetail("onSignInFailed");

        // The error code is set before requestDestroy, so it is the result in place when the
        // activity finishes.
        this.setResult(ERROR_CODE_GOOGLE_LOGIN, getIntent());

        requestDestroy();
    }

    @Override
    public void onSignInSucceeded() {
        Log.d(TAG, "onSignInSucceeded");

        // Marks Google as signed in while the HSP login is still pending. The token failure path
        // and both GoogleCB callbacks put the type back to INIT.
        OneBuildLoginService.setGGLoginResultType(OneBuildLoginService.GGLoginResultType.NOT_HSP_LOGIN);
        try {
            // Only the scheduling happens under the lock; the token work itself runs later on a
            // pool thread without it.
            synchronized (lock) {
                getAndUseAuthTokenInAsyncTask();
            }
        } catch (Exception e) {
            this.setResult(ERROR_CODE_TOKEN_AUTH, getIntent());
            this.finish();
        }
    }

    @Override
    protected void onStart() {
        Log.d(TAG, "onStart" + mIsGooglePermission);
        super.onStart();

        if (mIsGooglePermission) {
            Log.d(TAG, "isConnected() : " + getApiClient().isConnected());
            Log.d(TAG, "isConnectOnStart() : " + OneBuildLoginService.getGameHelper().isConnectOnStart());
            Log.d(TAG, "isUserInitiatedSignIn() : " + OneBuildLoginService.getGameHelper().isUserInitiatedSignIn());

            // Connects only when GameHelper is set to connect on start and is not already
            // connected.
            if (OneBuildLoginService.getGameHelper().isConnectOnStart() && !getApiClient().isConnected()) {
                OneBuildLoginService.getGameHelper().onStart(this);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    public void onBackPressed() {
        // The result is set before super finishes the activity. onDestroy then reports the cancel
        // as well, since requestDestroy was not called.
        this.setResult(ERROR_CODE_USER_CANCELED_GOOGLE_LOGIN, getIntent());
        super.onBackPressed();
    }

    /**
     * Receives the outcome of the token-login request, and both of its callbacks reset the Google
     * result type to INIT.
     */
    public class GoogleCB extends LoginUtilCB {
        private static final String TAG = "GoogleCB";

        @Override
        protected void onIdpLogout() {
            Log.d(TAG, "onIdpLogout");
            // Signs out of Google when the IdP session is logged out.
            OneBuildLoginService.googleLogout();
            OneBuildLoginService.setGGLoginResultType(OneBuildLoginService.GGLoginResultType.INIT);
        }

        @Override
        protected void onOAuthLoginListener(HSPResult result) {
            Log.d(TAG, "onOAuthLoginListener");
            OneBuildLoginService.setGGLoginResultType(OneBuildLoginService.GGLoginResultType.INIT);
            // Reports code 100 whatever the HSPResult holds, and closes through requestDestroy so
            // that onDestroy skips the cancel report.
            GoogleLoginActivity.this.setResult(REQUEST_CODE_TOKEN_AUTH, getIntent());
            requestDestroy();
        }
    }
}
