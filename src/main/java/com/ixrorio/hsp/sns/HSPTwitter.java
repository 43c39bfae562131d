package com.ixrorio.hsp.sns;

import android.graphics.Bitmap;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.oauth.HSPOAuth10aService;
import com.ixrorio.hsp.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

/**
 * Twitter 글 올리기 (REST API over HSPOAuth10aService, signed requests). The consumer key,
 * secret and callback URL come from the launching answer. Callbacks run on the UI thread.
 */
public final class HSPTwitter {
	private static final String TAG = "HSPTwitter";
	private static final String IDP_CODE = "twitter";
	private static final String REQUEST_TOKEN_URL = "https://api.twitter.com/oauth/request_token";
	private static final String AUTHORIZE_URL = "https://api.twitter.com/oauth/authorize";
	private static final String ACCESS_TOKEN_URL = "https://api.twitter.com/oauth/access_token";
	private static final String UPDATE_URL = "https://api.twitter.com/1.1/statuses/update.json";
	private static final String UPDATE_WITH_MEDIA_URL = "https://api.twitter.com/1.1/statuses/update_with_media.json";

	private static HSPOAuth10aService mOAuth = null;

	private HSPTwitter() {
	}

	private static synchronized HSPOAuth10aService getOAuth() {
		if (mOAuth == null) {
			mOAuth = new HSPOAuth10aService(IDP_CODE, LncInfoManager.getSnsConsumerKey(IDP_CODE),
					LncInfoManager.getSnsConsumerSecret(IDP_CODE), LncInfoManager.getSnsRedirectionUrl(IDP_CODE),
					REQUEST_TOKEN_URL, AUTHORIZE_URL, ACCESS_TOKEN_URL);
		}
		return mOAuth;
	}

	/**
	 * Succeeds at once with a held token; otherwise runs the OAuth webview when doAuthentication
	 * is set, else fails with 4105 (not logged in).
	 */
	private static void authorize(boolean doAuthentication, HSPResHandler handler) {
		HSPOAuth10aService oAuth = getOAuth();
		if (oAuth.hasAccessToken()) {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getSuccessResult("SNS"));
		} else if (doAuthentication) {
			oAuth.auth(handler);
		} else {
			HandlerDelegator.delegateEventHolder(handler, null, HSPResult.getResult("SNS", 4105));
		}
	}

	/**
	 * @param reAuth true이면 보관한 token을 버리고 다시 인증한다.
	 */
	public static void login(boolean reAuth, final HSPTwitterLoginCB callback) {
		Log.i(TAG, "login(" + reAuth + ")");
		if (reAuth) {
			getOAuth().unAuth();
		}
		authorize(true, new HSPUiResHandler() {
			@Override
			public void onReceive(Object handler, HSPResult result, byte[] data) {
				callback.onLogin(result);
			}
		});
	}

	/**
	 * Tweets the message, with the bitmap as a PNG when it is not null.
	 */
	public static void feed(boolean doAuthentication, final String message, final Bitmap image, final HSPTwitterFeedCB callback) {
		Log.i(TAG, "feed()");
		authorize(doAuthentication, new HSPUiResHandler() {
			@Override
			public void onReceive(Object handler, HSPResult result, byte[] data) {
				if (!result.isSuccess()) {
					callback.onFeed(result);
					return;
				}
				HttpPost request;
				if (image == null) {
					request = new HttpPost(UPDATE_URL);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("status", message));
					request.setEntity(new UrlEncodedFormEntity(params, Consts.UTF_8));
				} else {
					// Multipart bodies are not part of the OAuth signature.
					request = new HttpPost(UPDATE_WITH_MEDIA_URL);
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					image.compress(Bitmap.CompressFormat.PNG, 100, png);
					MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					entity.addPart("status", new StringBody(message, ContentType.create("text/plain", Consts.UTF_8)));
					entity.addPart("media[]", new ByteArrayBody(png.toByteArray(), "image/png", "image.png"));
					request.setEntity(entity);
				}
				getOAuth().useProviderResources(true, request, new HSPUiHttpResHandler() {
					@Override
					public void onReceive(Object request, HSPResult result, int status, Object body) {
						callback.onFeed(result);
					}
				});
			}
		});
	}

	public interface HSPTwitterLoginCB {
		void onLogin(HSPResult result);
	}

	public interface HSPTwitterFeedCB {
		void onFeed(HSPResult result);
	}
}
