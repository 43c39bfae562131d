/*
 * Hosts a web page inside the UI container and decides which URL it loads. getWebUrl either maps
 * the UI action to a service address, when useHSPWebUiBase is "true", or adds the shared query
 * parameters from getHSPWebUiParamMap to the base container's URL. The page callbacks open a
 * progress dialog at page start and close it at finish or on error, and they replace JavaScript
 * alert and confirm with native dialogs. On load errors the failure is reported and a bundled
 * error page is shown. For the message.list action, a message listener is added on resume to
 * refresh the page by script and is removed on pause.
 */
package com.ixrorio.hsp.ui.view;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.auth.login.HSPSilosService;
import com.ixrorio.hsp.auth.login.LoginService;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.tlog.HSPInternalReport;
import com.ixrorio.hsp.ui.DialogManager;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.ui.WebViewBaseContainer;
import com.ixrorio.hsp.util.HSPLocaleUtil;
import com.ixrorio.hsp.util.HSPResultUtil;
import com.ixrorio.hsp.util.LocaleUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.util.TimeZoneUtil;

import java.util.HashMap;
import java.util.Map;

public class HSPWebView extends WebViewBaseContainer {

	private static final String TAG = "HSPWebView";

	/**
	 * Set only in onResume for the message.list action, and onPause removes it from HSPMessage.
	 */
	private HSPMessage.HSPReceiveMessageListener mReceiveMessageListener;

	/**
	 * True only when the useHSPWebUiBase parameter equals "true" ignoring case; an absent or other
	 * value gives false.
	 */
	private final boolean mUseHSPWebUiBase;

	public HSPWebView(HSPUiUri uri) {
		super(uri);
		mUseHSPWebUiBase = "true".equalsIgnoreCase(uri.getParameter("useHSPWebUiBase"));
	}

	/**
	 * Adds the parameters from getHSPWebUiJPParamMap to url. A null url gives null, which
	 * getHSPWebUrl reports as an error.
	 */
	private String getHSPJPWebUrl(String url) {
		if (url == null)
			return null;
		return StringUtil.makeRequestURLString(url, getHSPWebUiJPParamMap());
	}

	/**
	 * A smaller parameter set used for Japan-locale game-plus and customer-center pages, in which
	 * _locale carries the country code.
	 */
	private static Map<String, String> getHSPWebUiJPParamMap() {
		HSPCore core = HSPCore.getInstance();
		Map<String, String> paramMap = new HashMap<String, String>();
		// FIXME getGameID() -> 숫자로 고쳤으면 함.
		paramMap.put("gid", HSPCore.getInstance().getGameID()); // game id
		paramMap.put("hver", HSPUtil.getHSPVersion()); // hsp version
		paramMap.put("gver", core.getGameVersion()); // app version
		paramMap.put("dname", Build.MODEL); // device name
		paramMap.put("os", Build.VERSION.RELEASE); // os version
		paramMap.put("_locale", LocaleUtil.getCountry()); // country code
		return paramMap;
	}

	/**
	 * Builds the common query parameters. The device, OS, time zone, version and locale entries
	 * are put unconditionally. The member, game, configuration and domain entries are added only
	 * when HSPCore, and for some of them its configuration or service domain, is available.
	 */
	private static Map<String, String> getHSPWebUiParamMap() {
		Map<String, String> param = new HashMap<String, String>();

		param.put("_device", Build.MODEL);
		param.put("_osVer", Build.VERSION.RELEASE);
		param.put("_timezoneparam", TimeZoneUtil.getUTCTimeZoneString());
		param.put("_osNo", Integer.toString(2));
		param.put("_hspVer", HSPUtil.getHSPVersion());
		param.put("_countrycode", LocaleUtil.getCountry());
		param.put("_language", LocaleUtil.getLanguage());
		String lang = LocaleUtil.getLanguage();
		// For Chinese the country replaces the language: language zh with country TW gives
		// _adminLocale tw, while language en stays en.
		lang = "zh".equalsIgnoreCase(lang) ? LocaleUtil.getCountry().toLowerCase() : lang;
		param.put("_adminLocale", lang);

		HSPCore core = HSPCore.getInstance();
		if (core != null) {
			param.put("_memberNo", Long.toString(core.getMemberNo()));
			param.put("_gameNo", Integer.toString(core.getGameNo())); // game no

			param.put("_gameVer", core.getGameVersion()); // game version

			HSPConfiguration config = HSPCore.getInstance().getConfiguration();
			if (config != null) {
				param.put("_market", config.getMarketCode()); // market code
				// Here _locale comes from the configuration, unlike the JP map, where it is the
				// country code.
				param.put("_locale", config.getLocale()); // local code
			}

			String serviceDomain = HSPServiceDomain.getServiceDomain();
			if (serviceDomain != null) {
				param.put("_serviceDomain", serviceDomain);
			}

			LoginService loginService = LoginService.getLoginService();
			if (loginService != null) {
				param.put("_serviceUserId", loginService.getUserId()); // serviceUserId
			}
			// The domain branches are tested in order, and only the first match adds its token,
			// client id and member-id entries. A game matching no branch gets none of them.
			if (HSPServiceDomain.isGlobalGameCN() && HSPServiceDomain.isIdpLogin("facebook")) {
				param.put("_neoIdAccessToken", StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));
				param.put("_clientId", LncInfoManager.getIdpClientId());
				param.put("LANG_TYPE", "zh_TW");
				// With no extra data from HSPSilosService the ticket parameter gets a fixed
				// literal; otherwise the URL-encoded HSPCore ticket is sent.
				if (StringUtil.isEmpty(HSPSilosService.getExtraData())) {
					param.put("_authTicket", "1234567890");
				} else {
					param.put("_authTicket", StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));
				}
				param.put("_exMemberNo", LoginService.getLoginService().getUserId());

			} else if (HSPServiceDomain.isGreeGame()) {
				param.put("_neoIdAccessToken", StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));
				param.put("_clientId", LncInfoManager.getIdpClientId());
				param.put("LANG_TYPE", "ja");
				if (StringUtil.isEmpty(HSPSilosService.getExtraData())) {
					param.put("_authTicket", "1234567890");
				} else {
					param.put("_authTicket", StringUtil.getUrlEncodedString(HSPCore.getInstance().getTicket()));
				}
				String userId = "";
				// Any failure reading user_id from the login service's IdP data, such as a null
				// along the call chain, leaves userId empty, so _exMemberNo is still sent.
				try {
					userId = (String) LoginService.getLoginService().getIdpData().getIdpDataMap().get("user_id");
				} catch (Exception e) {
				}
				param.put("_exMemberNo", userId);
			} else if (HSPServiceDomain.isGlobalGame()) {
				// This branch sends the URL-encoded extra data itself as the access token, instead
				// of the ticket.
				param.put("_neoIdAccessToken", StringUtil.getUrlEncodedString(HSPSilosService.getExtraData()));
				param.put("_clientId", LncInfoManager.getIdpClientId());
			} else if (HSPServiceDomain.isKakaoGame()) {
				// Unlike the branches above, missing extra data gives an empty _authTicket, and
				// the ticket is sent without URL encoding.
				if (StringUtil.isEmpty(HSPSilosService.getExtraData())) {
					param.put("_authTicket", ""); // kakao game은 없으면 없는 대로...
				} else {
					param.put("_authTicket", HSPCore.getInstance().getTicket());
				}
				param.put("_launchingzone", HSPConfiguration.getInstance(ResourceUtil.getContext()).getLaunchingZone());
			}
		}

		return param;
	}

	/**
	 * The action is appended straight to the web UI base address, so message.list becomes base +
	 * "message.list", before the parameters are added. A missing base address gives null.
	 */
	private String getHSPWebUiUrl(String action) {
		String baseURL = HSPCore.getInstance().getServiceProperties()
				.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_WEBUIBASE);

		return baseURL == null ? null : StringUtil.makeRequestURLString(baseURL + action, getHSPWebUiParamMap());
	}

	/**
	 * 액션에 따른 URL을 가져옴.
	 */
	private String getHSPWebUrl() {
		String webURL = null;
		// Only the listed actions get a URL. Any other action leaves webURL null, which triggers
		// the error dialog below and returns null.
		String action = getUiUri().getAction();

		if ("message.list".equalsIgnoreCase(action)) {
			// In the Japan locale, cookies are cleared before the message list loads.
			if (HSPLocaleUtil.isJapan()) {
				removeAllCookies();
			}
			webURL = getHSPWebUiUrl(action);
		} else if ("gameplus".equalsIgnoreCase(action)) {
			// The Japan locale uses the game-plus server address with the smaller JP parameter
			// set. Elsewhere, LncInfoManager's game-plus URL gets the full set.
			if (HSPLocaleUtil.isJapan()) {
				String url = HSPCore
						.getInstance()
						.getServiceProperties()
						.getServerAddress(
								HSPServiceProperties.HSPServerName.HSP_SERVERNAME_GAME_PLUS);
				webURL = getHSPJPWebUrl(url);
			} else {
				webURL = StringUtil.makeRequestURLString(LncInfoManager.getGamePlusUrl(), getHSPWebUiParamMap());
			}
		} else if ("supports.cscenter".equalsIgnoreCase(action)) {
			String customerCenterURL = LncInfoManager.getCustomerCenterUrl();
			// The combined Japan-and-domain test must come before the plain Japan test, so those
			// games keep the full parameter set while other Japan games get the JP set.
			if (HSPLocaleUtil.isJapan() && HSPServiceDomain.isGreeGame()) {
				webURL = StringUtil.makeRequestURLString(customerCenterURL, getHSPWebUiParamMap());
			} else if (HSPLocaleUtil.isJapan()) {
				webURL = getHSPJPWebUrl(customerCenterURL);
			} else {
				webURL = StringUtil.makeRequestURLString(customerCenterURL, getHSPWebUiParamMap());
			}
		} else if ("supports.notice".equalsIgnoreCase(action)) {
			// The notice address is the notice server plus a fixed path, with gameNo and osType in
			// its query, and the common parameters are appended after those.
			String noticeURL = HSPCore.getInstance()
					.getServiceProperties()
					.getServerAddress(HSPServiceProperties.HSPServerName.HSP_SERVERNAME_NOTICE)
					+ "/notice.nhn?gameNo=" + HSPCore.getInstance().getGameNo() + "&osType=ANDROID";

			webURL = StringUtil.makeRequestURLString(noticeURL, getHSPWebUiParamMap());
		} else if ("supports.faq".equalsIgnoreCase(action)) {
			String faqURL = HSPCore.getInstance().getServiceProperties()
					.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_FAQ_URL);
			webURL = StringUtil.makeRequestURLString(faqURL, getHSPWebUiParamMap());
		} else if ("supports.terms.privacy".equalsIgnoreCase(action)) {
			String url = HSPCore.getInstance().getServiceProperties()
					.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PRIVACY_URL);
			webURL = StringUtil.makeRequestURLString(url, getHSPWebUiParamMap());
		} else if ("supports.terms.personal.collection".equalsIgnoreCase(action)) {
			String url = HSPCore.getInstance().getServiceProperties()
					.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PERSONALINFO_COLLECTION);
			webURL = StringUtil.makeRequestURLString(url, getHSPWebUiParamMap());
		} else if ("supports.terms.personal.providing".equalsIgnoreCase(action)) {
			String url = HSPCore.getInstance().getServiceProperties()
					.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PERSONALINFO_PROVIDING);
			webURL = StringUtil.makeRequestURLString(url, getHSPWebUiParamMap());
		} else if ("supports.terms.use".equalsIgnoreCase(action)) {
			String url = HSPCore.getInstance().getServiceProperties()
					.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_TERMS_URL);
			webURL = StringUtil.makeRequestURLString(url, getHSPWebUiParamMap());
		} else if ("supports.terms.ixrorio".equalsIgnoreCase(action)) {
			String url = HSPCore.getInstance().getServiceProperties()
					.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_SMART_TERMS_URL);
			webURL = StringUtil.makeRequestURLString(url, getHSPWebUiParamMap());
		} else if ("supports.terms.punish".equalsIgnoreCase(action)) {
			String url = HSPCore.getInstance().getServiceProperties()
					.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_PUNISH_INFO_URL);
			webURL = StringUtil.makeRequestURLString(url, getHSPWebUiParamMap());
		} else if ("supports.toast.event".equalsIgnoreCase(action)) {
			String url = HSPCore.getInstance().getServiceProperties()
					.getWebURL(HSPServiceProperties.HSPWebName.HSP_WEBNAME_TOAST_EVENT_URL);
			webURL = StringUtil.makeRequestURLString(url, getHSPWebUiParamMap());
		}

		Log.d(TAG, "getHSPWebUrl(): action=" + action + ", url=" + webURL);

		// A null URL shows the UILAUNCHER 61441 error dialog here, but null is still returned to
		// the caller.
		if (webURL == null) {
			final HSPResult error = HSPResult.getResult("UILAUNCHER", 61441);
			HSPResultUtil.showErrorAlertDialog(error);
		}

		return webURL;
	}

	@Override
    protected String getWebUrl() {
		// The device-possession launch sets useHSPWebUiBase to false, so its URL comes from the
		// base container's getWebUrl plus the common parameters.
		return mUseHSPWebUiBase ? getHSPWebUrl() : StringUtil.makeRequestURLString(super.getWebUrl(), getHSPWebUiParamMap());
	}

	@Override
    protected boolean onJsAlert(WebView view, String url, String alertMessage, final JsResult result) {
		Log.d(TAG, "onJsAlert: " + url);

		// The page's alert stays pending until result.confirm() runs from the OK button, and
		// returning true marks the alert as handled here.
		DialogManager.showAlertDialogWithOkButton(alertMessage, new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		}, result);
		return true;
	}

	@Override
    protected boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
		Log.d(TAG, "onJsConfirm: " + url);

		// OK confirms and Cancel cancels, so the page's confirm() returns true or false.
		DialogManager.showAlertDialogWithOkCancelButton(message, new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
				result.confirm();
			}
		}, new DialogInterface.OnClickListener() {
			@Override
            public void onClick(DialogInterface dialog, int which) {
				result.cancel();
			}
		}, result);
		return true;
	}

	@Override
    protected void onPageFinished(WebView view, String url) {
		Log.d(TAG, "onPageFinished: " + url);

		// When mUseUserTitle, from the base container, is set, the caller's title is kept;
		// otherwise the page's own title is shown.
		if (!mUseUserTitle) {
			setTitle(view.getTitle());
		}

		// Closes the progress dialog opened in onPageStarted.
		DialogManager.closeAllProgressDialog();
	}

	@Override
    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
		Log.d(TAG, "onPageStarted: " + url);
		DialogManager.showProgressDialog();
	}

	@Override
    protected void onPause() {
		super.onPause();

		// Only the message.list action sets the listener, so for other actions this check skips
		// removal.
		if (mReceiveMessageListener != null) {
			HSPMessage.removeMessageReceiveListener(mReceiveMessageListener);
		}
	}

	@Override
    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.d(TAG, "onReceivedError[" + errorCode + "]:[" + description + "]:" + failingUrl);

        //tlog.index
        Map<String, String> detailMap = new HashMap<String, String>();
        // The detail message joins the error code, description and failing URL for the internal
        // index report, and the stability report below sends the same data split over two fields.
        detailMap.put("DetailMessage"
                , new StringBuilder().append("onReceivedError").append("[").append(errorCode).append("]:")
                                     .append("[").append(description).append("]:").append(", url:").append(failingUrl).toString());
        HSPInternalReport.reportIndex(HSPInternalReport.INDEX.WEBVIEW_ERROR, detailMap, null);

        //bip
        HSPBip.reportStabilityIndex("ERROR", "HSP_STAIND_WEBVIEW_ERROR"
                , "onReceivedError[" + errorCode + "]:[" + description+ "]:"
                , "url:" + failingUrl);
        
		try {
			// HSP 자체의 에러페이지 표시
			String errorPageRawFileName = "network_error.htm";
			
			// Opened first to check that the raw resource exists. If it throws, the error page is
			// not loaded and the catch only logs.
			ResourceUtil.openRawResource(errorPageRawFileName, null);
			view.loadUrl("file:///android_res/raw/" + errorPageRawFileName);
		} catch (Exception e) {
			Log.d(TAG, "default page not found:" + "network_error.htm");
			e.printStackTrace();
		}

		// The progress dialog is closed here as well, so a failed load does not leave it showing.
		DialogManager.closeAllProgressDialog();
	}

	@Override
	protected void onResume() {
		super.onResume();

		String action = getUiUri().getAction();
		if ("message.list".equalsIgnoreCase(action)) {
			// A new listener is created on each resume and removed in onPause, so between resume
			// and pause each incoming message makes the page run HspMessage.updateMessages().
			mReceiveMessageListener = new HSPMessage.HSPReceiveMessageListener() {
				@Override
                public void onMessageReceive(HSPMessage message) {
					Log.d(TAG, "Received Message and load: javascript:HspMessage.updateMessages();");
					mWebView.loadUrl("javascript:HspMessage.updateMessages();");
				}
			};
			HSPMessage.addMessageReceiveListener(mReceiveMessageListener);
		}
	}

}
