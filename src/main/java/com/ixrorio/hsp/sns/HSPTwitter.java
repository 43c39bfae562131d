/*
 * Static calls that log in to Twitter, post status updates with or without an image, and read REST
 * endpoints all share one lazily built HSPOAuth10aService. Requests that hit the API first pass
 * authorize, which uses a held token, runs the OAuth flow, or fails; then an Apache HTTP request
 * goes to useProviderResources with true as its first argument. No token field is added to any
 * request in this class. The ByUI variants hand the message and image to HSPSnsFeedLauncher, and
 * the reads parse response bodies with json-simple.
 */
package com.ixrorio.hsp.sns;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.oauth.HSPOAuth10aService;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Consts;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONValue;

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
	private static final String API_URL = "https://api.twitter.com/1.1/";

	/**
	 * Built on first use by getOAuth and never reset here. Login, logout, tweets and reads all use
	 * this one instance and its token.
	 */
	private static HSPOAuth10aService mOAuth = null;

	private HSPTwitter() {
	}

	/**
	 * Synchronized so that concurrent first calls build a single service. The consumer key, secret
	 * and callback URL are read only at that first build.
	 */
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
			// Neither success nor failure is reported here; the handler goes to auth, which
			// reports the login outcome.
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
			// Dropping the token first forces authorize to run the authentication instead of
			// reporting the held token.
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
					// With no image, status goes as a url-encoded form field to the plain update
					// endpoint.
					params.add(new BasicNameValuePair("status", message));
					request.setEntity(new UrlEncodedFormEntity(params, Consts.UTF_8));
				} else {
					// Multipart bodies are not part of the OAuth signature.
					request = new HttpPost(UPDATE_WITH_MEDIA_URL);
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					// PNG is lossless, so the quality 100 does not change the output.
					image.compress(Bitmap.CompressFormat.PNG, 100, png);
					MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
					// The status text is declared UTF-8 so that non-ASCII text survives.
					entity.addPart("status", new StringBody(message, ContentType.create("text/plain", Consts.UTF_8)));
					// The image is sent as the part named media[], with the file name image.png.
					entity.addPart("media[]", new ByteArrayBody(png.toByteArray(), "image/png", "image.png"));
					request.setEntity(entity);
				}
				getOAuth().useProviderResources(true, request, new HSPUiHttpResHandler() {
					@Override
					public void onReceive(Object request, HSPResult result, int status, Object body) {
						// The response body is ignored; the callback sees only the result.
						callback.onFeed(result);
					}
				});
			}
		});
	}

	public static void feed(boolean doAuthentication, String message, HSPTwitterFeedCB callback) {
		// The cast is needed because a bare null would match both the Bitmap and the String
		// overloads. It selects the text-only Bitmap path.
		feed(doAuthentication, message, (Bitmap) null, callback);
	}

	/**
	 * Tweets the message with the image file (decoded to a bitmap).
	 */
	public static void feed(boolean doAuthentication, String message, String imagePath, HSPTwitterFeedCB callback) {
		// BitmapFactory returns null for a path it cannot decode, so the tweet then goes out
		// text-only through the plain update endpoint.
		feed(doAuthentication, message, BitmapFactory.decodeFile(imagePath), callback);
	}

	/**
	 * Opens the feed screen with the message (and the image when not null); its send tweets them
	 * as feed does.
	 */
	public static void feedByUI(boolean doAuthentication, String message, Bitmap image, final HSPTwitterFeedByUICB callback) {
		Log.i(TAG, "feedByUI()");
		Map<String, String> params = new HashMap<String, String>();
		// Only the message goes in params. The bitmap travels separately through the launcher's
		// picture argument.
		params.put("message", message);
		HSPSnsFeedLauncher.launch(doAuthentication, IDP_CODE, image, params, new HSPUiResHandler() {
			@Override
			public void onReceive(Object handler, HSPResult result, byte[] data) {
				callback.onFeed(result);
			}
		});
	}

	public static void feedByUI(boolean doAuthentication, String message, HSPTwitterFeedByUICB callback) {
		// The cast picks the Bitmap overload over the String one, opening the screen with no
		// picture.
		feedByUI(doAuthentication, message, (Bitmap) null, callback);
	}

	public static void feedByUI(boolean doAuthentication, String message, String imagePath, HSPTwitterFeedByUICB callback) {
		// An undecodable path gives a null bitmap, so the screen opens with text only.
		feedByUI(doAuthentication, message, BitmapFactory.decodeFile(imagePath), callback);
	}

	/**
	 * Drops the held token.
	 */
	public static void logout(final HSPTwitterLogoutCB callback) {
		Log.i(TAG, "logout()");
		// The token is dropped before the callback is queued, and the result is always success.
		getOAuth().unAuth();
		HandlerDelegator.delegateEventHolder(new HSPUiResHandler() {
			@Override
			public void onReceive(Object handler, HSPResult result, byte[] data) {
				callback.onLogout(result);
			}
		}, null, HSPResult.getSuccessResult("SNS"));
	}

	/**
	 * Reads the user of the held token (account/verify_credentials) as a map.
	 */
	public static void verifyAuthentication(final HSPTwitterVerifyAuthenticationCB callback) {
		Log.i(TAG, "verifyAuthentication()");
		// Passes an empty map, so the request has no query parameters.
		api("account/verify_credentials.json", new HashMap<String, String>(), new HSPUiHttpResHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Object request, HSPResult result, int status, Object body) {
				// On success the body is parsed as a JSON object. On failure the map is null.
				callback.onAuthenticationVerify(result.isSuccess() ? (Map<String, Object>) JSONValue.parse((String) body) : null, result);
			}
		});
	}

	public static void requestUserName(String userId, final HSPTwitterRequestUserNameCB callback) {
		Log.i(TAG, "requestUserName(" + userId + ")");
		Map<String, String> params = new HashMap<String, String>();
		// The user is looked up by numeric id, not by screen name.
		params.put("user_id", userId);
		api("users/show.json", params, new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object request, HSPResult result, int status, Object body) {
				callback.onUserNameReceive(result.isSuccess() ? (String) ((Map<?, ?>) JSONValue.parse((String) body)).get("name") : null, result);
			}
		});
	}

	/**
	 * The ids of the users the user follows (friends/ids).
	 */
	public static void requestFriendList(String userId, final HSPTwitterRequestFriendListCB callback) {
		Log.i(TAG, "requestFriendList(" + userId + ")");
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		api("friends/ids.json", params, new HSPUiHttpResHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Object request, HSPResult result, int status, Object body) {
				// json-simple parses JSON integers as Long, so the ids array of the answer is cast
				// to List<Long>. On failure the list is null.
				callback.onFriendListReceive(result.isSuccess() ? (List<Long>) ((Map<?, ?>) JSONValue.parse((String) body)).get("ids") : null, result);
			}
		});
	}

	/**
	 * The users' ids, names and screen names (users/lookup).
	 */
	public static void requestFriendInfos(List<Long> userIds, final HSPTwitterRequestFriendInfosCB callback) {
		Log.i(TAG, "requestFriendInfos(" + userIds + ")");
		Map<String, String> params = new HashMap<String, String>();
		// The ids are joined with commas. For example, [12, 34] becomes user_id=12,34.
		params.put("user_id", TextUtils.join(",", userIds));
		api("users/lookup.json", params, new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object request, HSPResult result, int status, Object body) {
				if (!result.isSuccess()) {
					callback.onFriendInfosReceive(null, null, null, result);
					return;
				}
				List<Long> ids = new ArrayList<Long>();
				List<String> names = new ArrayList<String>();
				List<String> screenNames = new ArrayList<String>();
				// The body is a JSON array of user objects, and each one appends to all three
				// lists. For example, the first user, id 12, lands at index 0 of ids, names and
				// screenNames.
				for (Object user : (List<?>) JSONValue.parse((String) body)) {
					ids.add((Long) ((Map<?, ?>) user).get("id"));
					names.add((String) ((Map<?, ?>) user).get("name"));
					screenNames.add((String) ((Map<?, ?>) user).get("screen_name"));
				}
				callback.onFriendInfosReceive(ids, names, screenNames, result);
			}
		});
	}

	/**
	 * GETs a REST API path, signed with the held token; without one the handler gets 4105.
	 */
	private static void api(final String path, final Map<String, String> params, final HSPUiHttpResHandler handler) {
		// Passes false, so reads never open the login flow. Without a token, the failure goes
		// straight to the caller's handler.
		authorize(false, new HSPUiResHandler() {
			@Override
			public void onReceive(Object h, HSPResult result, byte[] data) {
				if (!result.isSuccess()) {
					HandlerDelegator.delegateEventHolder(handler, null, result);
					return;
				}
				// Builds the path on the API root with params as the query. For example,
				// friends/ids.json with user_id=12.
				getOAuth().useProviderResources(true, new HttpGet(StringUtil.makeRequestURLString(API_URL + path, params)), handler);
			}
		});
	}

	public interface HSPTwitterLoginCB {
		void onLogin(HSPResult result);
	}

	public interface HSPTwitterFeedCB {
		void onFeed(HSPResult result);
	}

	public interface HSPTwitterFeedByUICB {
		void onFeed(HSPResult result);
	}

	public interface HSPTwitterLogoutCB {
		void onLogout(HSPResult result);
	}

	public interface HSPTwitterVerifyAuthenticationCB {
		void onAuthenticationVerify(Map<String, Object> twitterVerifyMap, HSPResult result);
	}

	public interface HSPTwitterRequestUserNameCB {
		void onUserNameReceive(String userName, HSPResult result);
	}

	public interface HSPTwitterRequestFriendListCB {
		void onFriendListReceive(List<Long> friendList, HSPResult result);
	}

	public interface HSPTwitterRequestFriendInfosCB {
		/**
		 * friendInfoList gets the names and serialIdList the screen names, index for index with
		 * userNumberList. All three are null on failure.
		 */
		void onFriendInfosReceive(List<Long> userNumberList, List<String> friendInfoList, List<String> serialIdList, HSPResult result);
	}
}
