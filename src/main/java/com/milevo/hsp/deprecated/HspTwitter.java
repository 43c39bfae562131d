/*
 * Routes a numbered Twitter request from Unity to HSPTwitter and relays each asynchronous answer
 * back under its own event name. hspTwitterCall parses jsonStr into a UnityMessage, reads
 * arguments with typed getters in parameter order, and hands HSPTwitter an anonymous callback that
 * captures handle. Feeds come in three forms: text only, text with a bitmap loaded from a fixed
 * PNG in the app's files directory, and text with a second string. Each form exists both as a
 * direct feed and through feedByUI.
 */
package com.milevo.hsp.deprecated;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.sns.HSPTwitter;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterFeedByUICB;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterFeedCB;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterLoginCB;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterLogoutCB;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterRequestFriendInfosCB;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterRequestFriendListCB;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterRequestUserNameCB;
import com.ixrorio.hsp.sns.HSPTwitter.HSPTwitterVerifyAuthenticationCB;
import com.milevo.hsp.unity.UnityMessage;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.util.List;
import java.util.Map;

public class HspTwitter {

	/**
	 * callbackId 0 through 11 picks an operation. Other values match no case, and nothing is sent
	 * back.
	 */
	public static void hspTwitterCall(int callbackId, final int handle, String jsonStr) {

		UnityMessage m = new UnityMessage();
		m.setMessage(jsonStr);

		switch (callbackId) {
		case 0:
			HSPTwitter.login(m.getBoolValue(), new HSPTwitterLoginCB() {
				public void onLogin(HSPResult result) {
					UnityMessage m = new UnityMessage("onTwitterLogin");
					m.sendMessage(handle, result);
				}
			});
			break;
		case 1:
			HSPTwitter.logout(new HSPTwitterLogoutCB() {
				public void onLogout(HSPResult result) {
					UnityMessage m = new UnityMessage("onTwitterLogout");
					m.sendMessage(handle, result);
				}
			});
			break;
		case 2:
			HSPTwitter.verifyAuthentication(new HSPTwitterVerifyAuthenticationCB() {
				// Only the result is relayed. The verification map the callback receives is not
				// added to the reply.
				public void onAuthenticationVerify(Map<String, Object> twitterVerifyMap, HSPResult result) {
					UnityMessage m = new UnityMessage("onTwitterAuthenticationVerify");
					m.sendMessage(handle, result);
				}
			});
			break;
		case 3:
			HSPTwitter.feed(m.getBoolValue(), m.getStringValue(), new HSPTwitterFeedCB() {
				public void onFeed(HSPResult result) {
					UnityMessage m = new UnityMessage("onTwitterFeed");
					m.sendMessage(handle, result);
				}
			});
			break;
		case 4:
			// The screenshot is read from twitterScreenShot.png in the app's internal files
			// directory, so it must be written there before this call. If opening fails, the stack
			// trace is printed and bitmap stays null. BitmapFactory.decodeStream also returns null
			// for data it cannot decode. feed is called in every one of these cases.
			Bitmap bitmap = null;
			try {
				FileInputStream fis = new FileInputStream(UnityPlayer.currentActivity.getApplicationContext().getFilesDir() + "/" + "twitterScreenShot.png");
				bitmap = BitmapFactory.decodeStream(new BufferedInputStream(fis));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The bool and string getters run after the file read, so a failed load does not
			// change which arguments are taken from the message.
			HSPTwitter.feed(m.getBoolValue(), m.getStringValue(), bitmap, new HSPTwitterFeedCB() {
				public void onFeed(HSPResult result) {
					UnityMessage m = new UnityMessage("onTwitterScreenShotFeed");
					m.sendMessage(handle, result);
				}
			});
			break;
		case 5:
			// This overload takes a second string in place of a bitmap. The reply event name
			// separates it from the text-only and screenshot feeds.
			HSPTwitter.feed(m.getBoolValue(), m.getStringValue(), m.getStringValue(), new HSPTwitterFeedCB() {
				public void onFeed(HSPResult result) {
					UnityMessage m = new UnityMessage("onTwitterImagePathFeed");
					m.sendMessage(handle, result);
				}
			});
			break;
		case 6:
			HSPTwitter.feedByUI(m.getBoolValue(), m.getStringValue(), new HSPTwitterFeedByUICB() {
				public void onFeed(HSPResult result) {
					UnityMessage m = new UnityMessage("onTwitterFeedbyUi");
					m.sendMessage(handle, result);
				}
			});
			break;
		case 7:
			// This is the same load as case 4. It needs a differently named variable because all
			// case labels share one switch scope, and a second bitmap declaration would not
			// compile.
			Bitmap bitmap2 = null;
			try {
				FileInputStream fis = new FileInputStream(UnityPlayer.currentActivity.getApplicationContext().getFilesDir() + "/" + "twitterScreenShot.png");
				bitmap2 = BitmapFactory.decodeStream(new BufferedInputStream(fis));
			} catch (Exception e) {
				e.printStackTrace();
			}
			HSPTwitter.feedByUI(m.getBoolValue(), m.getStringValue(), bitmap2, new HSPTwitterFeedByUICB() {
				public void onFeed(HSPResult result) {
					UnityMessage m = new UnityMessage("onTwitterScreenShotFeedbyUi");
					m.sendMessage(handle, result);
				}
			});
			break;
		case 8:
			HSPTwitter.feedByUI(m.getBoolValue(), m.getStringValue(), m.getStringValue(), new HSPTwitterFeedByUICB() {
				public void onFeed(HSPResult result) {
					UnityMessage m = new UnityMessage("onTwitterImagePathFeedbyUi");
					m.sendMessage(handle, result);
				}
			});
			break;
		case 9:
			// requestUserName and requestFriendList each take one string from the message. The
			// received name is appended as a string, and the friend list is appended as longs.
			HSPTwitter.requestUserName(m.getStringValue(), new HSPTwitterRequestUserNameCB() {
				public void onUserNameReceive(String nuserName, HSPResult result) {
					UnityMessage m = new UnityMessage("onTwitterUserNameLoad");
					m.addStringValue(nuserName);
					m.sendMessage(handle, result);
				}
			});
			break;
		case 10:
			HSPTwitter.requestFriendList(m.getStringValue(), new HSPTwitterRequestFriendListCB() {
				public void onFriendListReceive(List<Long> nfriendList, HSPResult result) {
					UnityMessage m = new UnityMessage("onTwitterFriendListLoad");
					m.addLongList(nfriendList);
					m.sendMessage(handle, result);
				}
			});
			break;
		case 11:
			// The reply appends three lists in a fixed order: user numbers, then friend infos,
			// then serial ids. The receiver gets them in that order.
			HSPTwitter.requestFriendInfos(m.getLongList(), new HSPTwitterRequestFriendInfosCB() {
				public void onFriendInfosReceive(List<Long> nuserNumberList, List<String> nfriendInfoList, List<String> nserialId, HSPResult result) {
					UnityMessage m = new UnityMessage("onTwitterFriendInfosLoad");
					m.addLongList(nuserNumberList);
					m.addStringList(nfriendInfoList);
					m.addStringList(nserialId);
					m.sendMessage(handle, result);
				}
			});
			break;
		}
	}
}
