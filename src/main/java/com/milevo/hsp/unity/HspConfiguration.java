/*
 * Relays Unity-side configuration reads and writes onto the SDK configuration object for the
 * current Unity activity. hspConfigCall decodes its argument from a UnityMessage string and
 * applies it through a setter chosen by apiId. hspConfigGet calls the getter for the same id and
 * returns the result as a string. Neither method keeps state of its own; each fetches the
 * configuration instance on every call.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPConfiguration;
import com.unity3d.player.UnityPlayer;

public class HspConfiguration {
	
	/**
	 * Each case reads its value with the getter that matches the setter's parameter type, so the
	 * sender must encode a string, long or bool to match. An apiId with no case, such as 5, falls
	 * through the switch and changes nothing.
	 */
	public static void hspConfigCall(int apiId, String strMessage) {
		HSPConfiguration config = HSPConfiguration.getInstance(UnityPlayer.currentActivity);
		UnityMessage message = new UnityMessage();
		message.setMessage(strMessage);
		switch(apiId) {
		case 0: { // setLaunchingZone
			String launchingZone = message.getStringValue();
			config.setLaunchingZone(launchingZone);
			break;
		}
		case 1: { // setDebugLevel
			String debugLevel = message.getStringValue();
			config.setDebugLevel(debugLevel);
			break;
		}
		case 2: { // setMarketCode
			String marketCode = message.getStringValue();
			config.setMarketCode(marketCode);
			break;
		}
		case 3: { // setTimeoutTCP
			long timeout = message.getLongValue();
			config.setTimeoutTCP(timeout);
			break;
		}
		case 4: { // setTimeoutHTTP
			long timeout = message.getLongValue();
			config.setTimeoutHTTP(timeout);
			break;
		}
		case 6: { // setShowUiVersionCheck
			boolean showUi = message.getBoolValue();
			config.setShowUiVersionCheck(showUi);
			break;
		}
		case 7: { // setShowUiMaintenance
			boolean showUi = message.getBoolValue();
			config.setShowUiMaintenance(showUi);
			break;
		}
		case 8: { // setIsUsePush
			boolean isUsePush = message.getBoolValue();
			config.setIsUsePush(isUsePush);
			break;
		}
		case 9: { // setWebviewHardwareAccelerate
			boolean isAccelerate = message.getBoolValue();
			config.setWebviewHardwareAccelerate(isAccelerate);
			break;
		}
		case 10: { // setConfigurationItem
			// The key is read first and the value second, so the sender must add them to the
			// message in that order.
			String key = message.getStringValue();
			String value = message.getStringValue();
			config.setConfigurationItem(key, value);
			break;
		}
		}
	}
	
	/**
	 * Numbers and flags come back through String.valueOf, so a TCP timeout of 30 returns "30" and
	 * a flag returns "true" or "false". strReturn stays null for an apiId with no case. For case
	 * 10, strKey is used as the raw key and is not decoded through UnityMessage.
	 */
	public static String hspConfigGet(int apiId, String strKey) {
		HSPConfiguration config = HSPConfiguration.getInstance(UnityPlayer.currentActivity);
		String strReturn = null;
		switch(apiId) {
		case 0: { // getLaunchingZone
			String launchingZone = config.getLaunchingZone();
			strReturn = launchingZone;
			break;
		}
		case 1: { // getDebugLevel
			String debugLevel = config.getDebugLevel();
			strReturn = debugLevel;
			break;
		}
		case 2: { // getMarketCode
			String marketCode = config.getMarketCode();
			strReturn = marketCode;
			break;
		}
		case 3: { // getTimeoutTCP
			long timeout = config.getTimeoutTCP();
			strReturn = String.valueOf(timeout);
			break;
		}
		case 4: { // getTimeoutHTTP
			long timeout = config.getTimeoutHTTP();
			strReturn = String.valueOf(timeout);
			break;
		}
		case 5: { // isShowUiVersionCheck
			boolean showUi = config.isShowUiVersionCheck();
			strReturn = String.valueOf(showUi);
			break;
		}
		case 6: { // isShowUiVersionCheck
			boolean showUi = config.isShowUiVersionCheck();
			strReturn = String.valueOf(showUi);
			break;
		}
		case 7: { // isShowUiMaintenance
			boolean showUi = config.isShowUiMaintenance();
			strReturn = String.valueOf(showUi);
			break;
		}
		case 8: { // isUsePush
			boolean isUsePush = config.isUsePush();
			strReturn = String.valueOf(isUsePush);
			break;
		}
		case 9: { // isWebviewHardwareAccelerate
			boolean isAccelerate = config.isWebviewHardwareAccelerate();
			strReturn = String.valueOf(isAccelerate);
			break;
		}
		case 10: { // getConfigurationItem
			String value = config.getConfigurationItem(strKey);
			strReturn = value;
			break;
		}
		}
		return strReturn;
	}
}
