/*
 * Static calls that log in to Facebook, post feeds and photos, read Graph data, send app requests
 * and map Facebook ids to platform members all share one lazily built HSPOAuth20Service. Most of
 * them first go through authorize, which succeeds with a held token, runs the OAuth flow, or
 * fails; only after success do they build an Apache HTTP request carrying the token as
 * access_token and pass it to useProviderResources. The ByUI variants instead hand their fields to
 * HSPSnsFeedLauncher, whose screen does the sending. queryHSPMemberNos chains a mashup request
 * with a following-members query and merges the two answers into profiles.
 */
package com.ixrorio.hsp.sns;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPSocial;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.core.HSPResHandler;
import com.ixrorio.hsp.core.HSPServiceDomain;
import com.ixrorio.hsp.core.HSPUiHttpResHandler;
import com.ixrorio.hsp.core.HSPUiResHandler;
import com.ixrorio.hsp.core.HandlerDelegator;
import com.ixrorio.hsp.core.MashupMessageUtil;
import com.ixrorio.hsp.oauth.HSPOAuth20;
import com.ixrorio.hsp.oauth.HSPOAuth20Service;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;
import com.ixrorio.hsp.xdr.hsp13.request.ReqGetMemberNoListByOauthIdList;
import com.ixrorio.hsp.xdr.hsp13.response.AnsGetMemberNoListByOauthIdList;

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
	private static final String GRAPH_URL = "https://graph.facebook.com/";
	private static final String SCOPE = "publish_actions";

	/**
	 * Built on first use by getOAuth and never reset here. Login, logout and every request in this
	 * class use this one instance, so the token that login obtains is the one that feed and Graph
	 * calls send.
	 */
	private static HSPOAuth20Service mOAuth = null;

	private HSPFacebook() {
	}

	/**
	 * Synchronized so that two threads racing on the first call cannot build two services with
	 * separate token state. The app id, secret, redirect URL and game-app flag are read from
	 * LncInfoManager only at that first build.
	 */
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
	public static void login(boolean reAuth, final HSPFacebookLoginCB callback) {
		Log.i(TAG, "login(" + reAuth + ")");
		if (reAuth) {
			// Dropping the token first means authorize cannot take the held-token shortcut and
			// must run the authentication again.
			getOAuth().unAuth();
		}
		// Passes true, so login authenticates whenever no token is held. Otherwise it reports
		// success at once.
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
				// The token goes in as a form field, not as a header, and always comes first in
				// the body.
				params.add(new BasicNameValuePair("access_token", getOAuth().getAccessToken()));
				// Each row is a form name and its value. For example, with only message and link
				// set, the form carries access_token, message and link, in that order.
				String[][] fields = { { "message", message }, { "picture", picture }, { "name", name },
						{ "link", link }, { "caption", caption }, { "description", description } };
				for (String[] field : fields) {
					if (field[1] != null) {
						params.add(new BasicNameValuePair(field[0], field[1]));
					}
				}
				HttpPost request = new HttpPost(FEED_URL);
				// UTF-8 form encoding keeps non-ASCII message text intact.
				request.setEntity(new UrlEncodedFormEntity(params, Consts.UTF_8));
				// The response body is ignored; the callback sees only the result.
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
				// A null image leaves this stream empty, so the source part below carries zero
				// bytes.
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				if (image != null) {
					// PNG is lossless, so the quality 100 does not change the output.
					image.compress(Bitmap.CompressFormat.PNG, 100, png);
				}
				// Browser-compatible mode writes parts the way an HTML form upload does.
				MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				// Text parts declare UTF-8 so that non-ASCII captions survive.
				entity.addPart("access_token", new StringBody(getOAuth().getAccessToken(), ContentType.create("text/plain", Consts.UTF_8)));
				if (message != null) {
					entity.addPart("message", new StringBody(message, ContentType.create("text/plain", Consts.UTF_8)));
				}
				// The image is sent as the part named source, with the file name image.png.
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

	/**
	 * Uploads the image file (decoded to a bitmap) as uploadImage does.
	 */
	public static void uploadImage(boolean doAuthentication, String message, String imagePath, HSPFacebookUploadImageCB callback) {
		// BitmapFactory returns null for a path it cannot decode. uploadImage then sends an empty
		// image part instead of failing here.
		uploadImage(doAuthentication, message, BitmapFactory.decodeFile(imagePath), callback);
	}

	/**
	 * Opens the feed screen with the message and the link fields; its send posts them as feed does.
	 */
	public static void feedByUI(boolean doAuthentication, String message, String picture, String name, String link,
			String caption, String description, final HSPFacebookFeedByUICB callback) {
		Log.i(TAG, "feedByUI()");
		// Unlike feed, null fields are not dropped here. All six keys are put, with null values as
		// given, and the screen gets them as URI parameters.
		Map<String, String> params = new HashMap<String, String>();
		params.put("message", message);
		params.put("picture", picture);
		params.put("name", name);
		params.put("link", link);
		params.put("caption", caption);
		params.put("description", description);
		// No bitmap is passed for a link feed; picture travels only as a string in params.
		HSPSnsFeedLauncher.launch(doAuthentication, IDP_CODE, null, params, new HSPUiResHandler() {
			@Override
			public void onReceive(Object handler, HSPResult result, byte[] data) {
				callback.onFeed(result);
			}
		});
	}

	/**
	 * Opens the feed screen with the image and the message; its send uploads them as uploadImage does.
	 */
	public static void uploadImageByUI(boolean doAuthentication, String message, Bitmap image,
			final HSPFacebookUploadImageByUICB callback) {
		Log.i(TAG, "uploadImageByUI()");
		Map<String, String> params = new HashMap<String, String>();
		// Only the message goes in params. The bitmap travels separately through the launcher's
		// picture argument.
		params.put("message", message);
		HSPSnsFeedLauncher.launch(doAuthentication, IDP_CODE, image, params, new HSPUiResHandler() {
			@Override
			public void onReceive(Object handler, HSPResult result, byte[] data) {
				callback.onImageUpload(result);
			}
		});
	}

	public static void uploadImageByUI(boolean doAuthentication, String message, String imagePath,
			HSPFacebookUploadImageByUICB callback) {
		// An undecodable path gives a null bitmap, which opens the screen with no picture.
		uploadImageByUI(doAuthentication, message, BitmapFactory.decodeFile(imagePath), callback);
	}

	/**
	 * Drops the held token.
	 */
	public static void logout(final HSPFacebookLogoutCB callback) {
		Log.i(TAG, "logout()");
		// The token is dropped before the callback is queued, so it is already gone when onLogout
		// runs. The result is always success.
		getOAuth().unAuth();
		HandlerDelegator.delegateEventHolder(new HSPUiResHandler() {
			@Override
			public void onReceive(Object handler, HSPResult result, byte[] data) {
				callback.onLogout(result);
			}
		}, null, HSPResult.getSuccessResult("SNS"));
	}

	/**
	 * Reads the user of the held token (Graph "me") as a map.
	 */
	public static void verifyAuthentication(final HSPFacebookVerifyAuthenticationCB callback) {
		Log.i(TAG, "verifyAuthentication()");
		// The empty map gets access_token added by graph before the URL is built.
		graph("me", new HashMap<String, String>(), new HSPUiHttpResHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onReceive(Object request, HSPResult result, int status, Object body) {
				// On success the body is taken as a String and parsed as a JSON object. On failure
				// the map is null.
				callback.onAuthenticationVerify(result.isSuccess() ? (Map<String, Object>) JSONValue.parse((String) body) : null, result);
			}
		});
	}

	public static void requestUserName(String userId, final HSPFacebookRequestUserNameCB callback) {
		Log.i(TAG, "requestUserName(" + userId + ")");
		Map<String, String> params = new HashMap<String, String>();
		// The request asks for only the name, so the GET goes to the userId path with query
		// fields=name plus access_token.
		params.put("fields", "name");
		graph(userId, params, new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object request, HSPResult result, int status, Object body) {
				// The name is read from the parsed JSON object; a failed result gives a null name.
				callback.onUserNameReceive(result.isSuccess() ? (String) ((Map<?, ?>) JSONValue.parse((String) body)).get("name") : null, result);
			}
		});
	}

	/**
	 * GETs a Graph API path with the held token; without one the handler gets 4105.
	 */
	private static void graph(final String path, final Map<String, String> params, final HSPUiHttpResHandler handler) {
		// Passes false, so a read never opens the login flow. Without a token, the failure result
		// goes straight to the caller's handler.
		authorize(false, new HSPUiResHandler() {
			@Override
			public void onReceive(Object h, HSPResult result, byte[] data) {
				if (!result.isSuccess()) {
					HandlerDelegator.delegateEventHolder(handler, null, result);
					return;
				}
				// The token is put into the map the caller passed, and makeRequestURLString then
				// turns the whole map into the query string.
				params.put("access_token", getOAuth().getAccessToken());
				// Builds the path on the Graph root. For example, path me plus the token gives a
				// GET of me with access_token in the query.
				getOAuth().useProviderResources(new HttpGet(StringUtil.makeRequestURLString(GRAPH_URL + path, params)), handler);
			}
		});
	}

	/**
	 * Sends the message as an app request to each user in turn (Graph "apprequests"); stops at the
	 * first failure.
	 */
	public static void sendAppRequest(final List<String> facebookIds, final String message, final HSPFacebookSendAppRequestCB callback) {
		Log.i(TAG, "sendAppRequest(" + facebookIds + ")");
		// Passes false, so sending app requests never prompts a login.
		authorize(false, new HSPUiResHandler() {
			@Override
			public void onReceive(Object handler, HSPResult result, byte[] data) {
				// An empty list ends here with the authorize success, since postAppRequests reads
				// element 0.
				if (!result.isSuccess() || facebookIds.isEmpty()) {
					callback.onAppRequestSend(result);
				} else {
					postAppRequests(facebookIds, message, callback);
				}
			}
		});
	}

	private static void postAppRequests(final List<String> facebookIds, final String message, final HSPFacebookSendAppRequestCB callback) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("access_token", getOAuth().getAccessToken()));
		params.add(new BasicNameValuePair("message", message));
		// Each call posts to the first id only. For example, ids [a, b, c] give three POSTs in
		// turn: to a, then b, then c.
		HttpPost request = new HttpPost(GRAPH_URL + facebookIds.get(0) + "/apprequests");
		request.setEntity(new UrlEncodedFormEntity(params, Consts.UTF_8));
		getOAuth().useProviderResources(request, new HSPUiHttpResHandler() {
			@Override
			public void onReceive(Object request, HSPResult result, int status, Object body) {
				// After a success, recurses on a subList view of the remaining ids. A failure, or
				// the last id, reports that single result, so a success reaching the callback
				// means every id went through.
				if (result.isSuccess() && facebookIds.size() > 1) {
					postAppRequests(facebookIds.subList(1, facebookIds.size()), message, callback);
				} else {
					callback.onAppRequestSend(result);
				}
			}
		});
	}

	/**
	 * Finds the platform members of the Facebook users (those without one are left out). A
	 * member counts as a friend when the logged-in member follows it.
	 */
	public static void queryHSPMemberNos(final List<String> facebookIds, final HSPFacebookQueryHSPMemberNosCB callback) {
		Log.i(TAG, "queryHSPMemberNos(" + facebookIds + ")");
		ReqGetMemberNoListByOauthIdList req = new ReqGetMemberNoListByOauthIdList();
		// Fills the common mashup header before the request fields are set.
		MashupMessageUtil.makeHeader(req.header);
		req.serviceDomain = HSPServiceDomain.getServiceDomain();
		req.oauthProvider = IDP_CODE;
		req.gameNo = HSPCore.getInstance().getGameNo();
		// The Facebook ids go into the request in the caller's order.
		req.oauthIdList.addAll(facebookIds);
		// The transport result is checked first. A transport success can still carry a non-zero
		// status in the answer header.
		MashupMessageUtil.request(req, new HSPUiResHandler() {
			@Override
			public void onReceive(Object handler, HSPResult result, byte[] payload) {
				if (!result.isSuccess()) {
					callback.onHSPMemberNosReceive(null, result);
					return;
				}
				final AnsGetMemberNoListByOauthIdList ans = new AnsGetMemberNoListByOauthIdList();
				MashupMessageUtil.load(ans, payload);
				if (ans.header.status != 0) {
					// A non-zero answer status is reported under MASHUP with that status as its
					// code.
					callback.onHSPMemberNosReceive(null, HSPResult.getResult("MASHUP", ans.header.status));
					return;
				}
				// The follow list is fetched only after the member numbers have loaded, and both
				// answers are combined in the callback below.
				HSPSocial.queryFollowingMembers(0, 500, new HSPSocial.HSPQueryFollowingMembersCB() {
					@Override
					public void onMembersReceive(List<Long> following, HSPResult result) {
						if (!result.isSuccess()) {
							callback.onHSPMemberNosReceive(null, result);
							return;
						}
						List<HSPFacebookProfile> profiles = new ArrayList<HSPFacebookProfile>();
						// Walks facebookIds, not the answer map, so profiles keep the caller's
						// order and ids with no member number are skipped. For example, ids [x, y]
						// with only y mapped to 7, and 7 followed, give one profile (y, 7, true).
						for (String id : facebookIds) {
							Long memberNo = ans.memberNoMap.get(id);
							if (memberNo != null) {
								profiles.add(new HSPFacebookProfile(id, memberNo, following.contains(memberNo)));
							}
						}
						callback.onHSPMemberNosReceive(profiles, result);
					}
				});
			}
		});
	}

	/**
	 * The OAuth 2.0 session of these calls.
	 */
	public static HSPOAuth20 getOAuthInfo() {
		// Returns the shared service itself, so its token state is the same one these calls use.
		return getOAuth();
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

	public interface HSPFacebookFeedByUICB {
		void onFeed(HSPResult result);
	}

	public interface HSPFacebookUploadImageByUICB {
		void onImageUpload(HSPResult result);
	}

	public interface HSPFacebookLogoutCB {
		void onLogout(HSPResult result);
	}

	public interface HSPFacebookVerifyAuthenticationCB {
		/**
		 * The map is null when the result is a failure.
		 */
		void onAuthenticationVerify(Map<String, Object> map, HSPResult result);
	}

	public interface HSPFacebookRequestUserNameCB {
		/**
		 * userName is null when the result is a failure.
		 */
		void onUserNameReceive(String userName, HSPResult result);
	}

	public interface HSPFacebookSendAppRequestCB {
		/**
		 * A success means every id in the list got its app request.
		 */
		void onAppRequestSend(HSPResult result);
	}

	public interface HSPFacebookQueryHSPMemberNosCB {
		/**
		 * profiles is null on any failure, whether from transport, answer status or the follow
		 * query.
		 */
		void onHSPMemberNosReceive(List<HSPFacebookProfile> profiles, HSPResult result);
	}
}
