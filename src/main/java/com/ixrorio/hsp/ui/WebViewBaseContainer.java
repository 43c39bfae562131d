/*
 * Hosts a web page inside a UI container, sets up the WebView, and routes its navigation and
 * browser callbacks back into this class. onResume loads the "weburl" parameter once, and onPause
 * writes the current page back into that parameter. Each URL the page navigates to is first
 * offered to HSPWebClient, but only while the page is on the host that was first loaded. Next the
 * custom schemes (mail, phone, map, intent, kakaolink, market) are handed to other apps, and any
 * other URL is loaded in place. Subclasses customise behaviour by overriding the empty protected
 * hooks, which the two nested client classes call. File-chooser requests keep their callback in a
 * field until onActivityResult answers it.
 */
package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.util.AppUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.UriData;

/**
 * @hide
 */
public abstract class WebViewBaseContainer extends ContentViewContainer {
    private static final String TAG = "WebViewBaseContainer";
    /**
     * Request codes that tell the two file-chooser callbacks apart in onActivityResult: 1 is the
     * single-Uri callback and 2 is the Uri-array callback.
     */
    private static final int FILECHOOSER_REQ_CODE = 1;
    private static final int SHOW_FILECHOOSER_REQ_CODE = 2;
    
    /**
     * Stays true until the first onResume has loaded the start URL, so later resumes keep the page
     * already shown; onCreate sets it back to true.
     */
    private boolean misFirstLoad = true;                
    private ValueCallback<Uri> mUploadMessage = null;				//openFileChooser를 호출하기 위한 Callback 함수
    private ValueCallback<Uri[]> mUploadMessage_list = null;			//showFileChooser를 호출하기 위한 Callback 함수
    /**
     * Set when a kakaolink URL is opened directly, so that the next market URL is swallowed once
     * instead of opening the store a second time.
     */
    private boolean mIsOpenKakaoLink = false;
    private String mWebHost = null;					// host of the page the view opened; only its pages may call the web client

    /**
     * True unless the "_usewebclient" parameter equals "false" in any letter case. A missing
     * parameter gives null, and "false".equalsIgnoreCase(null) is false, so the web client stays
     * enabled.
     */
    protected final boolean mUseWebClient;
    /**
     * When a "_title" parameter is given, it fixes the title, and page titles from onReceivedTitle
     * are ignored.
     */
    protected final boolean mUseUserTitle;
    protected final WebView mWebView;
    protected final WebSettings mWebSettings;
    private final WebViewClientImpl mWebViewClient;
    private final WebChromeClientImpl mWebChromeClient;	
    private static final String SCHEME_DELEMETER = "://";
    public static final String INTENT_PROTOCOL_START = "intent:";
    public static final String INTENT_PROTOCOL_INTENT = "#Intent;";
    public static final String INTENT_PROTOCOL_END = ";end;";
    public static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";
    private static final String MARKET_SCHEME = "market";
    
    protected WebViewBaseContainer(HSPUiUri uiUri) {
    	super(uiUri);

        mUseWebClient = !"false".equalsIgnoreCase(uiUri.getParameter("_usewebclient"));
        mUseUserTitle = uiUri.containsParameter("_title");
        if (mUseUserTitle) {
            setTitle(uiUri.getParameter("_title"));
        }
        
        mWebView = new WebView(ResourceUtil.getActivity());
        mWebSettings = mWebView.getSettings();
        // JavaScript and DOM storage are on because the HSP web client answers pages by loading
        // javascript: URLs into this view.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(false); // true일 경우 double tab으로 줌 컨트롤 가능
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NORMAL);
        mWebSettings.setSavePassword(false);
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setAllowFileAccess(true);
                
        mWebViewClient = new WebViewClientImpl(this);
        mWebChromeClient = new WebChromeClientImpl(this);
        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);
        // setLayerType only exists from API 11, so older devices skip it. The view is forced to
        // software rendering only when the configuration turns web-view hardware acceleration off.
        if (Build.VERSION.SDK_INT >= 11 && !HSPConfiguration.getInstance(ResourceUtil.getContext()).isWebviewHardwareAccelerate()) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        mWebView.setVerticalScrollbarOverlay(true);

        // Mixed content 호환 모드 (MIXED_CONTENT_COMPATIBILITY_MODE): 이미지 등은 허용, 스크립트는 차단
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        FrameLayout containerLayout = new FrameLayout(ResourceUtil.getContext());
        containerLayout.setBackgroundColor(ResourceUtil.getColor("hsp.common.background"));
        containerLayout.addView(mWebView);
        
        // Gives the WebView focus at creation so that key and keyboard input go to the page.
        mWebView.requestFocus();

        setView(containerLayout);        
    }
    
    @Override
    protected void onCreate() {
        misFirstLoad = true;
    }
    
    @Override
    protected void onResume() {
        // Only the first resume after onCreate loads a URL, and a null weburl loads nothing.
        if (misFirstLoad) {
            String weburl = getWebUrl();
            Log.d(TAG, "Web URL: " + weburl);
            if (weburl != null) {
                // If the start URL is a custom scheme, it is handed to another app and there is
                // nothing left to show, so the container closes.
                if (handleCustomScheme(weburl)) {
                    closeView();
                } else {
                    // The host of the start URL is kept for handleWebClient, which lets web-client
                    // calls through only from pages still on this host.
                    mWebHost = Uri.parse(weburl).getHost();
                    mWebView.loadUrl(weburl);
                }
            }
            misFirstLoad = false;
        }
    }
    
    @Override
    protected void onPause() {
        // Saves the page the user reached, so getWebUrl returns that page if the container is
        // created again and resumed.
        getUiUri().setParameter("weburl", mWebView.getUrl());
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	Log.d(TAG, "onActivityResult: " + requestCode + " : " + resultCode);
    	// Each pending callback is answered exactly once and then cleared. A cancel or an empty
    	// result sends null, so the page learns that no file was chosen and a later result cannot
    	// reach a stale callback.
    	if(requestCode == FILECHOOSER_REQ_CODE) {
	    	if (null != mUploadMessage) {
		    	Uri result = null;
		    	if (null != intent && resultCode == Activity.RESULT_OK) 
		    		result = intent.getData();	        
		    
		        mUploadMessage.onReceiveValue(result);
	        	mUploadMessage = null;
	    	}
	        
    	}else if(requestCode == SHOW_FILECHOOSER_REQ_CODE) {
    		if (null != mUploadMessage_list) {
		    	Uri[] result = null;
		    	if (null != intent && resultCode == Activity.RESULT_OK) 
		    		result = new Uri[]{Uri.parse(intent.getDataString())};	        

		    	mUploadMessage_list.onReceiveValue(result);
        		mUploadMessage_list = null;
    		}
    	}
    }
    
    @Override
    protected void onTopBarPressed() {
        // scroll to top    	    	                
        mWebView.pageUp(true);
    }

    @Override
    protected void onBackButtonPressed() {
    	Log.d(TAG, "onBackButtonPressed");
		// Back first walks the WebView history, stopping any load in progress, and leaves the
		// container only when there is no earlier page.
		if (mWebView.canGoBack()) {
            mWebView.stopLoading();
            mWebView.goBack();
    	} else {
    		super.onBackButtonPressed();
    	}
    }

    /**
     * Custom-scheme을 처리 한다.
     * @param url
     * @return
     */
    private boolean handleCustomScheme(String url) {
        boolean result = false;

        Log.d(TAG, "handleCustomScheme : " + url);
    	if (url.startsWith("mailto:") || url.startsWith("tel:")
				|| url.startsWith("geo:0,0?q=")) {
            AppUtil.launchDefaultViewer(Uri.parse(url));
            result = true;
        } else if (url.startsWith(INTENT_PROTOCOL_START)) {        		
        	int custom_start_idx = INTENT_PROTOCOL_START.length();
			int custom_end_idx = url.indexOf(INTENT_PROTOCOL_INTENT);
			// An intent URL without "#Intent;" leaves the result false, so it is loaded in the
			// WebView like an ordinary URL.
			if (custom_end_idx >= 0) {
				String customUrl = url.substring(custom_start_idx, custom_end_idx);				
				Log.d(TAG, "customUrl :: " + customUrl);
				if (customUrl.contains("kakaolink")) {
					openKakaolink(customUrl);
					result = true;
				} else {
					// Intent URLs that do not name kakaolink are consumed without starting
					// anything.
					result = true;
				}
			}
        		
        } else if (url.startsWith("kakaolink")) {
        	mIsOpenKakaoLink = true;
        	openKakaolink(url);
        	result = true;
        } else if (url.startsWith(MARKET_SCHEME)) {
        	// A market URL that comes right after a direct kakaolink launch is swallowed and the
        	// flag is cleared. Otherwise the URL opens in its default viewer.
        	if (mIsOpenKakaoLink) {
        		result = true;
        		mIsOpenKakaoLink = false;
        	} else {
        		AppUtil.launchDefaultViewer(Uri.parse(url));
        		result = true;
        	}        		
        }

        return result;
    }
    
    private boolean handleWebClient(final WebView view, String url) {
    	boolean result = false;
    	Log.d(TAG, "handleWebClient: " + url);
    	// The web client runs only when it is enabled, a start host was recorded, and the page
    	// currently shown is on that host (compared ignoring case). Pages that navigated to
    	// another host fall through to normal URL handling.
    	if (mUseWebClient && mWebHost != null && view.getUrl() != null && mWebHost.equalsIgnoreCase(Uri.parse(view.getUrl()).getHost())) {
    		final UriData webUri = UriData.createUriData(url);
			if (webUri == null) {
	    		Log.e(TAG, "Illegal URL: " + url);
	    	} else {
		    	if (HSPWebClient.isSupportedURI(webUri.getScheme() + SCHEME_DELEMETER + webUri.getAction())) {
		    		HSPWebClient.process(url, new HSPWebClient.HSPWebClientCB() {
						@Override
						public void onResult(final String javascript, final HSPResult hspResult) {
							// A result without JavaScript is dropped, and the result hook is
							// skipped with it. WebView calls must run on the UI thread, so the
							// script and the hook are posted there.
							if (javascript != null) {
                                UiThreadUtil.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Log.v(TAG, "call javascript: " + javascript);
                                        view.loadUrl(javascript);
                                        handleWebClientHandlerResult(webUri, hspResult);
                                    }
                                });
							}
						}
					});
                    // The navigation is claimed as soon as the request is sent, before the
                    // asynchronous result arrives, so the WebView never loads the call URL itself.
                    result = true;
		    	}
	    	}
    	}

    	return result;
    }

    /**
     * 카카오링크를 열고, 앱이 없으면 스토어의 카카오톡 페이지를 연다.
     * @param url
     */
    private void openKakaolink(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starting an activity from a Context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, so the flag is set on both the direct launch and the store
            // fallback.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResourceUtil.getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "ActivityNotFoundException :: " + e.getMessage());
            // When no app can open the link, the store details page for the package that handles
            // it is opened instead.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_PREFIX + "com.kakao.talk"));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ResourceUtil.getContext().startActivity(intent);
        }
    }
    
    /**
     * The protected methods from here on are hooks that the nested clients call; by default they
     * do nothing. Subclasses override them to react to page and browser events.
     */
    protected void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }
    
    /**
     * These three delegate to the chrome client, which does not override them and so gives
     * WebChromeClient's defaults.
     */
    protected final Bitmap getDefaultVideoPoster() {
        return mWebChromeClient.getDefaultVideoPoster();
    }

    protected final View getVideoLoadingProgressView() {
        return mWebChromeClient.getVideoLoadingProgressView();
    }

    protected final void getVisitedHistory(ValueCallback<String[]> callback) {
        mWebChromeClient.getVisitedHistory(callback);
    }

    protected void onCloseWindow(WebView window) {
    }

    protected void onConsoleMessage(String message, int lineNumber, String sourceID) {
    }

    protected boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        return false;
    }

    protected void onExceededDatabaseQuota(String url,
                                           String databaseIdentifier,
                                           long currentQuota,
                                           long estimatedSize,
                                           long totalUsedQuota,
                                           WebStorage.QuotaUpdater quotaUpdater) {
    }

    protected void onFormResubmission(WebView view, Message dontResend, Message resend) {
    }

    protected void onGeolocationPermissionsHidePrompt() {
    }

    protected void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
    }

    protected void onHideCustomView() {
    }

    /**
     * Returning false from the JavaScript dialog hooks lets the WebView show its default dialog.
     */
    protected boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return false;
    }

    protected boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return false;
    }

    protected boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return false;
    }

    protected boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    protected boolean onJsTimeout() {
        return false;
    }

    protected void onLoadResource(WebView view, String url) {
    }

    protected void onPageFinished(WebView view, String url) {
    }

    protected void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    protected void onProgressChanged(WebView view, int newProgress) {
    }

    protected void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
    }

    protected void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
    }
    
    protected void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
    }

    protected void onReachedMaxAppCacheSize(long requiredStorage, 
                                            long quota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
    }
    
    protected void onReceivedIcon(WebView view, Bitmap icon) {
    }

    protected void onReceivedTitle(WebView view, String title) {
        Log.d(TAG, "onReceivedTitle: " + title);
        // Page titles replace the container title only when no "_title" parameter was supplied.
        if (!mUseUserTitle) {
            setTitle(title);
        }
    }
        
    protected void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
    }

    protected void onRequestFocus(WebView view) {
    }

    protected void onScaleChanged(WebView view, float oldScale, float newScale) {
    }
    
    protected void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    }

    protected boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
    	return false;
    }

    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Always returns true, which means the WebView will not navigate by itself. A plain URL is
        // therefore loaded here explicitly, while a custom-scheme URL is handed off and the page
        // stays where it is.
        if (view != null && url != null && !handleCustomScheme(url)) {
            view.loadUrl(url);
        }
        return true;
    }

    /**
     * 웹 주소를 반환 한다.
     * @return
     */
    protected String getWebUrl(){
        // Reads the "weburl" parameter, which is either the start URL or the last page saved by
        // onPause.
        return getUiUri().getParameter("weburl");
    }
    
    /**
     * WEB client에 의해서 호출한 action에 결과 값을 받아서 후처리를 위해 기능 확장.
     * @hide
     */
    protected void handleWebClientHandlerResult(UriData webUri, HSPResult hspResult){
    	
    }

    /**
     * WEB의 쿠키를 삭제 한다.
     */
    protected final void removeAllCookies() {
        // The sync manager instance is created before CookieManager is used, as older WebView
        // versions require, and then every cookie is cleared.
        CookieSyncManager.createInstance(ResourceUtil.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * file select Activity open 수행 util
     * @param openFileChooser
     */
    protected void openFileChooser(ValueCallback<Uri> openFileChooser) {
		Log.d(TAG, "openFileChooser");
		// Replaces any pending single-Uri callback without answering it; onActivityResult answers
		// the stored one under FILECHOOSER_REQ_CODE.
		this.mUploadMessage = openFileChooser;
    	Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    	i.addCategory(Intent.CATEGORY_OPENABLE);
    	// Every type is accepted; the accept type and capture values from the page are not used.
    	i.setType("*/*");
    	startActivityForResult(Intent.createChooser(i,"File Chooser"), FILECHOOSER_REQ_CODE);
    }
    
    /**
     * file select Activity open 수행 util
     * @param openFileChooser
     */
    protected boolean onShowFileChooser(ValueCallback<Uri[]> openFileChooser) {
		Log.d(TAG, "openFileChooser");
		this.mUploadMessage_list = openFileChooser;
    	Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    	i.addCategory(Intent.CATEGORY_OPENABLE);
    	i.setType("*/*");
    	startActivityForResult(Intent.createChooser(i,"File Chooser"), SHOW_FILECHOOSER_REQ_CODE);
    	// Returning true tells the WebView that this class will call the callback later, from
    	// onActivityResult under SHOW_FILECHOOSER_REQ_CODE.
    	return true;
    }
    
    /**
     * Holds an explicit reference to the container so that each WebViewClient callback can forward
     * to the hook of the same name.
     */
    private static class WebViewClientImpl extends WebViewClient {
        private final WebViewBaseContainer mInstance;
        
        private WebViewClientImpl(WebViewBaseContainer instance) {
            mInstance = instance;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            mInstance.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            mInstance.onFormResubmission(view, dontResend, resend);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            mInstance.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mInstance.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mInstance.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            mInstance.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
            mInstance.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            mInstance.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            mInstance.onUnhandledKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        	return mInstance.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	Log.d(TAG, "url :: " + url);
            // The HSP web client gets first refusal. Only when it does not claim the URL does the
            // overridable URL-loading hook decide.
            boolean result = mInstance.handleWebClient(view, url);
            if (!result) {
                result = mInstance.shouldOverrideUrlLoading(view, url);
            }
            return result;
        }    	
    }
        
    /**
     * Forwards each WebChromeClient callback to the matching hook on the container, including the
     * file-chooser requests.
     */
    private static class WebChromeClientImpl extends WebChromeClient {
        private final WebViewBaseContainer mInstance;
        
        private WebChromeClientImpl(WebViewBaseContainer instance) {
            mInstance = instance;
        }
        
        @Override
        public void onCloseWindow(WebView window) {
            mInstance.onCloseWindow(window);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            mInstance.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            return mInstance.onCreateWindow(view, dialog, userGesture, resultMsg);
        }

        @Override
        public void onExceededDatabaseQuota(String url,
                                            String databaseIdentifier,
                                            long currentQuota,
                                            long estimatedSize,
                                            long totalUsedQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            mInstance.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, 
                    estimatedSize, totalUsedQuota, quotaUpdater);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            mInstance.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            mInstance.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onHideCustomView() {
            mInstance.onHideCustomView();
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return mInstance.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            return mInstance.onJsBeforeUnload(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return mInstance.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return mInstance.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public boolean onJsTimeout() {
            return mInstance.onJsTimeout();
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mInstance.onProgressChanged(view, newProgress);
        }
    
        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage, 
                                             long quota,
                                             WebStorage.QuotaUpdater quotaUpdater) {
            mInstance.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
        }
        
        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            mInstance.onReceivedIcon(view, icon);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            mInstance.onReceivedTitle(view, title);
        }
        
        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            mInstance.onReceivedTouchIconUrl(view, url, precomposed);
    
        }

        @Override
        public void onRequestFocus(WebView view) {
            mInstance.onRequestFocus(view);
        }
        
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            mInstance.onShowCustomView(view, callback);
        }
        
        @Override
        public boolean onShowFileChooser(WebView mWebView,
                ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        	// The chooser parameters are ignored; only the callback is passed on.
        	return mInstance.onShowFileChooser(filePathCallback);
        }
        
        /**
         * These overloads override nothing in the public WebChromeClient. Older WebView
         * implementations find them by signature, and all three go to the same single-Uri chooser.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        	mInstance.openFileChooser(uploadMsg);
        }
        
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        	mInstance.openFileChooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        	mInstance.openFileChooser(uploadMsg);
        }        
    }
}
