/*
 * Runs an OAuth 2.0 token login: it builds an authorize URL, opens it in a webview, and reads the
 * access token back from the closed view's parameters. auth() works on a pool thread, registers a
 * close-view listener before launching the view, and that listener unregisters itself, stores the
 * token in the shared field mAccessToken and reports through HandlerDelegator. The remaining
 * methods read, set or clear that stored token. useProviderResources sends a caller-built request
 * on a pool thread and reports the status and body.
 */
package com.ixrorio.hsp.oauth;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.NetworkUtil;
import com.ixrorio.hsp.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * OAuth2.0 서비스 클래스.
 */
public class HSPOAuth20Service implements HSPOAuth20{
	private static final String TAG = "HSPOAuth20";
	
	private String mServiceProvider = null;
	private String mConsumerKey = null;
	private String mConsumerSecret = null;
	private String mAuthorizeURL = null;
	private String mAccessTokenURL = null;
	private String mRedirectURL = null;
	private String mScope = null;
	private String mAccessToken = null;
	private String mAccessSecret = null;
	/**
	 * Boxed; the constructor overwrites it with whatever the caller passes, so it can end up null.
	 */
	private Boolean mIsUseFacebookGameApp = false;
	
	/**
	 * HSPOAuth20Service Constructor
	 * @param serviceProvider 한패스에서 정의한 Service Provider의 명칭
	 * @param consumerKey Service Provider로부터 발급받은 Consumer Key.
	 * @param consumerSecret Service Provider로부터 발급받은 Consumer Secret.
	 * @param authorizeURL Facebook 인증을 받기위한 Graph API URL
     * @param accessTokenURL OAuth2.0 Authentication에서 Access Token을 넘겨주는 URL [미사용]
	 * @param redirectURL Service Provider에 등록된 Redirect URL.
	 * @param scope 인증받고자 하는 서비스 범주 
     * @param isUseFacebookGameApp Facebook 설정에서 NativeApp, InstallToCanvasApp 값의 Boolean 설정 값
	 */
	public HSPOAuth20Service(String serviceProvider, String consumerKey, String consumerSecret, String authorizeURL, String accessTokenURL, String redirectURL, String scope, Boolean isUseFacebookGameApp) {
		Log.d(TAG, "Constructor");
		
		mServiceProvider = serviceProvider;
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
		mAuthorizeURL = authorizeURL;
		mAccessTokenURL = accessTokenURL;
		mRedirectURL = redirectURL;
		mScope = scope;
		mIsUseFacebookGameApp = isUseFacebookGameApp;

	}
	
	public void auth(final HSPResHandler handler) {
		// The lock covers only handing the task to the thread pool; the webview flow and the token
		// write happen later, outside it.
		synchronized (this) {
			Log.d(TAG, "auth");
			
			HSPThreadPoolManager.execute(new Runnable() {
				public void run() {
					// Declared before the try so the catch block can unregister the listener if an
					// exception occurs after registration.
					ViewEventManager.CloseViewEventListener closeListener = null;
					try {
						Map<String, String> params = new HashMap<String, String>();
						
						params.put("display", "touch");
						// response_type token asks the provider to return the token directly to
						// the redirect, so no separate token request is made and mAccessTokenURL
						// is never read.
						params.put("response_type", "token");
						params.put("client_id", mConsumerKey);
						params.put("redirect_uri", mRedirectURL);
						params.put("scope", mScope);
						
						final String authUrl = StringUtil.makeRequestURLString(mAuthorizeURL, params);
						Log.d(TAG, "Sns Auth URL ::" + authUrl);

						final HSPUiUri uri = HSPUiFactory.getUiUri("sns.oauth.webview");
						uri.setParameter("idpCode", mServiceProvider);
	                	uri.setParameter("redirectUrl", mRedirectURL);
	                	uri.setParameter("weburl", authUrl);
	                	uri.setParameter("_gnbShow", "false");
	                	
	                	// 웹뷰가 닫혔을때의 이벤트를 등록한다.
	                	closeListener = new ViewEventManager.CloseViewEventListener() {
							@Override
							public void onCloseView(HSPUiUri closedUri) {
								// Close events reach every registered listener, so this one acts
								// only for its own uri (compared by identity) or a null uri; a
								// null uri is handled as a login with no token.
								if(closedUri == null || closedUri == uri){
									Log.d(TAG, "CloseViewEvent.onCloseView: " + closedUri);
									// CloseViewEvent 해제
									ViewEventManager.removeCloseViewEventListener(this);
									
									HSPResult result = null;
		    						// Webview를 통한 액세스 성공했을 경우 
		    						// Access Token을 보관하고 성공을 리턴한다.
									String accessToken = null;
									
									if (closedUri != null){
										// Only the token is read here; no secret is returned by
										// this flow, so mAccessSecret keeps whatever
										// setAccessSecret last stored.
										accessToken = closedUri.getParameter("accessToken");
									}
									
									// accessToken을 받아오지 못했다면 실패 결과를 돌려준다.
									if (accessToken == null)
										result = HSPResult.getResult("LOGINSERVICE", 16389);
									else {
										// AccessToken 값을 얻어왔다.
										mAccessToken = accessToken;
											
										Log.d(TAG, "mAccessToken  received");

										result = HSPResult.getSuccessResult("SNS");
									}
									
									HandlerDelegator.delegateEventHolder(handler, null, result);
								}
							}
						};
						// Registered before launch so the close event cannot arrive before a
						// listener exists.
						ViewEventManager.addCloseViewEventListener(closeListener);
	                	
	                	// network 상태가 connect 일때만 진행한다.
	                	if(NetworkUtil.isNetworkConnected()){
	                		// SNS별 oauth 페이지(=웹뷰) open.
	                		HSPUiLauncher.getInstance().launch(uri);
	                	}else{
	                		// No webview is launched, so the close listener registered above is removed.
	                		ViewEventManager.removeCloseViewEventListener(closeListener);
	                		Log.d(TAG, "Network is not Connected");
							HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("SNS", 4098));
	                	}
			
					} catch (Exception e) {
						Log.e(TAG, "exception occurred in auth()", e);
						// Still null if the exception happened before the listener was created.
						if (closeListener != null)
							ViewEventManager.removeCloseViewEventListener(closeListener);
						String errMsg = "HSPOAuth20 exception occurred in auth()";
						HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("SNS", 61440, errMsg));
					}
				}
				
	        });
		}
	}

	@Override
	public String getAccessToken() {
		Log.d(TAG, "getAccessToken");
			
		return mAccessToken;
	}
		
	@Override
	public String getConsumerKey() {
		return mConsumerKey;
	}
	
	
	@Override
	public String getConsumerSecret() {
		return mConsumerSecret;
	}
	
	
	@Override
	public String getServiceProvider() {
		return mServiceProvider;
	}
	
	
	@Override
	public boolean hasAccessToken() {
		Log.d(TAG, "hasAccessToken");
		
		return mAccessToken != null;
	}
	
    public Boolean isUseFacebookGameApp() {
	    Log.d(TAG, "useFacebookGameApp : " + mIsUseFacebookGameApp);
	    return mIsUseFacebookGameApp;
    }
	
	public void setAccessSecret(String accessSecret) {
		Log.d(TAG, "setAccessSecret");
		mAccessSecret = accessSecret;
	}
	
	public void setAccessToken(String accessToken) {
		Log.d(TAG, "setAccessToken");
		mAccessToken = accessToken;
	}
	
	/**
	 * Only clears the locally held token and secret; no call is made to the provider, and the
	 * result is always true.
	 */
	public boolean unAuth() {
		Log.d(TAG, "HSPOAuth10A unAuth");
				
		boolean result = true;
		mAccessToken = null;
		mAccessSecret = null;
				
		return result;
	}
	
	/**
	 * The request is sent exactly as the caller built it; nothing is added or signed here.
	 */
	public void useProviderResources(final HttpRequestBase request, final HSPHttpResHandler handler) {
		HSPThreadPoolManager.execute(new Runnable() {
			public void run() {
				int statusCode = -1;
				String data = null;
				HSPResult result = null;
				try {
					
					HttpUtil.HttpResult httpResult = HttpUtil.queryRESTurl(request, HttpUtil.ResponseType.STRING);
					if(httpResult != null){
						statusCode = httpResult.getStatusCode();
						// The cast relies on ResponseType.STRING making the content a String.
						data = (String)httpResult.getContent();
						
						// A 200 status is a success; any other status becomes the result code,
						// with the response body as its message, for example 401 gives code 401.
						if(statusCode == 200)
							result = HSPResult.getSuccessResult("SNS");
						else
							result = HSPResult.getResult("SNS", statusCode, data);
					}else{
						String errMsg = "HSPOAuth20 connection Fail!!";
						// A null HttpResult means no response was obtained; statusCode stays -1
						// and data stays null.
						result = HSPResult.getResult("SNS", 4097, errMsg);
					}
				} catch(Exception e){
					Log.e(TAG, e.toString(), e);
					data = e.getLocalizedMessage();
					String errMsg = "HSPOAuth20 exception occurred in useProviderResources()";
					result = HSPResult.getResult("SNS", 61440, errMsg);
				}
				
				// The handler is called once on every path; after an exception, statusCode is -1
				// unless a status was already read, and data holds the exception message.
				HandlerDelegator.delegateEventHolder(handler, null, result, statusCode, data);
			}
		});
	}
}
