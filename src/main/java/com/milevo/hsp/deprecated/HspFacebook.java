/*
 * Bridges Unity script calls to the HSPFacebook SDK. hspFBCall takes a function number, a handle
 * and a packed message, and unpacks the arguments in sequence. It then starts the matching
 * asynchronous SDK request. When that request's callback fires, the result goes back through
 * UnityMessage under a fixed event name, with the same handle so the caller can match the reply to
 * its request. hspFBGet is synchronous: it resolves an integer id through ObjectManager and
 * returns one field of a Facebook profile or OAuth record as text. The id returned by hspFBGet
 * case 3 is the input its OAuth cases expect.
 */
package com.milevo.hsp.deprecated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.oauth.HSPOAuth20;
import com.ixrorio.hsp.sns.HSPFacebook;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookFeedByUICB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookFeedCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookLoginCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookLogoutCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookQueryHSPMemberNosCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookRequestUserNameCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookSendAppRequestCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookUploadImageByUICB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookUploadImageCB;
import com.ixrorio.hsp.sns.HSPFacebook.HSPFacebookVerifyAuthenticationCB;
import com.ixrorio.hsp.sns.HSPFacebookProfile;
import com.milevo.hsp.unity.ObjectManager;
import com.milevo.hsp.unity.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

public class HspFacebook {
	/**
	 * funcNo selects the operation. The values in msg are taken by successive get calls, so each
	 * case must read them in exactly the order they were packed; one mismatch shifts every later
	 * field. handle is captured by each callback and passed back unchanged. An unknown funcNo does
	 * nothing, and no reply is ever sent for it.
	 */
	public static void hspFBCall(int funcNo, final int handle, String msg) {
		UnityMessage unityMsg = new UnityMessage();
		unityMsg.setMessage(msg);

		switch(funcNo) {
		case 0:
			// When a payload carries isFRestrictEnabled, it is the first field (cases 0 and 3 to
			// 8). The variable is declared once and reassigned in later cases, because all cases
			// of a switch share one scope.
			boolean isFRestrictEnabled = unityMsg.getBoolValue();
			HSPFacebook.login(isFRestrictEnabled, new HSPFacebookLoginCB() {
				@Override
				public void onLogin(HSPResult result) {
					UnityMessage unityMsg = new UnityMessage("onFBLogin");
					unityMsg.sendMessage(handle, result);
				}
			});		
			break;
		case 1:
			HSPFacebook.logout(new HSPFacebookLogoutCB() {
				@Override
				public void onLogout(HSPResult result) {
					UnityMessage unityMsg = new UnityMessage("onFBLogout");
					unityMsg.sendMessage(handle, result);
				}
			});
			break;
		case 2:
			// The map given to the callback is not forwarded; Unity receives only the result.
			HSPFacebook.verifyAuthentication(new HSPFacebookVerifyAuthenticationCB() {
				@Override
				public void onAuthenticationVerify(Map<String, Object> map, HSPResult result) {
					UnityMessage unityMsg = new UnityMessage("onFBAuthenticationVerify");
					unityMsg.sendMessage(handle, result);
				}
			});
			break;
		case 3:
			isFRestrictEnabled = unityMsg.getBoolValue();
			// After the flag, the feed fields come in this order: photo URL, name, description,
			// action name, action link, extra text.
			String profilePhotoUrl = unityMsg.getStringValue();
			String name = unityMsg.getStringValue();
			String description = unityMsg.getStringValue();
			String actionName = unityMsg.getStringValue();
			String actionLink = unityMsg.getStringValue();
			String additionalPlainText = unityMsg.getStringValue();
			HSPFacebook.feed(isFRestrictEnabled, profilePhotoUrl, name, description, actionName, actionLink, additionalPlainText,
					new HSPFacebookFeedCB() {
						@Override
						public void onFeed(HSPResult result) {
							UnityMessage unityMsg = new UnityMessage("onFBFeed");
							unityMsg.sendMessage(handle, result);
						}
					});
			break;
		case 4:
			isFRestrictEnabled = unityMsg.getBoolValue();
			String text = unityMsg.getStringValue();
			// The image is not sent from Unity. It is read from facebookScreenShot.png in the
			// app's internal files directory, so that file must already exist. If opening or
			// decoding fails, the exception is only printed and bitmap stays null. decodeStream
			// also yields null for data it cannot decode. In either case the upload is still
			// requested with the null bitmap.
			Bitmap bitmap = null;
		    try {
		        FileInputStream in = new FileInputStream(UnityPlayer.currentActivity.getApplicationContext().getFilesDir()+"/facebookScreenShot.png");
		        BufferedInputStream buf = new BufferedInputStream(in);
		        bitmap = BitmapFactory.decodeStream(buf);

		    } catch (Exception e) {
		        e.printStackTrace();
		    }
			HSPFacebook.uploadImage(isFRestrictEnabled, text, bitmap,
					new HSPFacebookUploadImageCB() {
						@Override
						public void onImageUpload(HSPResult result) {
							UnityMessage unityMsg = new UnityMessage("onFBScreenShotUpload");
							unityMsg.sendMessage(handle, result);

						}
					});
			break;
		case 5:
			isFRestrictEnabled = unityMsg.getBoolValue();
			text = unityMsg.getStringValue();
			// Unlike case 4, the image reaches the SDK as a path taken from the message.
			String imagePath = unityMsg.getStringValue();
			HSPFacebook.uploadImage(isFRestrictEnabled, text, imagePath,
					new HSPFacebookUploadImageCB() {
						@Override
						public void onImageUpload(HSPResult result) {
							UnityMessage unityMsg = new UnityMessage("onFBImagePathUpload");
							unityMsg.sendMessage(handle, result);
						}
					});
			break;
		case 6:
			// This is the dialog-based feed. After the flag, the fields are message, name, link,
			// caption, description and type.
			isFRestrictEnabled = unityMsg.getBoolValue();
			String message = unityMsg.getStringValue();
			String name1 = unityMsg.getStringValue();
			String link = unityMsg.getStringValue();
			String caption = unityMsg.getStringValue();
			String description1 = unityMsg.getStringValue();
			String type = unityMsg.getStringValue();
			HSPFacebook.feedByUI(isFRestrictEnabled, message, name1, link, caption, description1, type,
					new HSPFacebookFeedByUICB() {
						@Override
						public void onFeed(HSPResult result) {
							UnityMessage unityMsg = new UnityMessage("onFBFeedbyUi");
							unityMsg.sendMessage(handle, result);
						}
					});
			break;
		case 7:
			isFRestrictEnabled = unityMsg.getBoolValue();
			text = unityMsg.getStringValue();
			// The screenshot is loaded the same way as in case 4, but the upload goes through the
			// SDK's UI variant and replies under a different event name.
			bitmap = null;
		    try {
		        FileInputStream in = new FileInputStream(UnityPlayer.currentActivity.getApplicationContext().getFilesDir()+"/facebookScreenShot.png");
		        BufferedInputStream buf = new BufferedInputStream(in);
		        bitmap = BitmapFactory.decodeStream(buf);

		    } catch (Exception e) {
		        e.printStackTrace();
		    }
			HSPFacebook.uploadImageByUI(isFRestrictEnabled, text, bitmap,
					new HSPFacebookUploadImageByUICB() {
						@Override
						public void onImageUpload(HSPResult result) {
							UnityMessage unityMsg = new UnityMessage("onFBScreenShotbyUiUpload");
							unityMsg.sendMessage(handle, result);
						}
					});
			break;
		case 8:
			isFRestrictEnabled = unityMsg.getBoolValue();
			text = unityMsg.getStringValue();
			imagePath = unityMsg.getStringValue();
			HSPFacebook.uploadImageByUI(isFRestrictEnabled, text, imagePath,
					new HSPFacebookUploadImageByUICB() {
						@Override
						public void onImageUpload(HSPResult result) {
							UnityMessage unityMsg = new UnityMessage("onFBImagePathbyUiUpload");
							unityMsg.sendMessage(handle, result);
						}
					});
			break;
		case 9:
			// The single string argument is passed to requestUserName. The received name is
			// appended to the reply before it is sent.
			HSPFacebook.requestUserName(unityMsg.getStringValue(),
					new HSPFacebookRequestUserNameCB() {
						@Override
						public void onUserNameReceive(String userName, HSPResult result) {
							UnityMessage unityMsg = new UnityMessage("onFBUserNameLoad");
							unityMsg.addStringValue(userName);
							unityMsg.sendMessage(handle, result);
						}
					});
			break;
		case 10:
			// Takes a list of strings from the message and replies with the returned profiles as
			// an object list.
			HSPFacebook.queryHSPMemberNos(unityMsg.getStringList(), 
					new HSPFacebookQueryHSPMemberNosCB() {
						@Override
						public void onHSPMemberNosReceive(List<HSPFacebookProfile> profiles, HSPResult result) {
							UnityMessage unityMsg = new UnityMessage("onFBMemberNosLoad");
							unityMsg.addObjectList(profiles);
							unityMsg.sendMessage(handle, result);
						}
					});
			break;
		case 11:
			// Java evaluates arguments left to right, so the string list must come before the
			// string in the packed message.
			HSPFacebook.sendAppRequest(unityMsg.getStringList(), unityMsg.getStringValue(), new HSPFacebookSendAppRequestCB() {
				@Override
				public void onAppRequestSend(HSPResult result) {
					UnityMessage unityMsg = new UnityMessage("onFBAppRequestSend");
					unityMsg.sendMessage(handle, result);
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns text, or null for an unknown funcNo. For the profile and OAuth cases, the first int
	 * in msg must be an ObjectManager id of an object of the cast type. Otherwise the cast throws
	 * ClassCastException. If the lookup yields null, calling the getter throws
	 * NullPointerException.
	 */
	public static String hspFBGet(int funcNo, String msg) {
		UnityMessage unityMsg = new UnityMessage();
		unityMsg.setMessage(msg);
		Object obj = null;
		
		switch(funcNo) {
		case 0:
			// Cases 0 to 2 read a profile's Facebook id, member number and friend flag. Numbers
			// and booleans become text through String.valueOf, so true becomes "true".
			obj = ObjectManager.getObject(unityMsg.getIntValue());
			msg = ((HSPFacebookProfile)obj).getFacebookId();
			break;
		case 1:
			obj = ObjectManager.getObject(unityMsg.getIntValue());
			msg = String.valueOf(((HSPFacebookProfile)obj).getMemberNo());
			break;
		case 2:
			obj = ObjectManager.getObject(unityMsg.getIntValue());
			msg = String.valueOf(((HSPFacebookProfile)obj).isMyFriend());
			break;
		case 3:
			// Registers the current OAuth record and returns its new id as text, which cases 4 to
			// 8 take as input. "-1" signals that no OAuth info is available.
			HSPOAuth20 oAuth = HSPFacebook.getOAuthInfo();
			if (oAuth != null) {
				msg = String.valueOf(ObjectManager.addObject(oAuth));
			} else {
				msg = "-1";
			}
			break;
		case 4:
			obj = ObjectManager.getObject(unityMsg.getIntValue());
			msg = String.valueOf(((HSPOAuth20)obj).getServiceProvider());
			break;
		case 5:
			obj = ObjectManager.getObject(unityMsg.getIntValue());
			msg = ((HSPOAuth20)obj).getConsumerKey();
			break;
		case 6:
			obj = ObjectManager.getObject(unityMsg.getIntValue());
			msg = ((HSPOAuth20)obj).getConsumerSecret();
			break;
		case 7:
			obj = ObjectManager.getObject(unityMsg.getIntValue());
			msg = String.valueOf(((HSPOAuth20)obj).hasAccessToken());
			break;
		case 8:
			obj = ObjectManager.getObject(unityMsg.getIntValue());
			msg = ((HSPOAuth20)obj).getAccessToken();
			break;
		default:
			msg = null;
			break;
		}
		return msg;
	}
}
