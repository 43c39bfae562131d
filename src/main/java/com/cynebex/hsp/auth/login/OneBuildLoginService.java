/*
 * Google identity provider. initialize registers the Google login view and adds this service to
 * ToastLoginService's provider map. When the Games class loads, it also creates the shared
 * GameHelper on the main thread. logout and withdrawAccount wrap the base versions.
 */
package com.cynebex.hsp.auth.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.example.games.basegameutils.GameHelper;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.login.HSPLoginService;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.PreferenceUtil;
import com.cynebex.hsp.auth.login.view.GoogleLoginView;

public final class OneBuildLoginService extends IdpLoginServiceAbstract {
	private static final String TAG = "OneBuildLoginService";

	private static GameHelper mHelper = null;
	private String mApp2AppClassNm = null;

	private static boolean isGoogleSupport = false;
	private static GGLoginResultType ggloginResultType = GGLoginResultType.INIT;

	/**
	 * Built lazily from the game activity. logout nulls it, so the next call builds a fresh
	 * helper.
	 */
	public static GameHelper getGameHelper() {
		if (mHelper == null) {
			mHelper = new GameHelper(HSPCore.getInstance().getGameActivity(), 3);
			if ("HIGH".equals(HSPConfiguration.getInstance(HSPCore.getInstance().getGameActivity()).getDebugLevel())) {
				mHelper.enableDebugLog(true);
			}
		}
		return mHelper;
	}
	public static GGLoginResultType getLoginResultType() {
		return ggloginResultType;
	}

	public static void googleLogout() {
		Log.d(TAG, "googleLogout");

		// The separate try blocks let onStop run even if signOut fails.
		try {
			getGameHelper().signOut();
		} catch (Exception e) {
			Log.e(TAG, "logout error", e);
		}

		try {
			getGameHelper().onStop();
		} catch (Exception e) {
			Log.e(TAG, "logout error", e);
		}
	}

	public static boolean isGoogleSupport() {
		return isGoogleSupport;
	}

	public static void setGGLoginResultType(GGLoginResultType ggloginResultType_) {
		Log.d(TAG, "setLoginResultType : " + ggloginResultType_);
		ggloginResultType = ggloginResultType_;
	}

	public void initialize(Context context) {
		Log.d(TAG, "initialize");
		mApp2AppClassNm = GoogleLoginView.class.getName();
		HSPUiFactory.registerUiUri("auth.login.google", mApp2AppClassNm, "_gnbShow=false&_history=false&_topbarShow=false");
		try {
			Class.forName("com.google.android.gms.games.Games");
			isGoogleSupport = true;
		} catch (Exception e) {
			isGoogleSupport = false;
		}
		if (isGoogleSupport) {
			// A zero delay still defers creation to the main thread.
			new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
				public void run() {
					OneBuildLoginService.getGameHelper();
				}
			}, 0L);
		}
		ToastLoginService.mIdpLoginMap.put(HSPOAuthProvider.GOOGLE.getName(), this);
	}

	public HSPResult logout() {
		Log.d(TAG, "logout");
		HSPResult ret = super.logout();
		try {
			// The cached token is revoked only when present and blanked either way; failures are
			// logged and do not stop the logout.
			String cachedAccessToken = PreferenceUtil.getPreferences().getString("silos.login.google.accesstoken", null);
			Log.d(TAG, "Clear cachedAccessToken");
			if (cachedAccessToken != null) {
				GoogleAuthUtil.clearToken(ResourceUtil.getContext(), cachedAccessToken);
			}
			PreferenceUtil.savePreference("silos.login.google.accesstoken", "");
		} catch (Exception e) {
			Log.e(TAG, "GET TOKEN ERROR");
		}
		// mHelper is checked first, so getGameHelper here never creates one.
		if ((mHelper != null) && (isGoogleSupport) && (getGameHelper().isSetupDone())) {
			googleLogout();
			mHelper = null;
		}
		HSPLoginService.setWelcomeLogin(false);
		return ret;
	}

	public HSPResult withdrawAccount() {
		Log.d(TAG, "withdrawAccount");
		// Creates the helper if needed so the flag is set before the base withdrawal runs.
		getGameHelper().mIsHSPWithdrawCall = true;
		return super.withdrawAccount();
	}
	public static enum GGLoginResultType {
		INIT(1), NOT_GOOGLE_SIGN(2), NOT_HSP_LOGIN(3);

		private final int mValue;

		GGLoginResultType(int value_) {
			mValue = value_;
		}

		public int getValue() {
			return mValue;
		}
	}
}
