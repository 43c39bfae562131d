/*
 * Runs a web login page and takes its OAuth result through a JavaScript bridge. When a finished
 * page has one of two result titles, onPageFinished injects script that passes the text of the
 * element with id 'result' to the bridge's getOAuthToken. That method checks errorType and hands
 * the parsed JSON to handleLogin, which builds an OAuthData for the subclass's loginByOAuth.
 * Subclasses report the outcome back through handleResult. onResume takes the shared
 * HSPInternalState lock and onPause releases it.
 */
package com.ixrorio.hsp.ui.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPInternalState;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.ixrorio.hsp.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ToastWebView extends HSPWebView {

    protected final static String TAG = "ToastWebView";

    /**
     * These keys are public and not final, so a subclass or caller can change which JSON fields
     * handleLogin reads before a result arrives.
     */
    public String ACCESS_TOKEN_PARAM = "access_token";
    public String ACCESS_TOKEN_SECRET_PARAM = "access_token_secret";
    public String EXPIRES_IN_PARAM = "expires_in";
    public String ERROR_TYPE_PARAM = "errorType";

    /**
     * Holds the mappingOverwriteYN parameter, or "N" when that parameter is empty or absent.
     */
    protected String mOverwriteYN;
    protected String mChannelId;

    public ToastWebView(HSPUiUri uri) {
        super(uri);

        String overwriteYNStr = uri.getParameter("mappingOverwriteYN");
        if (StringUtil.isEmpty(overwriteYNStr) == true) {
            mOverwriteYN = "N";
        } else {
            mOverwriteYN = overwriteYNStr;
        }

        // createJavaScriptInterface is overridable and runs inside this constructor, so a subclass
        // override runs before the subclass's own field initializers. The bridge is registered
        // under its name, which is what onPageFinished puts into the injected script.
        mJavaScriptInterface = createJavaScriptInterface();
        mWebView.addJavascriptInterface(mJavaScriptInterface, mJavaScriptInterface.name);
    }

    protected JavaScriptInterface mJavaScriptInterface; 


    /**
     * The default bridge is named after TAG, so page script reaches it as window.ToastWebView.
     */
    protected JavaScriptInterface createJavaScriptInterface() {
        return new JavaScriptInterface(TAG);
    }

    /**
     * On success only the welcome-login flag is set and every view closes. On failure the IdP
     * logout hook always runs first, whichever way the views are then closed.
     */
    protected void handleResult(HSPResult result) {
        if (result.isSuccess()) {
            HSPLoginService.setWelcomeLogin(true);
            closeAllView();
        } else {
            onIdpLogout();
            // these result codes close all views without an error dialog
            if (result.getCode() != -2130706321 && result.getCode() != 1310831) {
                // The current view closes only after the user dismisses the error dialog.
                HSPResultUtil.showErrorAlertDialog(result, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeView();
                    }
                });
            } else {
                closeAllView();
            }
        }
    }

    public class JavaScriptInterface {
        private String name;
        public JavaScriptInterface(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        /**
         * Called from page script with the raw result text. If the text is not JSON, or
         * handleLogin throws a JSONException (for example when access_token is missing), the outer
         * catch logs out and shows the login error dialog.
         */
        @JavascriptInterface
        public void getOAuthToken(String data) {
            Log.d(TAG, "getOAuthToken");

            try {
                JSONObject jsonData = new JSONObject(data);
                // A missing errorType is swallowed here and login goes ahead, so only an errorType
                // that is present and is not "success" (in any letter case) stops it.
                try {
                    String errorType = jsonData.getString(ERROR_TYPE_PARAM);
                    if (!errorType.equalsIgnoreCase("success")) {
                        HSPResultUtil.showErrorAlertDialog(HSPResult.getResult("LOGINSERVICE", 16385),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // In this branch the IdP logout waits until the dialog is
                                        // dismissed, while the parse-failure branch below logs out
                                        // before the dialog appears.
                                        onIdpLogout();
                                        closeView();
                                    }
                                });
                        return;
                    }
                } catch (Exception e) {
                }

                handleLogin(jsonData);

            } catch (JSONException e) {
                onIdpLogout();
                e.printStackTrace();
                HSPResultUtil.showErrorAlertDialog(HSPResult.getResult("LOGINSERVICE", 16385),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                closeView();
                            }
                        });
            }
        }

        /*
         * 인증 작업이 최종적으로 끝났을 때 수행하는 멤버 함수
         */
        public void handleLogin(JSONObject data) throws JSONException {

            // snsToken is optional, and a failure to read it is only logged. access_token and
            // access_token_secret are required, and their getString calls throw out to
            // getOAuthToken's catch.
            Log.d(TAG, "handleLogin");

            try {
                /*
                 * snsToken 얻기
                 */
                String snsToken = data.getString("snsToken");
                // Stored under a fixed preference key, separate from the OAuthData built below.
                PreferenceUtil.savePreferenceWithPackg("silos.login.accesstoken", snsToken);

                Log.d(TAG, "snsToken saved");

            } catch (Exception e) {
                Log.e(TAG, "Can't parse 'snsToken' from responseJson. ERROR : " + e.getMessage());
            }

            String accessToken = data.getString(ACCESS_TOKEN_PARAM);
            String accessTokenSecret = data.getString(ACCESS_TOKEN_SECRET_PARAM);
            String expiresIn1 = "";
            try {
                // A missing expires_in leaves the empty string, which then skips parsing and gives
                // expiresIn 0.
                expiresIn1 = data.getString(EXPIRES_IN_PARAM);
            } catch (Exception e) {
            }

            // expiresIn stays 0 unless the text parses as a long. "3600" gives 3600, while "3600s"
            // fails, is logged and stays 0.
            long expiresIn = 0;
            if (!TextUtils.isEmpty(expiresIn1)) {
                try {
                    expiresIn = Long.parseLong(expiresIn1);
                } catch (Exception e) {
                    Log.d(TAG, "expiresIn : " + expiresIn1 + "::" + e.toString());
                }
            }
            Log.d(TAG, "LoginResult expiresIn : " + expiresIn1);
            // The OAuth data is built from the parsed token, secret and expiry together with
            // mChannelId, and is handed to the subclass to complete login.
            OAuthData oAuthData = OAuthData.createGlobalGameGSquareOAuthData(mChannelId, null, accessToken, accessTokenSecret, expiresIn, null);
            loginByOAuth(oAuthData);
        }
    }

    /**
     * Idp Logout
     */
    protected void onIdpLogout() {
    }

    /**
     * Login by OAuth
     * 
     * @param authData
     */
    protected abstract void loginByOAuth(OAuthData authData);

    @Override
    protected void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);

        Log.d(TAG, "view.getTitle() : " + view.getTitle() + " || url = " + url);

        // Pages are matched by their document title, not by URL, so a result page with any other
        // title never triggers the bridge.
        if ("Login Result".equals(view.getTitle()) || "Mobile Certification Result".equals(view.getTitle())) {
            if (mJavaScriptInterface != null) {
                // The script passes document.getElementById('result').innerHTML to the bridge
                // registered in the constructor.
                view.loadUrl("javascript:window." + mJavaScriptInterface.getName() + ".getOAuthToken(document.getElementById('result').innerHTML);");
            }
        }

    }

    @Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d(TAG, "onPageStarted view.getTitle() : " + view.getTitle() + " || url = " + url);

        // A start URL containing both "error=access_denied" and "facebook" closes every view, and
        // the superclass handler is skipped for it.
        if(!StringUtil.isEmpty(url) && url.indexOf("error=access_denied") > 0 && url.indexOf("facebook") > 0){
            closeAllView();
        }else{
            super.onPageStarted(view, url, favicon);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        Log.d(TAG, "onPause => " + HSPInternalState.isLock());
        // Releases the shared lock while this view is paused. onResume takes it again.
        HSPInternalState.unlock();

        // Dismisses any open alert, including the login error dialogs shown above.
        DialogManager.closeAlertDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume => " + HSPInternalState.isLock());

        // If a login is still in progress on return, the progress dialog is shown again.
        if (LoginService.getLoginService().isLoginProcessing()) {
            DialogManager.showProgressDialog(false);
        }
        // The lock is taken only if it is not already held.
        if (!HSPInternalState.isLock()) {
            HSPInternalState.lock();
        }
    }
}
