/*
 * Plugs the Weibo login into the platform login service. initialize registers the Weibo login view
 * and puts this service in ToastLoginService's IdP map under the WEIBO provider name, and it
 * creates the shared profile object that the login activity fills. Logout is handed to the
 * activity's static weiboLogout.
 */
package com.obdano.hsp.auth.weibologin;

import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.util.Log;
import com.obdano.hsp.auth.weibologin.view.WeiboLoginView;
import com.cynebex.hsp.auth.login.IdpLoginServiceAbstract;
import com.cynebex.hsp.auth.login.ToastLoginService;

public final class WeiboLoginService extends IdpLoginServiceAbstract {

	private final static String TAG = WeiboLoginService.class.getSimpleName();
	
	/**
	 * Profile을 저장하기 위한 데이터
	 */

	public static LoginService.IdpData mWeiboProfileData;
	
	@Override
	public void initialize(Context context) {
		Log.d(TAG, "initialize");
		
		HSPUiFactory.registerUiUri("auth.login.weibo",
				WeiboLoginView.class.getName(),
				"_gnbShow=false&_history=false&_topbarShow=false");
		ToastLoginService.mIdpLoginMap.put(HSPOAuthProvider.WEIBO.getName(), this);
		// Created only once, so a repeated initialize keeps a profile already filled by the login
		// activity.
		if (mWeiboProfileData == null) {
			mWeiboProfileData = new LoginService.IdpData();
			mWeiboProfileData.setResultCode(0);
		}
	}
	
	@Override
	public LoginService.IdpData getIdpData(String loginType, OAuthData oauthData) {
		Log.d(TAG, "getIdpData : " + mWeiboProfileData);
		// Both arguments are ignored; the same shared object is returned, possibly still empty
		// before any profile request.
		return mWeiboProfileData;
	}

	/**
	 * 로그인한 유저의 아이디를 반환
	 */
	@Override
	public String getUserId() {
		Log.d(TAG, "getUserId");
		String user_id = null;
		try {
			// Falls back to the member id only when this lookup throws; a lookup that returns null
			// is returned as null.
			user_id = (String)mWeiboProfileData.getIdpDataMap().get("user_id");
		} catch (Exception e) {
			// 프로필을 획득하지 못한 경우 HSPCore.getMemberID() 사용
			user_id = HSPCore.getInstance().getMemberID();
		}
		return user_id;
	}
	
	/**
	 * 로그아웃
	 */
	@Override
	public HSPResult logout() {
		Log.d(TAG, "WeiboLoginService.logout()");
		// The revoke request is asynchronous, so success is returned before Weibo answers.
		HSPWeiboLoginActivity.weiboLogout();
		return HSPResult.getSuccessResult("LOGINSERVICE");
	}
}
