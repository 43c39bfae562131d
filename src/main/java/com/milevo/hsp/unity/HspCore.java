/*
 * Bridges Unity calls to the HSP core SDK and forwards SDK results and events back to Unity as
 * UnityMessage objects. hspCoreCall starts asynchronous operations chosen by apiId and decodes
 * their arguments from the message string; each callback builds a named message and sends it with
 * the caller's handle. hspCoreGet answers synchronous queries as strings. Its case 0 records the
 * Unity game object name, creates the SDK instance and registers the global listeners in
 * setEventListener. Those listeners send handle-less messages for login, profile, message, push
 * and UI events.
 */
package com.milevo.hsp.unity;

import android.graphics.Bitmap;
import android.util.Base64;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPCore.HSPAfterLoginListener;
import com.ixrorio.hsp.HSPCore.HSPAfterLogoutListener;
import com.ixrorio.hsp.HSPCore.HSPAfterMappingToAccountListener;
import com.ixrorio.hsp.HSPCore.HSPAfterResetAccountListener;
import com.ixrorio.hsp.HSPCore.HSPBeforeLoginListener;
import com.ixrorio.hsp.HSPCore.HSPBeforeLogoutListener;
import com.ixrorio.hsp.HSPCore.HSPBeforeMappingToAccountListener;
import com.ixrorio.hsp.HSPCore.HSPBeforeResetAccountListener;
import com.ixrorio.hsp.HSPCore.HSPLoginCB;
import com.ixrorio.hsp.HSPCore.HSPLogoutCB;
import com.ixrorio.hsp.HSPCore.HSPReMappingAndMemberNoCB;
import com.ixrorio.hsp.HSPCore.HSPRequestChangeGuestMemberNoCB;
import com.ixrorio.hsp.HSPCore.HSPRequestMappingToAccountCB;
import com.ixrorio.hsp.HSPCore.HSPRequestServerUTCCB;
import com.ixrorio.hsp.HSPCore.HSPResetAccountCB;
import com.ixrorio.hsp.HSPCore.HSPResumeCB;
import com.ixrorio.hsp.HSPCore.HSPShortTermTicketCB;
import com.ixrorio.hsp.HSPCore.HSPSuspendCB;
import com.ixrorio.hsp.HSPCore.HSPTransferkeyCB;
import com.ixrorio.hsp.HSPCore.HSPWithdrawAccountCB;
import com.ixrorio.hsp.HSPDetailedProfile.HSPGender;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPMyProfile;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPServiceProperties.HSPLoadServicePropertiesCB;
import com.ixrorio.hsp.HSPServiceProperties.HSPServerName;
import com.ixrorio.hsp.HSPServiceProperties.HSPWebName;
import com.ixrorio.hsp.ui.HSPUiLauncher;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class HspCore {

	/**
	 * handle is final because every anonymous callback captures it and passes it back unchanged
	 * with the reply. strMessage is decoded once into message, and each case reads its arguments
	 * in the order the sender wrote them. An unknown apiId starts nothing, so no reply is sent.
	 */
	public static void hspCoreCall(int apiId, final int handle, String strMessage) {
		UnityMessage message = new UnityMessage();
		message.setMessage(strMessage);
		switch(apiId) {
		case 0: { // login with keep-login flag
			boolean isKeepLogin = message.getBoolValue();
			HSPCore.getInstance().login(UnityPlayer.currentActivity, isKeepLogin, new HSPLoginCB() {
				@Override
				public void onLogin(HSPResult result, boolean isLogin) {
					// The inner message shadows the outer one. Its fields go out as isLogin, login
					// type as an int, member number, then ticket, and the receiver must read them
					// in that order. Login type, member number and ticket are read from the SDK
					// when the callback runs; the callback does not supply them.
					UnityMessage message = new UnityMessage("onLogin");
					message.addBoolValue(isLogin);
					message.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
					message.addLongValue(HSPCore.getInstance().getMemberNo());
					message.addStringValue(HSPCore.getInstance().getTicket());
					message.sendInstantMessage(handle, result);
				}
			});
			break;
		}
		case 1: { // login with provider
			int loginType = message.getIntValue();
			// Util maps the int from Unity to an HSPOAuthProvider before the login starts.
			HSPOAuthProvider providerType = new Util().convertToProviderType(loginType);
			HSPCore.getInstance().login(UnityPlayer.currentActivity, providerType, new HSPLoginCB() {
				
				@Override
				public void onLogin(HSPResult result, boolean isLogin) {
					UnityMessage message = new UnityMessage("onLogin");
					message.addBoolValue(isLogin);
					message.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
					message.addLongValue(HSPCore.getInstance().getMemberNo());
					message.addStringValue(HSPCore.getInstance().getTicket());
					message.sendInstantMessage(handle, result);
				}
			});
			break;
		}
		case 2: { // logout
			HSPCore.getInstance().logout(new HSPLogoutCB() {

				@Override
				public void onLogout(HSPResult result) {
					// Logout, suspend, reset and withdraw replies carry only the result under
					// their own event name.
					new UnityMessage("onLogout").sendMessage(handle, result);
				}
			});
			break;
		}
		case 3: { // suspend
			HSPCore.getInstance().suspend(new HSPSuspendCB() {

				@Override
				public void onSuspend(HSPResult result) {
					new UnityMessage("onSuspend").sendMessage(handle, result);
				}
			});
			break;
		}
		case 4: { // resetAccount
			HSPCore.getInstance().resetAccount(new HSPResetAccountCB() {
				
				@Override
				public void onAccountReset(HSPResult result) {
					new UnityMessage("onAccountReset").sendMessage(handle, result);
				}
			});
			break;
		}
		case 5: { // withdrawAccount
			HSPCore.getInstance().withdrawAccount(new HSPWithdrawAccountCB() {
				
				@Override
				public void onAccountWithdraw(HSPResult result) {
					new UnityMessage("onAccountWithdraw").sendMessage(handle, result);
				}
			});
			break;
		}
		case 6: { // requestMappingToAccount
			HSPCore.getInstance().requestMappingToAccount(new HSPRequestMappingToAccountCB() {
				
				@Override
				public void onIdpIDMap(HSPResult result) {
					// Uses the onLogin field order without the leading flag: login type, member
					// number, ticket.
					UnityMessage message = new UnityMessage("onMappingToAccount");
					message.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
					message.addLongValue(HSPCore.getInstance().getMemberNo());
					message.addStringValue(HSPCore.getInstance().getTicket());
					message.sendMessage(handle, result);
				}
			});
			break;
		}
		case 7: { // requestMappingToAccount with mapping type
			int appID = message.getIntValue();
			HSPMappingType appType = new Util().convertToMappingType(appID);
			HSPCore.getInstance().requestMappingToAccount(appType, new HSPRequestMappingToAccountCB() {

				@Override
				public void onIdpIDMap(HSPResult result) {
					// The payload matches case 6 but is sent under the name onAccountMapping, so
					// the two mapping calls reach Unity under different handler names.
					UnityMessage message = new UnityMessage("onAccountMapping");
					message.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
					message.addLongValue(HSPCore.getInstance().getMemberNo());
					message.addStringValue(HSPCore.getInstance().getTicket());
					message.sendMessage(handle, result);
				}
			});
			break;
		}
		case 8: { // requestMappingToAccount with mapping type and keep-login flag
			// The mapping type id is read before the keep-login flag, so the sender must write
			// them in that order.
			int appID = message.getIntValue();
			HSPMappingType appType = new Util().convertToMappingType(appID);
			boolean isKeepLogin = message.getBoolValue();
			HSPCore.getInstance().requestMappingToAccount(appType, isKeepLogin, new HSPReMappingAndMemberNoCB() {

				@Override
				public void onIdpIDMap(HSPResult result, long memberNo) {
					// memberNo from the callback goes first, followed by the member number read
					// from the SDK. The message therefore carries two long values that the
					// receiver can tell apart only by position.
					UnityMessage message = new UnityMessage("onAccountRemapping");
					message.addLongValue(memberNo);
					message.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
					message.addLongValue(HSPCore.getInstance().getMemberNo());
					message.addStringValue(HSPCore.getInstance().getTicket());
					message.sendMessage(handle, result);
				}
			});
			break;
		}
		case 9: { // requestServerUTC
			HSPCore.getInstance().requestServerUTC(new HSPRequestServerUTCCB() {

				@Override
				public void onServerUTCReceive(Date date, HSPResult result) {
					// A null date leaves an empty string, so Unity still receives
					// onServerUtcReceive with the result and must handle the empty value.
					String strDate = "";
					if(date != null) {
						// Formatted in UTC, so a date at 2024-01-02 03:04:05 UTC
						// becomes "20240102030405".
						SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
						sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
						strDate = sdf.format(date);
					}
					UnityMessage message = new UnityMessage("onServerUtcReceive");
					message.addStringValue(strDate);
					message.sendMessage(handle, result);
				}
			});
			break;
		}
		case 10: { // requestChangeGuestMemberNo
			HSPCore.getInstance().requestChangeGuestMemberNo(new HSPRequestChangeGuestMemberNoCB() {

				@Override
				public void onChangeGuestMemberNo(HSPResult result) {
					UnityMessage message = new UnityMessage("onGuestMemberNoChange");
					// Carries the member number and ticket read from the SDK after the change,
					// with no login type.
					message.addLongValue(HSPCore.getInstance().getMemberNo());
					message.addStringValue(HSPCore.getInstance().getTicket());
					message.sendMessage(handle, result);
				}
			});
			break;
		}
		case 11: { // getShortTermTicket
			HSPCore.getInstance().getShortTermTicket(new HSPShortTermTicketCB() {

				@Override
				public void onReturnResult(HSPResult result, String shortTermTicket, String expiredTime) {
					// Only the ticket is forwarded; expiredTime from the callback is not put into
					// the message.
					UnityMessage message = new UnityMessage("onShortTermTicketLoad");
					message.addStringValue(shortTermTicket);
					message.sendMessage(handle, result);
				}
			});
			break;
		}
		case 12: { // getTransferkey
			HSPCore.getInstance().getTransferkey(new HSPTransferkeyCB() {
				
				@Override
				public void onTransferkeyResult(HSPResult result, String transerKey) {
					UnityMessage message = new UnityMessage("onTransferKey");
					message.addStringValue(transerKey);
					message.sendMessage(handle, result);
				}
			});
			break;
		}
		case 13: { // transferAccount
			// The key is read from the message before the call and passed as the second argument.
			// The onCompleted reply carries only the result, not the key the callback receives.
			String transferKey = message.getStringValue();
			HSPCore.getInstance().transferAccount(new HSPTransferkeyCB() {
				
				@Override
				public void onTransferkeyResult(HSPResult result, String transerKey) {
					new UnityMessage("onCompleted").sendMessage(handle, result);
				}
			}, transferKey);
			break;
		}
		case 14: { // loadServiceProperties
			HSPCore.getInstance().getServiceProperties().loadServiceProperties(new HSPLoadServicePropertiesCB() {
				
				@Override
				public void onServicePropertiesLoad(HSPResult result) {
					new UnityMessage("onServicePropertiesLoad").sendMessage(handle, result);
				}
			});
			break;
		}
		case 15: { // login with provider token
			// Here the provider arrives as a string, unlike case 1, which sends an int id. The
			// rest of the message is read as a map of token fields.
			String provider = message.getStringValue();
			Map<String, String> tokenMap = message.getMap();
			if(tokenMap.containsKey("accessToken")) {
				tokenMap.put("accessToken", tokenMap.get("accessToken"));
			} else if(tokenMap.containsKey("code")) {
				tokenMap.put("code", tokenMap.get("code"));
			}
			HSPCore.getInstance().login(UnityPlayer.currentActivity, provider, tokenMap, new HSPLoginCB() {
				@Override
				public void onLogin(HSPResult result, boolean isLogin) {
					UnityMessage message = new UnityMessage("onLogin");
					message.addBoolValue(isLogin);
					message.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
					message.addLongValue(HSPCore.getInstance().getMemberNo());
					message.addStringValue(HSPCore.getInstance().getTicket());
					message.sendInstantMessage(handle, result);
				}
			});
			break;
		}
		case 16: { // requestMappingToAccount with provider token
			// Arguments are read as mapping type string, keep-login flag, then the token map. The
			// reply uses the same onAccountRemapping layout as case 8.
			String appType = message.getStringValue();
			boolean isKeepLogin = message.getBoolValue();
			Map<String, String> tokenMap = message.getMap();
			if(tokenMap.containsKey("accessToken")) {
				tokenMap.put("accessToken", tokenMap.get("accessToken"));
			} else if(tokenMap.containsKey("code")) {
				tokenMap.put("code", tokenMap.get("code"));
			}
			HSPCore.getInstance().requestMappingToAccount(appType, isKeepLogin, tokenMap, new HSPReMappingAndMemberNoCB() {

				@Override
				public void onIdpIDMap(HSPResult result, long memberNo) {
					UnityMessage message = new UnityMessage("onAccountRemapping");
					message.addLongValue(memberNo);
					message.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
					message.addLongValue(HSPCore.getInstance().getMemberNo());
					message.addStringValue(HSPCore.getInstance().getTicket());
					message.sendMessage(handle, result);
				}
			});
			break;
		}
		case 17: { // resume
			// resume reports through the same onLogin message and field layout as a login, so
			// Unity can handle both with one handler.
			HSPCore.getInstance().resume(UnityPlayer.currentActivity, new HSPResumeCB() {
				@Override
				public void onLogin(HSPResult result, boolean isLogin) {
					UnityMessage message = new UnityMessage("onLogin");
					message.addBoolValue(isLogin);
					message.addIntValue(Util.convertLoginTypeToInt(HSPCore.getInstance().loginType()));
					message.addLongValue(HSPCore.getInstance().getMemberNo());
					message.addStringValue(HSPCore.getInstance().getTicket());
					message.sendInstantMessage(handle, result);
				}
			});
			break;
		}
		}
	}
	
	/**
	 * Only case 0 and the id-based lookups in cases 3 and 4 decode strMessage; the other cases
	 * ignore it. strReturn stays null for an unknown apiId or when the SDK getter returns null.
	 */
	public static String hspCoreGet(int apiId, String strMessage) {
		String strReturn = null;
		switch(apiId) {
		case 0: { // createInstance
			UnityMessage message = new UnityMessage();
			message.setMessage(strMessage);
			// Fields are read as zone type, game code, client key, then game object name, so the
			// sender must write them in that order.
			int zoneType = message.getIntValue();
			String gameCode = message.getStringValue();
			String clientKey = message.getStringValue();
			String gameObjectName = message.getStringValue();
			// If setGameObjectName returns false, neither the SDK instance nor the listeners are
			// created and "false" is returned. Otherwise the listeners are registered right after
			// createInstance whatever isCreated holds. In that case the returned string reports
			// only whether the instance was created.
			if(HspUnity.setGameObjectName(gameObjectName)) {
				boolean isCreated = HSPCore.createInstance(UnityPlayer.currentActivity, zoneType, gameCode, clientKey);
				setEventListener();
				strReturn = String.valueOf(isCreated);
			} else {
				strReturn = String.valueOf(false);
			}
			break;
		}
		case 1: { // getState
			// Util turns the SDK state into the string returned to Unity.
			strReturn = new Util().convertHSPStateToString(HSPCore.getInstance().getState());
			break;
		}
		case 2: { // getOAuthAccessToken
			String accessToken = HSPCore.getInstance().getOAuthAccessToken();
			strReturn = accessToken;
			break;
		}
		case 3: { // getWebURL
			UnityMessage message = new UnityMessage();
			message.setMessage(strMessage);
			int webNameID = message.getIntValue();
			// Util maps the numeric id to an HSPWebName before the lookup; case 4 does the same
			// with HSPServerName.
			HSPWebName webName = new Util().convertToLncWebName(webNameID); 
			String webURL = HSPCore.getInstance().getServiceProperties().getWebURL(webName);
			strReturn = webURL;
			break;
		}
		case 4: { // getServerAddress
			UnityMessage message = new UnityMessage();
			message.setMessage(strMessage);
			int serverNameID = message.getIntValue();
			HSPServerName lncServerName = (new Util()).convertToServerName(serverNameID);
			String server = HSPCore.getInstance().getServiceProperties().getServerAddress(lncServerName);
			strReturn = server;
			break;
		}
		case 5: { // getLaunchingState
			strReturn = new Util().convertLncStateToString(HSPCore.getInstance().getServiceProperties().getLaunchingState());
			break;
		}
		case 6: { // getMaxRankingSize
			int maxRankingSize = HSPCore.getInstance().getServiceProperties().getMaxRankingSize();
			strReturn = String.valueOf(maxRankingSize);
			break;
		}
		case 7: { // whether service properties are loaded
			// Only presence is checked: a map of any size gives "true", and null gives "false".
			Object map = HSPCore.getInstance().getServiceProperties().getServicePropertiesMap();
			if(map == null)
				strReturn = String.valueOf(false);
			else
				strReturn = String.valueOf(true);
			break;
		}
		}
		return strReturn;
	}
	
	/**
	 * Registers one listener for each SDK event source. Each listener turns its event into a
	 * UnityMessage sent without a handle, because these events are not replies to a Unity request.
	 * It is called only from hspCoreGet case 0, after createInstance.
	 */
	private static void setEventListener() {
		HSPCore.getInstance().addAfterLoginListener(new HSPAfterLoginListener() {

			@Override
			public void onAfterLogin() {
				// The event is sent to Unity before the waiting callbacks, so Unity sees
				// onAfterLogin first.
				new UnityMessage("onAfterLogin").sendMessage();
				// Online again: hand Unity what waited while offline.
				CallbackManager.getInstance().callWaitingCallbacks();
			}
		});
		
		HSPCore.getInstance().addAfterLogoutListener(new HSPAfterLogoutListener() {

			@Override
			public void onAfterLogout() {
				new UnityMessage("onAfterLogout").sendMessage();
			}
		});
		
		HSPCore.getInstance().addAfterResetAccountListener(new HSPAfterResetAccountListener() {

			@Override
			public void onAfterResetAccount() {
				new UnityMessage("onAfterResetAccount").sendMessage();
			}
		});
		
		HSPCore.getInstance().addAfterMappingToAccountListener(new HSPAfterMappingToAccountListener() {

			@Override
			public void onAfterMappingToAccount() {
				new UnityMessage("onAfterMappingToAccount").sendMessage();
			}
		});
		
		HSPCore.getInstance().addBeforeLoginListener(new HSPBeforeLoginListener() {

			@Override
			public void onBeforeLogin() {
				new UnityMessage("onBeforeLogin").sendMessage();
			}
		});
		
		HSPCore.getInstance().addBeforeLogoutListener(new HSPBeforeLogoutListener() {

			@Override
			public void onBeforeLogout() {
				new UnityMessage("onBeforeLogout").sendMessage();
			}
		});
		
		HSPCore.getInstance().addBeforeResetAccountListener(new HSPBeforeResetAccountListener() {
			@Override
			public void onBeforeResetAccount() {
				new UnityMessage("onBeforeResetAccount").sendMessage();
			}
		});
		
		HSPCore.getInstance().addBeforeMappingToAccountListener(new HSPBeforeMappingToAccountListener() {

			@Override
			public void onBeforeMappingToAccount() {
				new UnityMessage("onBeforeMappingToAccount").sendMessage();
			}
		});
		
		HSPMessage.addMessageReceiveListener(new HSPMessage.HSPReceiveMessageListener() {

			@Override
			public void onMessageReceive(HSPMessage message) {
				// The HSPMessage object is stored in ObjectManager, and only the int id returned
				// by addObject is sent to Unity.
				int objectId = ObjectManager.addObject(message);
				UnityMessage unityMessage = new UnityMessage("onMessageReceive");
				unityMessage.addIntValue(objectId);
				unityMessage.sendMessage();
			}
		});
		
		HSPMessage.addPacketReceiveListener(new HSPMessage.HSPReceivePacketListener() {

			@Override
			public void onPacketReceive(int mainType, int subType, long memberNo, byte[] packet) {
				UnityMessage message = new UnityMessage("onPacketReceive");
				message.addIntValue(mainType);
				message.addIntValue(subType);
				message.addLongValue(memberNo);
				// The raw bytes are sent as Base64 text with DEFAULT flags, which insert line
				// breaks into long output; the receiver must decode the text back to bytes.
				message.addStringValue(Base64.encodeToString(packet, Base64.DEFAULT));
				message.sendMessage();
			}
		});
		
		HSPMessage.addPushNotificationReceiveListener(new HSPMessage.HSPReceivePushNotificationListener() {

			@Override
			public void onPushNotificationReceive(Map<String, Object> packet) {
				UnityMessage message = new UnityMessage("onPushNotificationReceive");
				// The count goes first and covers only non-null String values, matching the
				// key/value pairs written below. For example, {title="Hi", badge=3, body=null}
				// gives count 1 followed by "title", "Hi".
				int count = 0;
				for(Map.Entry<String, Object> e : packet.entrySet()) {
					if(e.getValue() != null) {
						if(e.getValue() instanceof String) {
							count++;
						}
					}
				}
				message.addIntValue(count);
				for(Map.Entry<String, Object> e : packet.entrySet()) {
					String key = e.getKey();
					Object value = e.getValue();
					if(value != null) {
						if(value instanceof String) {
							message.addStringValue(key);
							message.addStringValue((String)value);
						}
					}
				}
				message.sendMessage();
			}
		});
		
		HSPMyProfile.addMyProfileChangeListener(new HSPMyProfile.HSPChangeMyProfileListener() {
			
			@Override
			public void onMyProfileUseAddressBookChange(boolean isUse) {
				UnityMessage message = new UnityMessage("onMyProfileUseAddressBookChange");
				message.addBoolValue(isUse);
				message.sendMessage();
			}
			
			@Override
			public void onMyProfileTodayWordsChange(String todayWords) {
				UnityMessage message = new UnityMessage("onMyProfileTodayWordsChange");
				message.addStringValue(todayWords);
				message.sendMessage();
			}
			
			@Override
			public void onMyProfilePhoneNoChange(String phoneNo) {
				UnityMessage message = new UnityMessage("onMyProfilePhoneNoChange");
				message.addStringValue(phoneNo);
				message.sendMessage();
			}
			
			@Override
			public void onMyProfileNicknameChange(String nickname) {
				UnityMessage message = new UnityMessage("onMyProfileNicknameChange");
				message.addStringValue(nickname);
				message.sendMessage();
			}
			
			@Override
			public void onMyProfileImageChange(Bitmap bitmap) {
				// Only the event name is sent; the bitmap is not passed to Unity.
				new UnityMessage("onMyProfileImageChange").sendMessage();
			}
			
			@Override
			public void onMyProfileIdpIDChange() {
				new UnityMessage("onMyProfileIdpIdChange").sendMessage();
			}
			
			@Override
			public void onMyProfileGenderChange(HSPGender gender) {
				// Male becomes 1, female becomes 2, and any other value, including null, stays 0.
				int genderId = 0;
				if(gender == HSPGender.HSP_GENDER_MALE) {
					genderId = 1;
				} else if(gender == HSPGender.HSP_GENDER_FEMALE) {
					genderId = 2;
				}
				UnityMessage message = new UnityMessage("onMyProfileGenderChange");
				message.addIntValue(genderId);
				message.sendMessage();
			}
			
			@Override
			public void onMyProfileGameUserDataChange(String gameUserData) {
				UnityMessage message = new UnityMessage("onMyProfileGameUserDataChange");
				message.addStringValue(gameUserData);
				message.sendMessage();
			}
			
			@Override
			public void onMyProfileExposeOnlineChange(boolean isExposed) {
				UnityMessage message = new UnityMessage("onMyProfileExposeOnlineChange");
				message.addBoolValue(isExposed);
				message.sendMessage();
			}
			
			@Override
			public void onMyProfileExposeIdpIDChange() {
				new UnityMessage("onMyProfileExposeIdpIdChange").sendMessage();
			}
			
			@Override
			public void onMyProfileExposeGenderChange(boolean isExposed) {
				UnityMessage message = new UnityMessage("onMyProfileExposeGenderChange");
				message.addBoolValue(isExposed);
				message.sendMessage();
			}
			
			@Override
			public void onMyProfileExposeAgeChange(boolean isExposed) {
				UnityMessage message = new UnityMessage("onMyProfileExposeAgeChange");
				message.addBoolValue(isExposed);
				message.sendMessage();
			}
			
			@Override
			public void onMyProfileBirthDateChange(int birthDate) {
				UnityMessage message = new UnityMessage("onMyProfileBirthDateChange");
				message.addIntValue(birthDate);
				message.sendMessage();
			}
			
			@Override
			public void onMyProfileAllPropertiesChange() {
				new UnityMessage("onMyProfileAllPropertiesChange").sendMessage();
			}
		});
		
		HSPUiLauncher.getInstance().addUiEventListener(new HSPUiLauncher.HSPUiEventListener() {
			
			// Interaction and rotate events are received but send no message to Unity.
			@Override
			public void onUserInteraction() {
			}
			
			@Override
			public void onShow() {
				new UnityMessage("onUiShow").sendMessage();
			}
			
			@Override
			public void onRotate(int rotateMode) {
			}
			
			@Override
			public void onHide() {
				new UnityMessage("onUiHide").sendMessage();
			}
			
			@Override
			public void onClose() {
				new UnityMessage("onUiClose").sendMessage();
			}
		});
	}
}
