/*
 * Defines the abstract base for a login connector. Subclasses implement guest, device and OAuth
 * login, mapping, import and export, logout and device reset, each returning a HandleResponse or
 * HSPResult. The constructor captures the context, service domain, game number, device identifiers
 * and IDP client id once. It also creates a LoginInfo that holds session state subclasses fill in
 * after login: member info, session id, session key and IV, and status. Shared helpers derive the
 * login type and logged-in state from that LoginInfo and turn exceptions into result codes. The
 * string constants are key names exposed to subclasses and callers.
 */
package com.ixrorio.hspls.api;

import XDR.XDRException;

import android.content.Context;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.OAuthData;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.DefaultMemberResult;
import com.ixrorio.hsp.auth.login.LoginMemberInfo;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.DeviceInfoUtil;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.response.LoginAnsEncryptData;
import com.ixrorio.hspls.HandleResponse;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public  abstract class SilosConnectorApi {
	/**
	 * Statuses are stored in LoginInfo.loginStatus as ordinal() ints, so reordering these
	 * constants changes the values that isLoggedIn and setLoginStatus compare.
	 */
	protected enum LogInStatus {
		Status_NotExistSession,
		Status_Reset,
		Status_NotLogIn,
		Status_DeviceLogIn,
		Status_IDPLogIn,
		Status_IDPAutoLogIn,
		Status_GuestLogIn
	};
	
	protected static final String TAG = "SilosConnectorApi";
	protected static final String END_POINT = "client";

	/**
	 * The text of each constant is the key itself, so editing a value stops it matching entries
	 * keyed by the previous text.
	 */
	public final static String LOGIN_ACCESS_TOKEN 						= "silos.login.accesstoken";

	public final static String LOGIN_GOOGLE_ACCESS_TOKEN 				= "silos.login.google.accesstoken";
	
	public final static String LOGIN_NAVER_ACCESS_TOKEN 				= "silos.login.naver.accesstoken";
	public final static String LOGIN_FACEBOOK_ACCESS_TOKEN 				= "silos.login.facebook.accesstoken";
	public final static String LOGIN_TWITTER_ACCESS_TOKEN 				= "silos.login.twitter.accesstoken";
	public final static String LOGIN_TWITTER_ACCESS_SECRET				= "silos.login.twitter.accesssecret";
	public final static String LOGIN_TWITTER_PROFILE_USER_ID			= "silos.login.twitter.userid";
	public final static String LOGIN_TWITTER_PROFILE_NICKNAME			= "silos.login.twitter.nickname";
	
	public final static String LOGIN_HANGAMEJP_OAUTH_ACCESS_TOKEN 		= "silos.login.hangamejp.oauth.accesstoken";
	public final static String LOGIN_HANGAMEJP_EMAIL_ACCESS_TOKEN 		= "silos.login.hangamejp.email.accesstoken";
	
	//China market APIs
	public final static String LOGIN_360_ACCESS_TOKEN 					= "silos.login.360.accesstoken";
	public final static String LOGIN_37_ACCESS_TOKEN 					= "silos.login.37.accesstoken";
	public final static String LOGIN_BAIDU_ACCESS_TOKEN 				= "silos.login.baidu.accesstoken";
	public final static String LOGIN_UC_ACCESS_TOKEN 					= "silos.login.uc.accesstoken";
	public final static String LOGIN_BILIBILI_ACCESS_TOKEN 				= "silos.login.bilibili.accesstoken";
	public final static String LOGIN_DANGLE_ACCESS_TOKEN 				= "silos.login.dangle.accesstoken";
	public final static String LOGIN_WANDOU_ACCESS_TOKEN 				= "silos.login.wandou.accesstoken";
	public final static String LOGIN_QQ_ACCESS_TOKEN 					= "silos.login.qq.accesstoken";
	public final static String LOGIN_WEIBO_ACCESS_TOKEN 				= "silos.login.weibo.accesstoken";
	public final static String LOGIN_WEIBO_REFRESH_TOKEN 				= "silos.login.weibo.refreshtoken";
	public final static String LOGIN_WEIBO_EXPRIRETIME 					= "silos.login.weibo.expiretime";
	public final static String LOGIN_WEIBO_UID 							= "silos.login.weibo.uid";
	
	public final static String LOGIN_WEIXIN_ACCESS_TOKEN 				= "silos.login.weixin.accesstoken";
	public final static String LOGIN_WEIXIN_REFRESH_TOKEN 				= "silos.login.weixin.refreshtoken";
	public final static String LOGIN_WEIXIN_EXPRIRETIME 				= "silos.login.weixin.expiretime";
	public final static String LOGIN_LINE_ACCESS_TOKEN 					= "silos.login.line.accesstoken";
	public final static String LOGIN_PAYCO_ACCESS_TOKEN 				= "silos.login.payco.accesstoken";
	
	public final static String LOGIN_VIVO_ACCESS_TOKEN = "silos.login.vivo.accesstoken";
	public final static String LOGIN_FLYME_ACCESS_TOKEN = "silos.login.flyme.accesstoken";
	public final static String LOGIN_FLYME_UID = "silos.login.flyme.uid";
	public final static String LOGIN_MI_ACCESS_TOKEN = "silos.login.mi.accesstoken";
	public final static String LOGIN_MI_UID = "silos.login.mi.uid";
	public final static String LOGIN_HUAWEI_ACCESS_TOKEN = "silos.login.huawei.accesstoken";
	public final static String LOGIN_OPPO_ACCESS_TOKEN = "silos.login.oppo.accesstoken";
	public final static String LOGIN_LENOVO_ACCESS_TOKEN = "silos.login.lenovo.accesstoken";
	public final static String LOGIN_OTAKU_ACCESS_TOKEN = "silos.login.otaku.accesstoken";
	public final static String LOGIN_OTAKU_CHANNEL_ACCESS_TOKEN = "silos.login.otaku.channel.accesstoken";
	public final static String LOGIN_ANZHI_ACCESS_TOKEN = "silos.login.anzhi.accesstoken";
	
	public final static String IXRORIO_NAVER_VIRTUAL_ID = "ixrorio.naver.virtualid";
	
	public final static String PREF_KEY = "hsp.ixrorio.jp.pref";
	public final static String LOGIN_OAUTH_PROVIDER = "login.oauthprovider";
	
	public final static String IXRORIO_JP_LOGIN_TYPE_KEY = "logintype";
	public final static String IXRORIO_JP_LOGIN_ACCESS_TOKEN = "login.accesstoken";
	public final static String IXRORIO_JP_LOGIN_ACCESS_SECRET = "login.accesssecret";
	public final static String IXRORIO_JP_LOGIN_MAPPING_KEY = "isMapping";
	public final static String IXRORIO_JP_GUEST_MAPPING_KEY = "guestMapping";
	public final static String IXRORIO_JP_WIFI_UPPER_CASE = "wifiUpperCase";
	
	public final static String LAST_LOGIN_OAUTH_PROVIDER = "last.login.oauthprovider";
	
	final protected Context mContext;
	final protected String mServiceDomain;
	final protected int mGameNo;
	final protected String mMachineID;
	final protected String mMacAddress;
	final protected String mDeviceId;
	final protected String mClientId;

	/**
	 * Reads every identifier once, so ResourceUtil's context and HSPCore must be initialised
	 * before any subclass is constructed; later changes to them are not reflected in these final
	 * fields.
	 */
	protected SilosConnectorApi() {
		mContext = ResourceUtil.getContext();
		mServiceDomain = HSPServiceDomain.getServiceDomain();
		mGameNo = HSPCore.getInstance().getGameNo();
		mMachineID = DeviceInfoUtil.getUdid(mContext);
		mMacAddress = DeviceInfoUtil.getMacAddress(mContext);
		mDeviceId = DeviceInfoUtil.getDeviceId(mContext);
		mClientId = LncInfoManager.getIdpClientId();
		this.loginInfo = new LoginInfo();
	}

	// Common Data Management 
	protected static class LoginInfo {
		protected LoginMemberInfo loginMemberInfo;
		protected LoginAnsEncryptData loginEncryptData;
		protected long sessionId;
		protected int sequence;
		protected byte[] sessionKey;
		protected byte[] sessionIv;
		protected int loginType;
		protected int loginStatus;
		protected String lastLoginIDPUserID;
		protected String defaultNickname;
		protected String extraData;
		protected String oAuthAccessToken;
		/**
		 * Starts with no session, status NotExistSession, so isLoggedIn returns false until a
		 * status is set. loginType, sessionKey and sessionIv keep Java defaults (0 and null) until
		 * they are assigned.
		 */
		LoginInfo() {
			this.loginMemberInfo = null;
			this.loginEncryptData = null;
			this.sessionId = 0;
			this.sequence = 0;
			this.loginStatus = LogInStatus.Status_NotExistSession.ordinal();
			this.lastLoginIDPUserID = null;
			this.defaultNickname = null;
			this.extraData = null;
			this.oAuthAccessToken = null;
		}
		/**
		 * Copies a Vector of Byte objects into a new array of the same length; for example, a
		 * 16-element Vector gives a 16-byte IV. An element that is not a Byte throws
		 * ClassCastException, and a null element throws NullPointerException on unboxing.
		 */
		public void setIv(Vector iv) {
			this.sessionIv = new byte[iv.size()];
			for( int i = 0 ; i < this.sessionIv.length ; i++ ) {
				sessionIv[i] = (Byte)(iv.get(i));
			}
		}
		/**
		 * Same conversion as setIv, applied to the session key.
		 */
		public void setKey(Vector key) {
			this.sessionKey = new byte[key.size()];
			for( int i = 0 ; i < this.sessionKey.length ; i++ ) {
				this.sessionKey[i] = (Byte)(key.get(i));
			}
		}
		/**
		 * data must be non-null. Session id, IV and key are all taken from this one response, so
		 * they always belong to the same session.
		 */
		protected void setLoginEncryptData(LoginAnsEncryptData data) {
			this.loginEncryptData = data;
			this.sessionId = data.sessionID;
			setIv(data.aesIv);
			setKey(data.aesKey);			
		}
		/**
		 * Any status except DeviceLogIn is stored; passing DeviceLogIn keeps the previous value,
		 * so after GuestLogIn the status stays GuestLogIn.
		 */
		protected void setLoginStatus(int newStatus) {
			// DeviceLogIn never replaces the current status
			if(LogInStatus.Status_DeviceLogIn.ordinal() != newStatus) {
				this.loginStatus = newStatus;
			}
		}
	};
	/**
	 * Final and created in the constructor, so subclasses update this one instance instead of
	 * replacing it.
	 */
	protected final LoginInfo loginInfo;
	// Getter 
	
	public String getOAuthAccessToken() {
		return loginInfo.oAuthAccessToken;
	}
	
	public String getDefaultNickname() {
		return this.loginInfo.defaultNickname;
	}
	
	public String getLastLoginId() {
		return this.loginInfo.lastLoginIDPUserID;
	}
	
	abstract public String getSessionAuthData();
	
	public LoginMemberInfo getLoginMemberInfo() {
		return this.loginInfo.loginMemberInfo;
	}
	
	abstract public DefaultMemberResult getDefaultMemberResult(boolean isClear);
	
	// Getter 
	public String getExtraData() { return this.loginInfo.extraData; }
	
	
	// 멤버의 loginType 얻어오기
	public HSPCore.HSPLoginType getLoginType() {
		// Maps the member's oAuthProvider string. "gsquare" and "facebook" match exactly and
		// case-sensitively, and an empty provider means guest. Any other provider, or missing
		// member info, gives UNKNOWN.
		HSPCore.HSPLoginType loginType = null;
		
		if ( (loginInfo!=null && loginInfo.loginMemberInfo!=null) ) {
			String oAuthProvider = loginInfo.loginMemberInfo.oAuthProvider;
			if( "gsquare".equals( oAuthProvider ) )
				loginType = HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GSQAURE;
			else if ( "facebook".equals( oAuthProvider ) )
				loginType = HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK;
			else if( StringUtil.isEmpty(oAuthProvider) )
				loginType = HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST;
			else
				loginType = HSPCore.HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
		}
		else
			loginType = HSPCore.HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN;
		
		return loginType;
	}
	
	/**
	 * 현재 Player가 Login상태인지 확인하는 Method
	 */
	public boolean isLoggedIn() {
		// Only NotLogIn, NotExistSession and Reset count as logged out. Every other ordinal counts
		// as logged in, including DeviceLogIn if it is written to the field directly.
		if(this.loginInfo.loginStatus == LogInStatus.Status_NotLogIn.ordinal() || 
							this.loginInfo.loginStatus == LogInStatus.Status_NotExistSession.ordinal() ||
							this.loginInfo.loginStatus == LogInStatus.Status_Reset.ordinal()) {
			return false;
		}
		return true;
	}
	/**
	 * SocketTimeoutException and EOFException are both IOException subclasses, so they are tested
	 * before the IOException branch; otherwise they would get its code. Anything unmatched gets
	 * the same code as EOFException. The exception message becomes the result string and may be
	 * null.
	 */
	protected HandleResponse getErrorMessage(Exception exception) {
		HandleResponse response = new HandleResponse();
		if (exception instanceof SocketTimeoutException) {
			response.setResultCode(-2147434495);
		} else if (exception instanceof EOFException) {
			response.setResultCode(9991);
		} else if( exception instanceof IOException) {
			response.setResultCode(9998);
		} else if( exception instanceof XDRException) {
			response.setResultCode(9997);
		}
		else {
			response.setResultCode(9991);
		}
		response.setResultString(exception.getMessage());
		return response;
	}

	abstract public void deleteGuestLoginAuthData();
	abstract public boolean hasGuestLoginAuthData();
	abstract public boolean hasLoginAuthData();
	/**
	 * Has an empty body, so unless a subclass overrides it, cb is never called.
	 */
	public void getTransferkey(HSPCore.HSPTransferkeyCB cb) {}
	abstract public HandleResponse getRecommendLoginType();
	abstract public HandleResponse updateLoginStatus(Map<String, String> params);
	abstract public HandleResponse checkLoginStatus(Map<String, String> params);
	/**
	 * Returns null unless overridden, so callers receive no response object from the base class.
	 */
	public HandleResponse idpAutoLogin(Map<String, String> params) {
		return null;
	}
	
	abstract public HSPResult setOnline();
	abstract public HandleResponse deviceLogin();
	abstract public HandleResponse guestLogin();
	abstract public HandleResponse loginByOAuth(final String oAuthProvider, final OAuthData oAuthData, Map<String, String> pIDPAuthData);
	abstract public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData);
	/**
	 * Unlike the abstract two-argument form, the three- and four-argument overloads return null
	 * unless a subclass overrides them.
	 */
	public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData, String iappKey) {
		return null;
	}
	public HandleResponse mapByOAuth(String oAuthProvider, OAuthData oAuthData, String iappKey, LoginService.IdpData idpData) {
		return null;
	}
	abstract public HandleResponse mappingDeviceToIdp(String oAuthProvider, OAuthData oAuthData);

	abstract public HandleResponse importByOAuth(String oAuthProvider, OAuthData oAuthData);
	abstract public HandleResponse exportByOAuth(String oAuthProvider, OAuthData oAuthData);
	
	abstract public HandleResponse withdrawAccount();
	abstract public HandleResponse logout();
	abstract public HandleResponse releaseDevice();
	abstract public HandleResponse resetDevice();
	
	/**
	 * Both methods below have empty bodies and do nothing unless a subclass overrides them.
	 */
	public void setAdIdToBiData(final HashMap<String, Object> a_additionalData) {};
	public void transferAccount(HSPCore.HSPTransferkeyCB cb, String key){};
}
