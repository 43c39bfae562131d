package com.ixrorio.hsp.oauth;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.core.HSPHttpResHandler;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.core.HandlerDelegator;
import oauth.signpost.OAuthConsumer;
import oauth.signpost.OAuthProvider;
import oauth.signpost.commonshttp.CommonsHttpOAuthConsumer;
import oauth.signpost.commonshttp.CommonsHttpOAuthProvider;
import oauth.signpost.exception.OAuthCommunicationException;
import com.ixrorio.hsp.ui.HSPUiFactory;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.ixrorio.hsp.ui.HSPUiUri;
import com.ixrorio.hsp.ui.ViewEventManager;
import com.ixrorio.hsp.util.HttpUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * OAuth1.0a 서비스 클래스
 * OAuth1.0a를 사용하는 모든 Service Provider의 공통 기능을 구현한 것이다.
 */
public class HSPOAuth10aService implements HSPOAuth10a{
	/**
	 * Log tag shared by every message from this class.
	 */
	private static final String TAG = "HSPOAuth10a";
    
	private String mServiceProvider = null;
	private String mConsumerKey = null;
	private String mConsumerSecret = null;
	private String mCallbackURL = null;
	private String mRequestURL = null;
	private String mAuthorizeURL = null;
	private String mAccessURL = null;
	private String mAccessToken = null;
	private String mAccessSecret = null;
	
	private OAuthConsumer mConsumer = null;
	private OAuthProvider mProvider = null;
	
	/**
	 * HSPOAuth10aService Constructor
	 * @param serviceProvider 한패스에서 정의한 Service Provider의 명칭
	 * @param consumerKey Service Provider로부터 발급받은 Consumer Key. 
	 * @param consumerSecret Service Provider로부터 발급받은 Consumer Secret.
	 * @param requestURL Service Provider로부터 Request Token을 받기위한 URL.
	 * @param authorizeURL Service Provider가 제공하는 사용자 인증과정이 진행되는 웹뷰상의 URL.
	 * @param accessURL Service Provider로부터 Access Token을 받기위한 URL.
	 */
	public HSPOAuth10aService(String serviceProvider, String consumerKey, String consumerSecret, String requestURL, String authorizeURL, String accessURL){
		this(serviceProvider, consumerKey, consumerSecret, null, requestURL, authorizeURL, accessURL);
	}
	
	/**
	 * HSPOAuth10aService Constructor
	 * @param serviceProvider 한패스에서 정의한 Service Provider의 명칭
	 * @param consumerKey Service Provider로부터 발급받은 Consumer Key.
	 * @param consumerSecret Service Provider로부터 발급받은 Consumer Secret.
	 * @param callbackURL Service Provider에 등록된 Callback URL.
	 * @param requestURL Service Provider로부터 Request Token을 받기위한 URL
	 * @param authorizeURL Service Provider가 제공하는 사용자 인증과정이 진행되는 웹뷰상의 URL.
	 * @param accessURL  Service Provider로부터 Access Token을 받기위한 URL
	 */
	public HSPOAuth10aService(String serviceProvider, String consumerKey, String consumerSecret, String callbackURL, String requestURL, String authorizeURL, String accessURL){
		Log.d(TAG, "HSPOAuth10a Constructor");
		
		mServiceProvider = serviceProvider;
		mConsumerKey = consumerKey;
		mConsumerSecret = consumerSecret;
		mCallbackURL = callbackURL;
		mRequestURL = requestURL;
		mAuthorizeURL = authorizeURL;
		mAccessURL = accessURL;
		
		// An empty or null callback falls back to "oob", which tells the provider to show a
		// verifier to the user instead of redirecting.
		if(StringUtil.isEmpty(callbackURL)){
			mCallbackURL = "oob"; //out of band 값이다.
		}else{
			mCallbackURL = callbackURL;
		}
		
		// The consumer holds the request token after retrieveRequestToken and the access token
		// after retrieveAccessToken. That one instance is shared by auth and useProviderResources.
		mConsumer = new CommonsHttpOAuthConsumer(mConsumerKey, mConsumerSecret);
		mProvider = new CommonsHttpOAuthProvider(mRequestURL, mAccessURL, mAuthorizeURL);
	}
	
	
	/**
	 * Starts the three-legged flow in the background and returns at once. The handler gets exactly
	 * one result: an error from the request-token step, or whatever the webview close listener
	 * decides.
	 */
	public void auth(final HSPResHandler handler) {
		// This lock covers only the job submission, not the flow itself. Two overlapping auth
		// calls therefore still share mConsumer and mProvider.
		synchronized (this) {
			Log.d(TAG, "HSPOAuth10a auth");
			
			HSPThreadPoolManager.execute(new Runnable() {
				public void run() {
					try {
						// request token API 호출, 이 메소드 안에서 Consumer에 Request Token값을 setting 한다.
						// 또한 Browser를 이용해 Authorization을 수행하기 위해 url을 리턴한다.
						final String authUrl = mProvider.retrieveRequestToken(
								mConsumer, mCallbackURL);
						Log.d(TAG, "Sns Auth URL ::" + authUrl);
    					

						// Auth COMPLETE PAGE : 동의버튼을 눌렀을때 Service Provider 업체가 제공하는 페이지로 이동이 된다.
						// Verifier라는 확인자를 파라메터로 넘겨주게 된다.
						final HSPUiUri uri = HSPUiFactory.getUiUri("sns.oauth.webview");
						// idpCode names the provider to the webview. weburl is the authorization
						// page returned by the request-token call.
						uri.setParameter("idpCode", mServiceProvider);
	                	uri.setParameter("weburl", authUrl);
	                	uri.setParameter("_gnbShow", "false");
	                	
	                	// 웹뷰가 닫혔을때의 이벤트를 등록한다.
	                	ViewEventManager.addCloseViewEventListener(new ViewEventManager.CloseViewEventListener() {
							// pinCode를 받아오거나 DENY를 받아오거나 최소한 각 서비스 업체가 제공하는 Callback Page는 접근한다.
							@Override
							public void onCloseView(HSPUiUri closedUri) {
								// The listener is global, so it reacts only to the close of its
								// own webview, or to a null close. Any other close leaves it
								// registered.
								if(closedUri == null || closedUri == uri){
									Log.d(TAG, "CloseViewEvent.onCloseView: " + closedUri);
									// CloseViewEvent 해제
									ViewEventManager.removeCloseViewEventListener(this);
									
									HSPResult result = null;
		    						// Webview를 통한 액세스 성공했을 경우 
		    						// Access Token을 보관하고 성공을 리턴한다.
									String pinCode = null;
									String accessVerifier = null;
									// A null closedUri leaves both values null, so the result is a
									// failure.
									if (closedUri != null){
										pinCode = closedUri.getParameter("pinCode");
										accessVerifier = closedUri.getParameter("accessVerifier");
									}
									
		    						// pinCode, accessVerifier를 받아오지 못했다면 실패 결과를 돌려준다.
									if (pinCode == null && accessVerifier == null)
										result = HSPResult.getResult("SNS", 16389);
									else {
										// pinCode wins when both values are present. Either one is
										// passed to the provider as the OAuth verifier.
										try {
											// 발급받은 pinCode를 이용해 Service Provider로부터 AccessToken API 호출.
											if(pinCode != null)
												mProvider.retrieveAccessToken(mConsumer, pinCode);
											else if(accessVerifier != null)
												mProvider.retrieveAccessToken(mConsumer, accessVerifier);
											
											// After retrieveAccessToken the consumer holds the
											// access token pair. It is copied here so
											// getAccessToken and useProviderResources can use it.
											mAccessToken = mConsumer.getToken();
											mAccessSecret = mConsumer.getTokenSecret();
											
											Log.d(TAG, "mAccessToken  received");
											Log.d(TAG, "mAccessSecret received");
											
											result = HSPResult.getSuccessResult("SNS");
										} catch (Exception e) {
											Log.e(TAG, e.toString(), e);
											String errMsg = "HSPOAuth10A retrieveAccessToken Exception";
											result = HSPResult.getResult("SNS", 61440, errMsg);
										}
									}
									
									// The close listener reports success or failure here, not the
									// auth thread.
									HandlerDelegator.delegateEventHolder(handler, null, result);
								}
							}
						});
	                	
	                	// SNS별 oauth 페이지(=웹뷰) open.
	                	HSPUiLauncher.getInstance().launch(uri);
					} catch (OAuthCommunicationException e) {
						// takes care of HttpHostConnectException
						// OAuth1.0a 를 진행하기 위해 Service Provider에서 Request Token을 얻기 위한 http 호출과정, 즉 사용자에게 auth 페이지를 보여주기 위한 과정에서 입니다.
						Log.e(TAG, "HttpHostConnectException in auth()", e);
						// A failure in the request-token call reports 4098, and no webview is
						// opened.
						HandlerDelegator.delegateEventHolder(handler, null,
								HSPResult.getResult("SNS", 4098));
					} catch (Exception e) {
						// Any other failure before the webview opens, such as a UI lookup error,
						// reports 61440.
						Log.e(TAG, "exception occurred in auth()", e);
						String errMsg = "HSPOAuth10A exception occurred in auth()";
						HandlerDelegator.delegateEventHolder(handler, null,
								HSPResult.getResult("SNS", 61440, errMsg));
					}
				};
			}); // HSPThreadPoolManager
		}
	}
	
	@Override
	public String getAccessToken() {
		return mAccessToken;
	}


	@Override
	public String getAccessTokenSecret() {
		return mAccessSecret;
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
		Log.d(TAG, "HSPOAuth10a hasAccessToken");
		// This checks only the token, not mAccessSecret. A token set through setAccessToken alone
		// counts as authorized.
		return mAccessToken != null;
	}


	public void setAccessSecret(String accessSecret){
		mAccessSecret = accessSecret;
	}
	
	public void setAccessToken(String accessToken){
		mAccessToken = accessToken;
	}
	
	/**
	 * Clears only the locally held token pair and always returns true. Nothing is sent to the
	 * provider.
	 */
	public boolean unAuth() {
		Log.d(TAG, "HSPOAuth10a unAuth");
		
		boolean result = true;
		mAccessToken = null;
		mAccessSecret = null;
		
		return result;
	}
	
	/**
	 * Runs the request on a pool thread. When sign is true, it is signed first with the current
	 * access token pair.
	 */
	public void useProviderResources(final boolean sign, final HttpRequestBase request, final HSPHttpResHandler handler) {
		HSPThreadPoolManager.execute(new Runnable() {
			public void run() {
				// Keeps -1 when no HTTP response arrives, so the handler can tell a transport
				// failure from an HTTP status.
				int statusCode = -1;
				String data = null;
				HSPResult result = null;
				try {

					if(sign){
						// The stored pair is loaded into the consumer before each signing, because
						// a setter or unAuth may have replaced it.
						mConsumer.setTokenWithSecret(mAccessToken, mAccessSecret);
						mConsumer.sign(request);
					}
					
					HttpUtil.HttpResult httpResult = HttpUtil.queryRESTurl(request, HttpUtil.ResponseType.STRING);
					if(httpResult != null){
						statusCode = httpResult.getStatusCode();
						data = (String)httpResult.getContent();
						
						if(statusCode == 200)
							result = HSPResult.getSuccessResult("SNS");
						else{
							// For any status other than 200, the response body becomes the error
							// message and the HTTP status becomes the result code.
							String errMsg = data;
							result = HSPResult.getResult("SNS", statusCode, errMsg);
						}
					}else{
						String errMsg = "HSPOAuth10A connection Fail!!";
						result = HSPResult.getResult("SNS", 4097, errMsg);
					}
				} catch(Exception e){
					Log.e(TAG, e.toString(), e);
					// On an exception, data carries the exception message instead of a response
					// body.
					data = e.getLocalizedMessage();
					String errMsg = "HSPOAuth10A exception occurred in useProviderResources()";
					result = HSPResult.getResult("SNS", 61440, errMsg);
				}
				
				HandlerDelegator.delegateEventHolder(handler, null, result, statusCode, data);
			}
		});
	}
}
