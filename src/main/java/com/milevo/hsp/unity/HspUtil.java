/*
 * Bridges calls from Unity to the HSP SDK: hspUtilCall dispatches asynchronous operations by
 * integer function code, and hspUtilGet answers synchronous queries with a string. Arguments
 * arrive as one UnityMessage text that each case reads front to back, so the order of getter calls
 * must match the order in which Unity wrote the values. SDK callbacks build a new UnityMessage
 * named after a Unity-side method, put the caller's objectHandle in front and send it back. Some
 * cases send at once; others use sendMessage, which queues while the HSP core is offline. Cases
 * 10, 11, 15, 24 and 25 send no reply, and an unknown code does nothing.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPBip.HSPNeloLogLevel;
import com.ixrorio.hsp.HSPBip.HSPReportConnectedInfoCB;
import com.ixrorio.hsp.HSPBip.HSPReportGameMetaInfoCB;
import com.ixrorio.hsp.HSPBip.HSPReportInflowStepCB;
import com.ixrorio.hsp.HSPMessage;
import com.ixrorio.hsp.HSPMessage.HSPAlertAdPushAgreementCB;
import com.ixrorio.hsp.HSPMessage.HSPSendPushNotificationCB;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.HSPUtil.HSPAddressBookInfosCB;
import com.ixrorio.hsp.HSPUtil.HSPAddressBookInfosCountCB;
import com.ixrorio.hsp.HSPUtil.HSPAgeRequirement;
import com.ixrorio.hsp.HSPUtil.HSPAlertViewWithAgeRequirementCB;
import com.ixrorio.hsp.HSPUtil.HSPAlertViewWithToastTermsCB;
import com.ixrorio.hsp.HSPUtil.HSPIxrorioCheckUserAuthValidCB;
import com.ixrorio.hsp.HSPUtil.HSPJogaResult;
import com.ixrorio.hsp.HSPUtil.HSPJogaWebViewCB;
import com.ixrorio.hsp.HSPUtil.HSPMyPhoneNumberCB;
import com.ixrorio.hsp.HSPUtil.HSPPhoneNumberCB;
import com.ixrorio.hsp.HSPUtil.HSPRegisterPhoneNumberCB;
import com.ixrorio.hsp.HSPUtil.HSPShowTermsViewCB;
import com.ixrorio.hsp.HSPUtil.HSPToastCheckUserAuthValidCB;
import com.ixrorio.hsp.HSPUtil.HSPUserAuthValidType;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.HSPWebClient.HSPWebClientCB;
import com.ixrorio.hsp.util.PermissionsUtil;
import com.ixrorio.hsp.util.PermissionsUtil.HSPPermissionCB;
import com.ixrorio.hsp.util.contact.AddressBookPersonalInfo;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.Locale;

public class HspUtil {
	/**
	 * Maps the integer level sent from Unity onto the SDK enum: 0 debug, 1 info, 2 warn, 3 error
	 * and 4 fatal; for example 7 or -1 reaches the final return.
	 */
	private static HSPNeloLogLevel convertToNeloLogLevel(int neloLogLevel) {
		if(neloLogLevel == 0)
			return HSPNeloLogLevel.HSP_NELOLOGLEVEL_DEBUG;
		else if(neloLogLevel == 1)
			return HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO;
		else if(neloLogLevel == 2)
			return HSPNeloLogLevel.HSP_NELOLOGLEVEL_WARN;
		else if(neloLogLevel == 3)
			return HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR;
		else if(neloLogLevel == 4)
			return HSPNeloLogLevel.HSP_NELOLOGLEVEL_FATAL;

		// 정의되어 있지 않은 레벨이라면 ERROR 로 간주
		return HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR;
	}
	
	/**
	 * objectHandle is final so every anonymous callback below can capture it and echo it as the
	 * first field of its reply.
	 */
	public static void hspUtilCall(int functionCode, final int objectHandle, final String message) {
		// Parsed once up front; each getter deletes what it reads, so a case must read its
		// arguments exactly once and in the order Unity wrote them.
		final UnityMessage receivedMessage = new UnityMessage();
		receivedMessage.setMessage(message);
		switch (functionCode) {
		case 2: /* alertViewWithAgeRequirement */
			// Shows the alert on the current Unity activity; the reply carries only the age
			// requirement's integer value and is sent at once with no result fields.
			HSPUtil.alertViewWithAgeRequirement(
					UnityPlayer.currentActivity,
					new HSPAlertViewWithAgeRequirementCB() {
						@Override
						public void onCheckResult(HSPAgeRequirement ageRequirement) {
							UnityMessage newMessage = new UnityMessage("onAgeRequirementCheck");
							newMessage.addIntValue(ageRequirement.getVal());
							newMessage.sendInstantMessage(objectHandle, null);
						}
					});
			break;
		case 3: /* jogaWebView */
			HSPUtil.jogaWebView(new HSPJogaWebViewCB() {
				@Override
				public void onResult(HSPJogaResult result) {
					// Any result other than the three listed, including null, is reported as -1;
					// for example HSP_JOGA_CANCELED becomes 1.
					int jogaResultVal = -1;
					if (result == HSPJogaResult.HSP_JOGA_AGREE)
						jogaResultVal = 0;
					else if (result == HSPJogaResult.HSP_JOGA_CANCELED)
						jogaResultVal = 1;
					else if (result == HSPJogaResult.HSP_JOGA_ALREADY_AGREED)
						jogaResultVal = 2;
					UnityMessage newMessage = new UnityMessage("onJogaWebviewCheck");
					newMessage.addIntValue(jogaResultVal);
					newMessage.sendInstantMessage(objectHandle, null);
				}
			});
			break;
		case 4: /* alertViewWithToastTerms */
			HSPUtil.alertViewWithToastTerms(UnityPlayer.currentActivity, new HSPAlertViewWithToastTermsCB() {
				@Override
				public void onCheckResult(Boolean isUserAgreed) {
					UnityMessage newMessage = new UnityMessage("onToastTermsCheck");
					newMessage.addBoolValue(isUserAgreed);
					newMessage.sendInstantMessage(objectHandle, null);
				}
			});
			break;
		case 5: /* getAddressBookInfos */
			// Java evaluates arguments left to right, so the first int read becomes the first
			// parameter and the second int read becomes the second.
			HSPUtil.getAddressBookInfos(receivedMessage.getIntValue(), receivedMessage.getIntValue(),
					new HSPAddressBookInfosCB() {
						@Override
						public void onReceive(List<AddressBookPersonalInfo> addressBooks, HSPResult result) {
							UnityMessage newMessage = new UnityMessage("onGetAddressBookInfos");
							// The reply is the handle, a count, a name and phone string per entry,
							// then the result fields; two contacts give a count of 2 followed by
							// four length-prefixed strings. A null list is sent as count 0, so
							// Unity still reads a valid count.
							if (addressBooks != null) {
								newMessage.addIntValue(addressBooks.size());
								for (AddressBookPersonalInfo addressBook : addressBooks) {
									newMessage.addStringValue(addressBook.getName());
									newMessage.addStringValue(addressBook.getPhoneNo());
								}
							} else {
								newMessage.addIntValue(0);
							}
							newMessage.sendMessage(objectHandle, result);
						}
					});
			break;
		case 6: /* checkIxrorioUserAuthValid */
			HSPUtil.checkIxrorioUserAuthValid(new HSPIxrorioCheckUserAuthValidCB() {
				@Override
				public void onCheckResult(HSPResult result, String authValidUrl, boolean isStatic) {
					// The reply is the URL string, then the isStatic flag, then the result fields;
					// case 7 builds the same layout under a different method name.
					UnityMessage newMessage = new UnityMessage("onIxrorioUserAuthValid");
					newMessage.addStringValue(authValidUrl);
					newMessage.addBoolValue(isStatic);
					newMessage.sendMessage(objectHandle, result);
				}
			});
			break;
		case 7: /* checkToastUserAuthValid */
			HSPUtil.checkToastUserAuthValid(new HSPToastCheckUserAuthValidCB() {
				@Override
				public void onCheckResult(HSPResult result, String authValidUrl, boolean isStatic) {
					UnityMessage newMessage = new UnityMessage("onToastUserAuthValid");
					newMessage.addStringValue(authValidUrl);
					newMessage.addBoolValue(isStatic);
					newMessage.sendMessage(objectHandle, result);
				}
			});
			break;
		case 8: /* sendPushNotification */
			// Reads a long, then a string, then a map (a count followed by key and value strings),
			// in argument order.
			HSPMessage.sendPushNotification(
					receivedMessage.getLongValue(), 
					receivedMessage.getStringValue(),
					receivedMessage.getMap(),
					new HSPSendPushNotificationCB() {
						@Override
						public void onPushNotificationSend(HSPResult result) {
							UnityMessage newMessage = new UnityMessage("onPushNotificationSend");
							newMessage.sendMessage(objectHandle, result);
						}
					});
			break;
		case 9: {/* setPushNotification */
			// Runs synchronously: the boolean from setPushNotification becomes either a success
			// result or a fixed error code under the MASHUP domain, sent with only the handle as
			// payload.
			boolean useMashUp = receivedMessage.getBoolValue();
			HSPResult result = null;
			if (HSPMessage.setPushNotification(useMashUp)) {
				result = HSPResult.getSuccessResult("MASHUP");
			} else {
				result = HSPResult.getResult("MASHUP", 61441);
			}
			UnityMessage newMessage = new UnityMessage("onPushNotificationSet");
			newMessage.sendMessage(objectHandle, result);
			break;
		}
		case 10: /* reportGameLogData */
			// No callback is passed, so Unity receives no reply for cases 10 and 11.
			HSPBip.reportGameLogData(receivedMessage.getStringValue(), receivedMessage.getMap());
			break;
		case 11: /* reportLog */
			HSPBip.reportLog(receivedMessage.getStringValue(), receivedMessage.getStringValue());
			break;
		case 12: /* getMyPhoneNumber */
			HSPUtil.getMyPhoneNumber(new HSPMyPhoneNumberCB() {
				@Override
				public void onReceive(String phoneNumber, HSPResult result) {
					UnityMessage newMessage = new UnityMessage("onGetMyPhoneNumber");
					newMessage.addStringValue(phoneNumber);
					newMessage.sendMessage(objectHandle, result);
				}
			});
			break;
		case 13: /* registerMyPhoneNumber */
			HSPUtil.registerMyPhoneNumber(new HSPRegisterPhoneNumberCB() {
				@Override
				public void onReceive(HSPResult result) {
					// Cases 13, 14 and 29 all reply to onCompleted, so only the echoed handle
					// tells which request finished.
					UnityMessage newMessage = new UnityMessage("onCompleted");
					newMessage.sendMessage(objectHandle, result);
				}
			});
			break;
		case 14: /* showDevicePossessionWebView */
			// Reuses the register-phone callback type, so the reply layout matches case 13.
			HSPUtil.showDevicePossessionWebView(new HSPRegisterPhoneNumberCB() {
				@Override
				public void onReceive(HSPResult result) {
					UnityMessage newMessage = new UnityMessage("onCompleted");
					newMessage.sendMessage(objectHandle, result);
				}
			});
			break;
		case 15: /* sendSMSToPhoneNumber */
			// Reads two strings in order and sends no reply.
			HSPUtil.sendSMSToPhoneNumber(receivedMessage.getStringValue(), receivedMessage.getStringValue());
			break;
		case 16: /* getAddressBookInfosCount */
			HSPUtil.getAddressBookInfosCount(new HSPAddressBookInfosCountCB() {
				@Override
				public void onReceive(int count, HSPResult result) {
					UnityMessage newMessage = new UnityMessage("onGetAddressBookInfosCount");
					newMessage.addIntValue(count);
					newMessage.sendMessage(objectHandle, result);
				}
			});
			break;
		case 17: /* getRegisteredPhoneNumberByMemberNo */
			HSPUtil.getRegisteredPhoneNumberByMemberNo(receivedMessage.getLongValue(), new HSPPhoneNumberCB() {
				@Override
				public void onReceive(String phoneNumber, HSPResult result) {
					UnityMessage newMessage = new UnityMessage("onGetRegisteredPhoneNumberByMemberNo");
					newMessage.addStringValue(phoneNumber);
					newMessage.sendMessage(objectHandle, result);
				}
			});
			break;
		case 20: /* HSPWebClient process */
			// The reply is the result string, then the hspResult fields; a null result string goes
			// out as an empty string of length 0.
			HSPWebClient.process(receivedMessage.getStringValue(), new HSPWebClientCB() {
				@Override
				public void onResult(String result, HSPResult hspResult) {
					UnityMessage newMessage = new UnityMessage("onWebClientProcess");
					newMessage.addStringValue(result);
					newMessage.sendMessage(objectHandle, hspResult);
				}
			});
			break;
		case 21: /* reportGameMetaInfo */
			HSPBip.reportGameMetaInfo(receivedMessage.getStringValue(), receivedMessage.getMap(), new HSPReportGameMetaInfoCB() {
				@Override
				public void onGameMetaInfoReport(HSPResult result) {
					UnityMessage newMessage = new UnityMessage("onGameMetaInfoReport");
					newMessage.sendMessage(objectHandle, result);
				}
			});
			break;
		case 22: /* reportInflowStep */
			HSPBip.reportInflowStep(receivedMessage.getIntValue(), new HSPReportInflowStepCB() {
				@Override
				public void onInflowStepReport(HSPResult result) {
					UnityMessage newMessage = new UnityMessage("onInflowStepReport");
					newMessage.sendMessage(objectHandle, result);
				}
			});
			break;
		case 23: /* reportConnectedInfo */
			HSPBip.reportConnectedInfo(new HSPReportConnectedInfoCB() {
				@Override
				public void onConnectedInfoReport(HSPResult result) {
					UnityMessage newMessage = new UnityMessage("onConnectedInfoReport");
					newMessage.sendMessage(objectHandle, result);
				}
			});
			break;
		case 24: /* reportNeloLog */
			// Reads the level int first, then four strings, in parameter order; an undefined level
			// such as 9 is reported as ERROR.
			HSPBip.reportNeloLog(
					convertToNeloLogLevel(receivedMessage.getIntValue()),
					receivedMessage.getStringValue(),
					receivedMessage.getStringValue(),
					receivedMessage.getStringValue(),
					receivedMessage.getStringValue());
			break;
		case 25: /* reportNeloStabilityIndex */
			// Uses the same level conversion as case 24, followed by only two strings.
			HSPBip.reportNeloStabilityIndex(
					convertToNeloLogLevel(receivedMessage.getIntValue()),
					receivedMessage.getStringValue(),
					receivedMessage.getStringValue());
			break;
		case 26: /* alertAdPushAgreement */
            // Cases 26, 27 and 28 all reply to onAdPushAgreement with the ad and night flags
            // followed by the result fields.
            HSPMessage.alertAdPushAgreement(
                    UnityPlayer.currentActivity,
					new HSPAlertAdPushAgreementCB() {
						public void onCheckResult(Boolean isUserAgreedToAd, Boolean isUserAgreedToNight, HSPResult result) {
							UnityMessage newMessage = new UnityMessage("onAdPushAgreement");
							newMessage.addBoolValue(isUserAgreedToAd);
							newMessage.addBoolValue(isUserAgreedToNight);
							newMessage.sendMessage(objectHandle, result);
						}
					});
        	break;
		case 27: { /* setAdPushAgreement */
			// Three booleans are read in this order before the call; the third goes to the SDK but
			// is not in the reply, which carries only the two flags the callback reports.
			final boolean isUserAgreedToAd = receivedMessage.getBoolValue();
			final boolean isUserAgreedToNight = receivedMessage.getBoolValue();
			final boolean isUserAgreedToReceivedBlockedAdMessagies = receivedMessage.getBoolValue();
			HSPMessage.setAdPushAgreement(UnityPlayer.currentActivity, 
					isUserAgreedToAd,
					isUserAgreedToNight,
					isUserAgreedToReceivedBlockedAdMessagies,
                    new HSPAlertAdPushAgreementCB() {
						public void onCheckResult(Boolean isUserAgreedToAd, Boolean isUserAgreedToNight, HSPResult result) {
							UnityMessage newMessage = new UnityMessage("onAdPushAgreement");
							newMessage.addBoolValue(isUserAgreedToAd);
							newMessage.addBoolValue(isUserAgreedToNight);
							newMessage.sendMessage(objectHandle, result);
						}
					});
			break;
		}
		case 28: /* getAdPushAgreement */
			HSPMessage.getAdPushAgreement(new HSPAlertAdPushAgreementCB() {
				public void onCheckResult(Boolean isUserAgreedToAd, Boolean isUserAgreedToNight, HSPResult result) {
					UnityMessage newMessage = new UnityMessage("onAdPushAgreement");
					newMessage.addBoolValue(isUserAgreedToAd);
					newMessage.addBoolValue(isUserAgreedToNight);
					newMessage.sendMessage(objectHandle, result);
				}
			});
			break;
		case 29: /* requestPermissions */
			// Reads a count-prefixed list of permission strings. Unlike most result-bearing cases,
			// the reply is sent at once with the result fields appended.
			PermissionsUtil.requestPermissions(
					receivedMessage.getStringList(),
					new HSPPermissionCB() {
						@Override
						public void onReceive(HSPResult result) {
							UnityMessage newMessage = new UnityMessage("onCompleted");
							newMessage.sendInstantMessage(objectHandle, result);
						}
					});
			break;
        case 30: { /* HSPUtil showTermsView */
            // The mandatory flag is the only argument; the reply carries one bool and no result
            // fields.
            final boolean isMandatory = receivedMessage.getBoolValue();
            HSPUtil.showTermsView(UnityPlayer.currentActivity, isMandatory, new HSPShowTermsViewCB() {
                @Override
                public void onCheckResult(Boolean isUserAgreed) {
                    UnityMessage newMessage = new UnityMessage("onShowTermsView");
                    newMessage.addBoolValue(isUserAgreed);
                    newMessage.sendInstantMessage(objectHandle, null);
                }
            });
            break;
        }
		}
	}

	/**
	 * Boolean answers are rendered by String.valueOf as "true" or "false", and an unknown
	 * functionCode returns null. Only cases 7, 20 and 21 parse message; the others ignore it.
	 */
	public static String hspUtilGet(int functionCode, String message) {
		String result = null;
		switch (functionCode) {
		case 0: /* getHSPVersion */
			result = HSPUtil.getHSPVersion();
			break;
		case 1: /* getUniqueDeviceID */
			result = HSPUtil.getUniqueDeviceID();
			break;
		case 2: /* getLocale */
			// Uses the JVM default locale rather than the SDK, in Locale.toString form such as
			// en_US.
			result = Locale.getDefault().toString();
			break;
		case 3: /* getCountryCode */
			result = HSPUtil.getCountryCode();
			break;
		case 4: /* getCarrierName */
			result = HSPUtil.getCarrierName();
			break;
		case 5: /* getCarrierCode */
			result = HSPUtil.getCarrierCode();
			break;
		case 6: /* ixrorioAuthValidUrl */
			result = HSPUtil.ixrorioUserAuthValidUrl();
			break;
		case 7: /* toastUserAuthValidUrl */
			UnityMessage receivedMessage = new UnityMessage();
			receivedMessage.setMessage(message);
			String authKey = receivedMessage.getStringValue();
			HSPUserAuthValidType type = HSPUserAuthValidType.HSP_TOAST_REAUTH_TYPE;
			// The key is compared ignoring case, so "tp" also selects the payment type; any other
			// key keeps the default reauth type.
			if (authKey.equalsIgnoreCase("TP")) {/* 결제 재인증 URL일 경우*/
				type = HSPUserAuthValidType.HSP_TOAST_REAUTH_PAYMENT_TYPE;
			}
			result = HSPUtil.toastUserAuthValidUrl(type);
			break;
		case 8: /* isEnablePushNotification */
			result = String.valueOf(HSPMessage.isEnablePushNotification());
			break;
		case 9: /* isLaunchFromPush */
			// Inspects the intent that started the current Unity activity.
			result = String.valueOf(HSPUtil.isLaunchFromPush(UnityPlayer.currentActivity.getIntent()));
			break;
		case 20: /* isSupportedURI */
			UnityMessage uriMessage = new UnityMessage();
			uriMessage.setMessage(message);
			result = String.valueOf(HSPWebClient.isSupportedURI(uriMessage.getStringValue()));
			break;
		case 21: { /* checkPermissions */
			UnityMessage permissionsMessage = new UnityMessage();
			permissionsMessage.setMessage(message);
			// Parses a count-prefixed list as in case 29 and returns the check result as "true" or
			// "false".
			result = String.valueOf(PermissionsUtil.checkPermissions(permissionsMessage.getStringList()));
			break;
		}
		}
		return result;
	}
}
