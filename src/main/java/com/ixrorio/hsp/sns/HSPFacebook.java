package com.ixrorio.hsp.sns;

import android.graphics.Bitmap;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.oauth.HSPOAuth20Service;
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
 * Facebook 피드 / 사진 올리기 (Graph API over HSPOAuth20Service). The app id, secret and redirect
 * URL come from the launching answer. Callbacks run on the UI thread; failures keep the "SNS"
 * results of HSPOAuth20Service.
 */
public final class HSPFacebook {
	private static final String TAG = "HSPFacebook";
	private static final String IDP_CODE = "facebook";
	private static final String AUTHORIZE_URL = "https://www.facebook.com/dialog/oauth";
	private static final String ACCESS_TOKEN_URL = "https://graph.facebook.com/oauth/access_token";
	private static final String FEED_URL = "https://graph.facebook.com/me/feed";
	private static final String PHOTOS_URL = "https://graph.facebook.com/me/photos";
	private static final String SCOPE = "publish_actions";

	private static HSPOAuth20Service mOAuth = null;

	private HSPFacebook() {
	}

	private static synchronized HSPOAuth20Service getOAuth() {
		if (mOAuth == null) {
			mOAuth = new HSPOAuth20Service(IDP_CODE, LncInfoManager.getSnsConsumerKey(IDP_CODE),
					LncInfoManager.getSnsConsumerSecret(IDP_CODE), AUTHORIZE_URL, ACCESS_TOKEN_URL,
					LncInfoManager.getSnsRedirectionUrl(IDP_CODE), SCOPE, LncInfoManager.isUseFacebookGameApp(IDP_CODE));
		}
		return mOAuth;
	}

	/**
	 * Succeeds at once with a held token; otherwise runs the OAuth webview when doAuthentication
	 * is set, else fails with 4105 (not logged in).
	 */
	private static void authorize(boolean doAuthentication, HSPResHandler handler) {
		HSPOAuth20Service oAuth = getOAuth();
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
	public static void login(boolean reAuth, final HSPFacebookLoginCB callback) {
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
	 * Posts a link feed; null fields are left out.
	 */
	public static void feed(boolean doAuthentication, final String message, final String picture, final String name,
			final String link, final String caption, final String description, final HSPFacebookFeedCB callback) {
		Log.i(TAG, "feed()");
		authorize(doAuthentication, new HSPUiResHandler() {
			@Override
			public void onReceive(Object handler, HSPResult result, byte[] data) {
				if (!result.isSuccess()) {
					callback.onFeed(result);
					return;
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("access_token", getOAuth().getAccessToken()));
				String[][] fields = { { "message", message }, { "picture", picture }, { "name", name },
						{ "link", link }, { "caption", caption }, { "description", description } };
				for (String[] field : fields) {
					if (field[1] != null) {
						params.add(new BasicNameValuePair(field[0], field[1]));
					}
				}
				HttpPost request = new HttpPost(FEED_URL);
				request.setEntity(new UrlEncodedFormEntity(params, Consts.UTF_8));
				getOAuth().useProviderResources(request, new HSPUiHttpResHandler() {
					@Override
					public void onReceive(Object request, HSPResult result, int status, Object body) {
						callback.onFeed(result);
					}
				});
			}
		});
	}

	/**
	 * Uploads the bitmap as a PNG photo with the message as its caption.
	 */
	public static void uploadImage(boolean doAuthentication, final String message, final Bitmap image,
			final HSPFacebookUploadImageCB callback) {
		Log.i(TAG, "uploadImage()");
		authorize(doAuthentication, new HSPUiResHandler() {
			@Override
			public void onReceive(Object handler, HSPResult result, byte[] data) {
				if (!result.isSuccess()) {
					callback.onImageUpload(result);
					return;
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				image.compress(Bitmap.CompressFormat.PNG, 100, png);
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				entity.addPart("access_token", new StringBody(getOAuth().getAccessToken(), ContentType.create("text/plain", Consts.UTF_8)));
				if (message != null) {
					entity.addPart("message", new StringBody(message, ContentType.create("text/plain", Consts.UTF_8)));
				}
				entity.addPart("source", new ByteArrayBody(png.toByteArray(), "image/png", "image.png"));
				HttpPost request = new HttpPost(PHOTOS_URL);
				request.setEntity(entity);
				getOAuth().useProviderResources(request, new HSPUiHttpResHandler() {
					@Override
					public void onReceive(Object request, HSPResult result, int status, Object body) {
						callback.onImageUpload(result);
					}
				});
			}
		});
	}

	public interface HSPFacebookLoginCB {
		void onLogin(HSPResult result);
	}

	public interface HSPFacebookFeedCB {
		void onFeed(HSPResult result);
	}

	public interface HSPFacebookUploadImageCB {
		void onImageUpload(HSPResult result);
	}
}
