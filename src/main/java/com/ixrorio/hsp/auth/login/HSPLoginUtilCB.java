package com.ixrorio.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Error handling of HSPLoginUtil's token login: the twin of com.cynebex's LoginUtilCB, bound to
 * HSPLoginUtil's result object and handleResult. A null argument means an already-reported
 * failure; otherwise the JSON must carry "redirectURL" to open in the login webview, and closing
 * that webview ends the login as cancelled (16389).
 */
public class HSPLoginUtilCB {
    private static final String TAG = "HSPLoginUtilCB";

    /**
     * Each call ends on exactly one path. A null argument or a JSON without "redirectURL" reports
     * mResultObj right away. Otherwise the result waits until the webview is closed.
     */
    protected void onProcessError(JSONObject jsonData) {
        Log.d(TAG, "there is error in getOAuthToken");
        if (jsonData == null) {
            HSPSilosService.setLoginResult(HSPLoginUtil.mResultObj);
            HSPLoginUtil.handleResult(HSPLoginUtil.mResultObj);
            return;
        }
        try {
            final HSPUiUri uri = HSPUiFactory.getUiUri("auth.login.webview");
            uri.setParameter("weburl", jsonData.getString("redirectURL"));
            uri.setParameter("_closecurrentview", "true");
            uri.setParameter("_topbarShow", "true");
            // This is registered before the webview is launched, so even a close that comes right
            // away is seen. A null closing view counts as this one. The listener removes itself
            // first, so a later close cannot report a second cancel.
            ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
                public void onCloseView(HSPUiUri closing) {
                    if ((closing == null) || (closing == uri)) {
                        Log.d(TAG, "CloseViewEvent.onCloseView: " + closing);
                        ViewEventManager.removeCloseViewEventListener(this);
                        HSPResult cancelRet = HSPResult.getResult("LOGINSERVICE", 16389, "cancel by User");
                        HSPSilosService.setLoginResult(cancelRet);
                        HSPUiLauncher.getInstance().closeAllView();
                        HSPLoginUtil.handleResult(cancelRet);
                    }
                }
            });
            DialogManager.closeAllProgressDialog();
            HSPUiLauncher.getInstance().launch(uri);
        } catch (JSONException e) {
            // getString throws when "redirectURL" is missing. No close listener has been
            // registered at that point, so only the stored login result is reported.
            Log.e(TAG, e.getMessage());
            HSPSilosService.setLoginResult(HSPLoginUtil.mResultObj);
            HSPLoginUtil.handleResult(HSPLoginUtil.mResultObj);
            HSPUiLauncher.getInstance().closeAllView();
        }
    }
}
