/*
 * Runs a device-possession check in a web page and hands its outcome back to a caller's callback.
 * showDevicePossessionWebView checks login state, builds the page URL from the encoded auto-login
 * token and client id, launches this view through HSPUiLauncher and registers a close-view
 * listener. While the view is open, each finished page on the same scheme and host as weburl gets
 * a javascript: URL that passes its body text to JavaScriptInterface.getHTMLBody, which parses a
 * JSON header into an HSPResult. The result travels through AppBundle under RETURN_PARAM:
 * getHTMLBody or the back button stores it and closes the view, and the listener reads it, removes
 * it and delivers it on the UI thread.
 */
package com.ixrorio.hsp.ui.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPState;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.AppBundle;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.UiThreadUtil;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.AndroidVersionUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hspls.api.AuthDataManager;

import org.json.JSONObject;

public class DevicePossessionWebView extends HSPWebView {

	private static final String TAG = DevicePossessionWebView.class.getSimpleName();
	private static final String JS_INTERFACE_NAME = "GetJavaScriptInterface";
	private static final String JS_METHOD_NAME = "getHTMLBody";
	private static final String JS_PARAM = "document.getElementsByTagName('body')[0].innerText";
	public static final String HTML_BODY = "htmlbody";
	public static final String RETURN_PARAM = "returnParam";

	private final Uri mWebUri;
	/**
	 * Written from the page callbacks and read in getHTMLBody, which WebView invokes on its own
	 * background thread, so volatile makes the latest page URL visible there.
	 */
	private volatile String mCurrentUrl;

	public DevicePossessionWebView(HSPUiUri uri) {
		super(uri);
		Log.d(TAG, "DevicePossessionWebView : " + uri);
		String webUrl = uri.getParameter("weburl");
		// mWebUri stays null when the weburl parameter is absent, and then isWebUrlPage rejects
		// every page, so no script is injected and no result is parsed.
		mWebUri = webUrl == null ? null : Uri.parse(webUrl);
		// Registered under JS_INTERFACE_NAME so the script built in onPageFinished can reach
		// getHTMLBody as window.GetJavaScriptInterface.
		mWebView.addJavascriptInterface(new JavaScriptInterface(), JS_INTERFACE_NAME);
	}

	/**
	 * Matches only scheme and host, both ignoring case, while path and query are ignored. Any page
	 * of the weburl's site passes, but another host fails, and so does http when weburl uses
	 * https. Null input, or a weburl without a host or scheme, always fails.
	 */
	private boolean isWebUrlPage(String url) {
		if (url == null || mWebUri == null || mWebUri.getHost() == null || mWebUri.getScheme() == null) {
			return false;
		}
		Uri page = Uri.parse(url);
		return mWebUri.getHost().equalsIgnoreCase(page.getHost())
				&& mWebUri.getScheme().equalsIgnoreCase(page.getScheme());
	}

	public class JavaScriptInterface {
		@JavascriptInterface
		public void getHTMLBody(String htmlbody) {
			// Checked again here because the body arrives asynchronously, after navigation may
			// have moved mCurrentUrl to another site.
			if (!isWebUrlPage(mCurrentUrl)) {
				return;
			}
			if (htmlbody != null && htmlbody.length() > 0) {
				Log.i(TAG, "htmlBody :: " + htmlbody);
				try {
					// Expects the body text to be a JSON object whose header holds resultCode and
					// resultMessage. A resultCode of 0 yields a success result, and any other code
					// yields code 135168 carrying resultMessage. Malformed JSON or missing fields
					// throw and are caught below, so nothing is stored and the view stays open.
					JSONObject JSobj = new JSONObject(htmlbody);
					JSONObject header = JSobj.getJSONObject("header");
					long resultCode = header.getLong("resultCode");
					String rMsg = header.getString("resultMessage");
					HSPResult result;
					result = resultCode == 0 ? HSPResult.getSuccessResult("SNS") : HSPResult.getResult(
							"SNS", 135168, rMsg);
					// Stored before closeView so the close-view listener registered in
					// showDevicePossessionWebView finds it when the view closes.
					AppBundle.setBundle(RETURN_PARAM, result);
					closeView();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Recorded at page start so a late script callback from the previous page is judged
		// against the new URL.
		mCurrentUrl = url;
		super.onPageStarted(view, url, favicon);
	}

	@Override
	protected void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		Log.d(TAG, "onPageFinished : " + url);
		mCurrentUrl = url;
		// Only pages on the weburl's scheme and host get the body-reading script, and other pages,
		// such as intermediate redirects, load untouched.
		if (!isWebUrlPage(url)) {
			return;
		}
		String jsURL = getJavaScriptURL(JS_INTERFACE_NAME, JS_METHOD_NAME, JS_PARAM);
		if (!jsURL.isEmpty()) {
			view.loadUrl(jsURL);
		}
	}

	/**
	 * Stores the result where the close-view listener reads it, then closes the view.
	 */
	private void closeCurrentView(HSPResult result) {
		Log.d(TAG, "close DevicePossessionWebView : " + result);
		AppBundle.setBundle(RETURN_PARAM, result);
		closeView();
	}

	@Override
	protected void onBackButtonPressed() {
		// A back press closes the view with code 16389 and does not call the base handler.
		HSPResult result = HSPResult.getResult("SNS", 16389, "User closed DevicePossessionWebView.");
		closeCurrentView(result);
	}
	/**
	 * 디바이스 소유 페이지 호출
	 * 
	 * @param callback
	 */
	public static void showDevicePossessionWebView(final HSPUtil.HSPRegisterPhoneNumberCB callback) {
		Log.i(TAG, "showDevicePossessionWebView");

		// Each guard below reports through callback without launching anything, and only the final
		// branch opens the view.
		if (!AndroidVersionUtil.isHoneyCombAndAbove()) {
			String resultMsg = "Under API 11(OS 2.X) cannot run the webview with javascript. So the 'DevicePossession' is not usable.";
			callback.onReceive(HSPResult.getResult("SNS", 4106, resultMsg));
		} else if (HSPCore.getInstance().isGuestLogin()) {
			String resultMsg = "It is not supported in guest login.";
			callback.onReceive(HSPResult.getResult("SNS", 4106, resultMsg));
		} else if (HSPCore.getInstance().getState() != HSPState.HSP_STATE_ONLINE) {
			String resultMsg = "Not logged in HSP.";
			callback.onReceive(HSPResult.getResult("SNS", 4105, resultMsg));
		} else {
			String athKey = AuthDataManager.getAutoLoginTokenWithoutObject();
			if (!StringUtil.isEmpty(athKey)) {
				// The token is URL-encoded because it becomes the access_token query value, and
				// the log below masks this encoded form.
				athKey = StringUtil.getSafeUrlEncodedString(athKey);
				String _clientId = LncInfoManager.getIdpClientId();
				if (_clientId.isEmpty()) {
					String resultMsg = "The LncInfoManager.getIdpClientId() is empty.";
					callback.onReceive(HSPResult.getResult("SNS", 4099, resultMsg));
				} else {
					boolean isRealZone = HSPCore.getInstance().getConfiguration().isRealLaunchingZone();
					String idpServerUrl = isRealZone ? "https://id.service.example" : "https://alpha-id.service.example";
					idpServerUrl += "/smsvrfc/input.nhn?" + "access_token=" + athKey + "&" + "client_id=" + _clientId;
					Log.d(TAG, "devicePossessionWebview : " + idpServerUrl.replace(athKey, "***"));

					// This uri object identifies the launch, and the close listener compares
					// against it by reference.
					final HSPUiUri devicePossessionUri = HSPUiFactory.getUiUri("device.possession.view");
					// A value of false makes HSPWebView.getWebUrl take the base-container URL path
					// instead of the action-mapped one.
					devicePossessionUri.setParameter("useHSPWebUiBase", "false");
					devicePossessionUri.setParameter("_gnbShow", "false");
					devicePossessionUri.setParameter("weburl", idpServerUrl);
					devicePossessionUri.setParameter(HSPUiUri.HSPUiUriParameterKey.FORCE_CLOSEVIEW_EVENT, "true");
					HSPUiLauncher.getInstance().launch(devicePossessionUri);

					ViewEventManager.CloseViewEventListener closeViewEventListener = new ViewEventManager.CloseViewEventListener() {
						@Override
						public void onCloseView(HSPUiUri uri) {
							// A null uri is also treated as this view closing; any other uri is
							// ignored and leaves the listener registered.
							if (uri == null || uri == devicePossessionUri) {
								Log.d(TAG, "CloseViewEvent.onCloseView: " + uri);
								Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState());
								// Removed first so the callback fires only once for this launch.
								ViewEventManager.removeCloseViewEventListener(this);

								Object obj = AppBundle.getBundle(RETURN_PARAM);
								// No stored result means the view closed without the page or the
								// back button reporting one, so the caller gets code 16393.
								if (obj == null || (HSPResult) obj == null) {
									UiThreadUtil.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Log.d(TAG, "showDevicePossessionWebView.onCloseView().callback.onReceive() : false");
											Log.d(TAG, "HSP Status : " + HSPCore.getInstance().getState()); // debug HSPCore State
											if (callback == null) {
												Log.e(TAG, "showDevicePossessionWebView callback is null!");
											} else {
												String resultMsg = "DevicePossessionWebview was terminated.";
												HSPResult result = HSPResult.getResult("SNS",
														16393, resultMsg);
												callback.onReceive(result);
											}
										}
									});
								} else {
									final HSPResult result = (HSPResult) obj;
									// Removed so a later launch cannot pick up this result.
									AppBundle.removeBundle(RETURN_PARAM);

									UiThreadUtil.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Log.d(TAG, "showDevicePossessionWebView.onCloseView().callback.onReceive() : " + result.isSuccess());
											if (callback == null) {
												Log.e(TAG, "showDevicePossessionWebView callback is null!");
											} else {
												callback.onReceive(result);
											}
										}
									});
								}

							}
						}
					};

					ViewEventManager.addCloseViewEventListener(closeViewEventListener);
				}
			} else {
				String resultMsg = "The auto login token is not exist.";
				callback.onReceive(HSPResult.getResult("SNS", 4099, resultMsg));
			}
		}
	}

	/**
	 * <p>
	 * onPageFinished() 이벤트 발생시, call JavaScript URL 생성
	 * </p>
	 * 
	 * @param javascriptInterface
	 * @param method
	 * @param param
	 */
	public static String getJavaScriptURL(String javascriptInterface, String method, String param) {
		// getJavaScriptURL(JS_INTERFACE_NAME, JS_METHOD_NAME, JS_PARAM) gives
		// javascript:window.GetJavaScriptInterface.getHTMLBody(document.getElementsByTagName('body')[0].innerText);
		// the param is inserted raw, as an expression the page evaluates before the call.
		String jsURL = "javascript:window." + javascriptInterface + "." + method + "(" + param + ");";
		Log.d(TAG, "JavaScriptURL : " + jsURL);
		return jsURL;
	}
}
