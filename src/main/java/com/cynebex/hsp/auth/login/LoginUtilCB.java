/*
 * Base callback for LoginUtil's token-URL login, with two empty hooks for subclasses.
 * onProcessError with null reports LoginUtil's shared result at once. With JSON, it opens the
 * redirectURL in a login web view and reports the closing of that view as a user cancel.
 */
package com.cynebex.hsp.auth.login;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.MutexLock;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class LoginUtilCB {
	private static final String TAG = "LoginUtilCB";
	private static final Object lock = new Object();
	/**
	 * This lock is shared by all instances. It is locked when the web view opens, and unlocked
	 * when that view closes or when redirectURL is missing.
	 */
	private static MutexLock mLoginWeblock = MutexLock.createLock(lock);

	protected void onOAuthLoginListener(HSPResult result_) {
	}

	protected void onIdpLogout() {
	}

	protected void onProcessError(JSONObject jsonData_) {
		Log.d(TAG, "there is error in getOAuthToken");
		if (jsonData_ == null) {
			onIdpLogout();
			HSPSilosService.setLoginResult(LoginUtil.mResultObj);
			LoginUtil.handleResult(LoginUtil.mResultObj);
		} else {
			try {
				// Called here with the shared result, then again with the cancel result through
				// handleResult when the view closes.
				onOAuthLoginListener(LoginUtil.mResultObj);
				final HSPUiUri uri = HSPUiFactory.getUiUri("auth.login.webview");
				uri.setParameter("weburl", jsonData_.getString("redirectURL"));
				uri.setParameter("_closecurrentview", "true");
				uri.setParameter("_topbarShow", "true");
				DialogManager.closeAllProgressDialog();
				HSPUiLauncher.getInstance().launch(uri);
				mLoginWeblock.lock();
				ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
					public void onCloseView(HSPUiUri closing_) {
						// A null closing view also ends the wait. The listener removes itself, so
						// it fires once.
						if ((closing_ == null) || (closing_ == uri)) {
							LoginUtilCB.mLoginWeblock.unlock();
							Log.d(LoginUtilCB.TAG, "CloseViewEvent.onCloseView: " + closing_);
							ViewEventManager.removeCloseViewEventListener(this);
							HSPResult cancelRet = HSPResult.getResult("LOGINSERVICE", 16389, "cancel by User");
							HSPSilosService.setLoginResult(cancelRet);
							LoginUtilCB.mLoginWeblock.resetLock();
							LoginUtilCB.this.onIdpLogout();
							HSPUiLauncher.getInstance().closeAllView();
							LoginUtil.handleResult(cancelRet);
						}
					}
				});
			} catch (JSONException je_) {
				LoginUtilCB.mLoginWeblock.unlock();
				Log.e(LoginUtilCB.TAG, je_.getMessage());
				HSPSilosService.setLoginResult(LoginUtil.mResultObj);
				LoginUtil.handleResult(LoginUtil.mResultObj);
				onIdpLogout();
				HSPUiLauncher.getInstance().closeAllView();
			}
		}
	}
}
