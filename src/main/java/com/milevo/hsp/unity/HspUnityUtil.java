/*
 * Exposes the HSP library to a Unity game as static methods that take and return only primitives,
 * strings and arrays. Synchronous calls return a value directly. Asynchronous calls take a
 * handleNum and register a library callback. That callback builds a UnityMessage named after the
 * event, appends the result values in a fixed order, and sends it with the same handleNum plus the
 * HSPResult where the library gives one. HSPGame and HSPGameLog objects are not passed out: the
 * load callbacks store each one with ObjectManager.addObject and send the int it returns, and the
 * per-field getters later resolve that int with ObjectManager.getObject.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPBip;
import com.ixrorio.hsp.HSPGame;
import com.ixrorio.hsp.HSPGameLog;
import com.ixrorio.hsp.HSPResult;
import com.ixrorio.hsp.HSPUtil;
import com.ixrorio.hsp.HSPWebClient;
import com.ixrorio.hsp.util.contact.AddressBookPersonalInfo;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds no state of its own, since everything shared lives in ObjectManager and the library. The
 * methods can be called in any order, except that the object getters need a handle returned by an
 * earlier load.
 */
public class HspUnityUtil {
    public static String hspGetHspSDKVersion() {
        return HSPUtil.getHSPVersion();
    }

    /**
     * The answer arrives later under the event name onCrackedDeviceCheck, carrying one boolean
     * followed by the library result; handleNum is only passed back, so the caller can pair the
     * reply with its request.
     */
    public static void hspCheckCrackedDevice(final int handleNum) {
        HSPUtil.checkCrackedDevice(new HSPUtil.HSPCheckCrackedDeviceCB() {
            public void onCrackedDeviceCheck(boolean isCracked, HSPResult result) {
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onCrackedDeviceCheck");
                msg.addBoolValue(isCracked);
                msg.sendMessage(handleNum, result);
            }
        });
    }

    /**
     * Same reply shape as the cracked-device check: one boolean, then the result, under
     * onCheatingCheck.
     */
    public static void hspCheckCheating(final int handleNum) {
        HSPUtil.checkCheating(new HSPUtil.HSPCheckCheatingCB () {
            @Override
            public void onCheatingCheck(boolean isCheated, HSPResult result) {
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onCheatingCheck");
                msg.addBoolValue(isCheated);
                msg.sendMessage(handleNum, result);
            }
        });
    }

    public static String hspGetUniqueDeviceId(){
        return HSPUtil.getUniqueDeviceID();
    }

    public static String hspGetSystemLanguageCode(){
        // Locale.toString joins language and country with an underscore, giving values such as
        // en_US, or only the language such as en when no country is set, so the value is not
        // always a bare language code.
        return Locale.getDefault().toString();
    }

    public static String hspGetCountryCode(){
        return HSPUtil.getCountryCode();
    }

    public static String hspGetCarrierName(){
        return HSPUtil.getCarrierName();
    }

    public static String hspGetCarrierCode(){
        return HSPUtil.getCarrierCode();
    }

    /**
     * Needs UnityPlayer.currentActivity to host the alert; the reply has no HSPResult, only the
     * int from getVal of the age requirement, sent through the one-argument sendMessage.
     */
    public static void hspAlertViewWithAgeRequirement(final int handleNum){
        HSPUtil.alertViewWithAgeRequirement(UnityPlayer.currentActivity, new HSPUtil.HSPAlertViewWithAgeRequirementCB() {
            @Override
            public void onCheckResult(HSPUtil.HSPAgeRequirement adultResult) {
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onAgeRequirementCheck");
                msg.addIntValue(adultResult.getVal());
                msg.sendMessage(handleNum);
            }
        });
    }

    /**
     * Unlike the alert methods, this passes no activity to the library.
     */
    public static void hspJogaWebView(final int handleNum){
        HSPUtil.jogaWebView(new HSPUtil.HSPJogaWebViewCB() {
            @Override
            public void onResult(HSPUtil.HSPJogaResult resultStatus) {
                // Maps the library enum to ints for the reply: agree 0, canceled 1, already agreed
                // 2; any other value, including null, keeps -1 because every comparison fails.
                int result = -1;
                if (resultStatus == HSPUtil.HSPJogaResult.HSP_JOGA_AGREE) {
                    result = 0;
                } else if (resultStatus == HSPUtil.HSPJogaResult.HSP_JOGA_CANCELED) {
                    result = 1;
                } else if (resultStatus == HSPUtil.HSPJogaResult.HSP_JOGA_ALREADY_AGREED) {
                    result = 2;
                }
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onJogaWebviewCheck");
                msg.addIntValue(result);
                msg.sendMessage(handleNum);
            }
        });
    }

    /**
     * Like the age check, the reply has no HSPResult and is sent with handleNum alone, carrying
     * one boolean under onToastTermsCheck.
     */
    public static void hspAlertViewWithToastTerms(final int handleNum){
        HSPUtil.alertViewWithToastTerms(UnityPlayer.currentActivity, new HSPUtil.HSPAlertViewWithToastTermsCB() {
            @Override
            public void onCheckResult(Boolean agreeTrueFalse) {
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onToastTermsCheck");
                msg.addBoolValue(agreeTrueFalse);
                msg.sendMessage(handleNum);
            }
        });
    }


    public static void hspLoadAddressBookInfos(final int handleNum){
        HSPUtil.queryAddressBookInfos(new HSPUtil.HSPAddressBookInfoCB() {
            @Override
            public void onReceive(List<AddressBookPersonalInfo> addressBookPersonalInfos, HSPResult result) {
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onAddressBookInfosLoad");
                // The reply is a count followed by a name and a phone number for each entry, so
                // two contacts give five values: 2, name1, phone1, name2, phone2. A null list
                // still sends a count of 0, so the reader never expects pairs.
                if (addressBookPersonalInfos != null) {
                    msg.addIntValue(addressBookPersonalInfos.size());
                    for (AddressBookPersonalInfo addressBookPersonalInfo : addressBookPersonalInfos) {
                        msg.addStringValue(addressBookPersonalInfo.getName());
                        msg.addStringValue(addressBookPersonalInfo.getPhoneNo());
                    }

                } else {
                    msg.addIntValue(0);
                }
                msg.sendMessage(handleNum, result);
            }
        });
    }
	
	/**
	 * Returns -1 when the handle does not resolve to an HSPGameLog, whereas hsp_game_getGameNo
	 * falls back to 0 for a handle that is not a game.
	 */
	public static int hspGetGameLogGameNo(int gameLogNum) {
		Object obj = ObjectManager.getObject(gameLogNum);
        return (obj != null && obj instanceof HSPGameLog) ? 
        		((HSPGameLog) obj).getGameNo() : -1;
	}
	
	public static String hspGetGameLogFirstPlayedDate(int gameLogNum) {
 		Object obj = ObjectManager.getObject(gameLogNum);
       if (obj != null && obj instanceof HSPGameLog) {
        	Date date = ((HSPGameLog) obj).getFirstPlayedDate();
        	if (date != null) {
        		// The pattern yields a 14-digit string: four-digit year, then two digits each for
        		// month, day, 24-hour hour, minute and second, in the JVM's default time zone. A
        		// formatter is created on every call, so no SimpleDateFormat instance is shared
        		// between threads. A missing date, or a handle that is not a game log, gives null
        		// rather than an empty string.
        		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        		return f.format(date);
        	}
       }
       return null;
	}
	
	public static String hspGetGameLogLastPlayedDate(int gameLogNum) {
 		Object obj = ObjectManager.getObject(gameLogNum);
       if (obj != null && obj instanceof HSPGameLog) {
        	Date date = ((HSPGameLog) obj).getLastPlayedDate();
        	if (date != null) {
        		// Same format, zone and null rules as the first-played date.
        		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        		return f.format(date);
        	}
       }
       return null;
	}
	
	public static void hspLoadGameLogs(int[] gameNos, long memberNo, final int handleNum) {
		
        // The library takes a List<Integer>, so the int array is boxed element by element; a null
        // gameNos throws NullPointerException here, before any request is made.
        List<Integer> gameArray = new ArrayList<Integer>();
        for (int no : gameNos) {
        	gameArray.add(no);
        }
        
        HSPGameLog.loadGameLogs(gameArray, memberNo, new HSPGameLog.HSPLoadGameLogsCB() {
            public void onGameLogsLoad(List<HSPGameLog> gameLogs, HSPResult result) {
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onGameLogsLoad");
                if (gameLogs != null) {
                    // The reply is a count followed by one ObjectManager handle per log, in list
                    // order; those handles are the ints the hspGetGameLog getters accept.
                    msg.addIntValue(gameLogs.size());
                    for (HSPGameLog gameLog : gameLogs) {
                        msg.addIntValue(ObjectManager.addObject(gameLog));
                    }

                } else {
                    msg.addIntValue(0);
                }
                msg.sendMessage(handleNum, result);
            }
        });
	}
	
	public static void hspReportGameLogData(String logType, String[] keys, String[] values) {
		
        Map<String, String> data = new HashMap<String, String>();
        // Keys and values are paired by index. A values array shorter than keys throws
        // ArrayIndexOutOfBoundsException, and extra values are ignored. A repeated key keeps the
        // last value: keys {a, a} with values {1, 2} send a=2.
        for (int i=0; i<keys.length; i++) {
        	data.put(keys[i], values[i]);
        }
		
		HSPBip.reportGameLogData(logType, data);
	}
	
	public static void hspReportGameMetaInfo(String type, String[] keys, String[] values, final int handleNum) {
		
        // Builds the map with the same index pairing and the same failure cases as
        // hspReportGameLogData; the reply under onGameMetaInfoReport then carries only the result.
        Map<String, String> data = new HashMap<String, String>();
        for (int i=0; i<keys.length; i++) {
        	data.put(keys[i], values[i]);
        }
		
		HSPBip.reportGameMetaInfo(type, data, new HSPBip.HSPReportGameMetaInfoCB() {
			
			@Override
			public void onGameMetaInfoReport(HSPResult result) {
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onGameMetaInfoReport");
                msg.sendMessage(handleNum, result);
			}
		});
	}
	
	public static void hspReportInflowStep(int step, final int handleNum) {
		
		// The reply holds no values besides the result, under onInflowStepReport.
		HSPBip.reportInflowStep(step, new HSPBip.HSPReportInflowStepCB() {
			
			@Override
			public void onInflowStepReport(HSPResult result) {
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onInflowStepReport");
                msg.sendMessage(handleNum, result);
			}
		});
	}
	
	public static void hspReportConnectedInfo(final int handleNum) {
		
		// As with the other report calls that take a handle, the reply carries only the result.
		HSPBip.reportConnectedInfo(new HSPBip.HSPReportConnectedInfoCB() {
			
			@Override
			public void onConnectedInfoReport(HSPResult result) {
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onConnectedInfoReport");
                msg.sendMessage(handleNum, result);
			}
		});
	}
	
	public static void hspReportNeloStabilityIndex(int neloLogLevelValue, String stability_code, String errorCode) {
		
		// Level conversion goes through getNeloLogLevel, so an unknown int is reported at ERROR
		// rather than rejected.
		HSPBip.HSPNeloLogLevel level = getNeloLogLevel(neloLogLevelValue);
		HSPBip.reportNeloStabilityIndex(level, stability_code, errorCode);
	}
	
	public static void hspReportNeloLogMessage(int neloLogLevelValue, String message) {
		
		// Shares the same level rule: 0 to 4 pick DEBUG to FATAL, and anything else becomes ERROR.
		HSPBip.HSPNeloLogLevel level = getNeloLogLevel(neloLogLevelValue);
		HSPBip.reportNeloLog(level, message);
	}
	
	public static void hspReportNeloLog(int neloLogLevelValue, String stabilityCode, String message,
			String errorCode, String location) {
		
		// The five-argument form passes stabilityCode, message, errorCode and location to the
		// library in that order, after the same level conversion.
		HSPBip.HSPNeloLogLevel level = getNeloLogLevel(neloLogLevelValue);
		HSPBip.reportNeloLog(level, stabilityCode, message, errorCode, location);
	}

    /**
     * Lets the caller test a URL before handing it to hspProcessWebClient; this method itself
     * starts no processing.
     */
    public static boolean hspIsSupportedUri(String url) {
        return HSPWebClient.isSupportedURI(url);
    }
	
	public static void hspProcessWebClient(String url, final int handleNum) {
		
		HSPWebClient.process(url, new HSPWebClient.HSPWebClientCB() {
			
			@Override
			public void onResult(String javaScript, HSPResult result) {
                // The reply puts the JavaScript string first, then the result.
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onWebClientProcess");
                msg.addStringValue(javaScript);
                msg.sendMessage(handleNum, result);
			}
		});
	}
	
	public static void hspCheckIxrorioUserAuthValid(final int handleNum) {
		
		HSPUtil.checkIxrorioUserAuthValid(new HSPUtil.HSPIxrorioCheckUserAuthValidCB() {
			
			@Override
			public void onCheckResult(HSPResult result, String lastCertDate, boolean isCertTarget) {
                // The reply carries the last certification date string, then the isCertTarget
                // flag, then the result; the toast check below uses the same layout under its own
                // event name.
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onIxrorioUserAuthValid");
                msg.addStringValue(lastCertDate);
                msg.addBoolValue(isCertTarget);
                msg.sendMessage(handleNum, result);
			}
		});
	}
	
	public static String hspIxrorioUserAuthValidUrl() {
		return HSPUtil.ixrorioUserAuthValidUrl();
	}
	
	public static void hspCheckToastUserAuthValid(final int handleNum) {
		
		HSPUtil.checkToastUserAuthValid(new HSPUtil.HSPToastCheckUserAuthValidCB() {
			
			@Override
			public void onCheckResult(HSPResult result, String lastCertDate, boolean isCertTarget) {
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onToastUserAuthValid");
                msg.addStringValue(lastCertDate);
                msg.addBoolValue(isCertTarget);
                msg.sendMessage(handleNum, result);
			}
		});
	}
	
	public static String hspToastUserAuthValidUrl(int certType) {
		
		// Defaults to the reauth type; only certType 1 selects the payment reauth type, so 0, 2 or
		// -1 all yield the plain reauth URL.
		HSPUtil.HSPUserAuthValidType type = HSPUtil.HSPUserAuthValidType.HSP_TOAST_REAUTH_TYPE;
		
		if (certType == 1) {
			type = HSPUtil.HSPUserAuthValidType.HSP_TOAST_REAUTH_PAYMENT_TYPE;
		}
		
		return HSPUtil.toastUserAuthValidUrl(type);
	}
	
	// HSPGame
	public static int hsp_game_getGameNo(int gameNum) {
        // Each HSPGame getter resolves the handle the same way. When the handle does not name an
        // HSPGame, it returns a neutral value: 0 or 0L for numbers, null for strings and false for
        // booleans. A caller therefore cannot tell a missing object from a real 0 or false.
        Object obj = ObjectManager.getObject(gameNum);
        return (obj != null && obj instanceof HSPGame) ? 
        		((HSPGame) obj).getGameNo() : 0;
	}
	
	public static String hsp_game_getGameID(int gameNum) {
		Object obj = ObjectManager.getObject(gameNum);
        return (obj != null && obj instanceof HSPGame) ? 
        		((HSPGame) obj).getGameID() : null;
	}
	
	public static String hsp_game_getGameName(int gameNum) {
		Object obj = ObjectManager.getObject(gameNum);
        return (obj != null && obj instanceof HSPGame) ? 
        		((HSPGame) obj).getGameName() : null;
	}
	
	public static String hsp_game_getGameIconURL(int gameNum) {
		Object obj = ObjectManager.getObject(gameNum);
        return (obj != null && obj instanceof HSPGame) ? 
        		((HSPGame) obj).getGameIconURL() : null;
	}
	
	public static String hsp_game_getStatusCode(int gameNum) {
		Object obj = ObjectManager.getObject(gameNum);
        return (obj != null && obj instanceof HSPGame) ? 
        		((HSPGame) obj).getStatusCode() : null;
	}
	
	public static long hsp_game_getAdminMemberNo(int gameNum) {
		Object obj = ObjectManager.getObject(gameNum);
        return (obj != null && obj instanceof HSPGame) ? 
        		((HSPGame) obj).getAdminMemberNo() : 0L;
	}
	
	public static String hsp_game_getRedirectionURL(int gameNum) {
		Object obj = ObjectManager.getObject(gameNum);
        return (obj != null && obj instanceof HSPGame) ? 
        		((HSPGame) obj).getRedirectionURL() : null;
	}
	
	public static String hsp_game_getBundleID(int gameNum) {
		Object obj = ObjectManager.getObject(gameNum);
        return (obj != null && obj instanceof HSPGame) ? 
        		((HSPGame) obj).getBundleID() : null;
	}
	
	public static String hsp_game_getCustomURL(int gameNum) {
		Object obj = ObjectManager.getObject(gameNum);
        return (obj != null && obj instanceof HSPGame) ? 
        		((HSPGame) obj).getCustomURL() : null;
	}
	
	public static boolean hsp_game_isSupported(int gameNum) {
		
        Object obj = ObjectManager.getObject(gameNum);
        return (obj != null && obj instanceof HSPGame) ? 
        		((HSPGame) obj).isSupported() : false;
	}
	
	public static boolean hsp_game_isInstalled(int gameNum) {
		Object obj = ObjectManager.getObject(gameNum);
        return (obj != null && obj instanceof HSPGame) ? 
        		((HSPGame) obj).isInstalled() : false;
	}
	
	/**
	 * launchApp and launchStore take only the requester URI, while launchAppOrStore below also
	 * needs UnityPlayer.currentActivity.
	 */
	public static boolean hsp_game_launchApp(int gameNum, String requesterURI) {
		Object obj = ObjectManager.getObject(gameNum);
        return (obj != null && obj instanceof HSPGame) ? 
        		((HSPGame) obj).launchApp(requesterURI) : false;
	}
	
	public static boolean hsp_game_launchStore(int gameNum, String requesterURI) {
		Object obj = ObjectManager.getObject(gameNum);
        return (obj != null && obj instanceof HSPGame) ? 
        		((HSPGame) obj).launchStore(requesterURI) : false;
	}
	
	public static boolean hsp_game_launchAppOrStore(final int gameNum, final String requesterUri) {
        Object obj = ObjectManager.getObject(gameNum);
        return (obj != null && obj instanceof HSPGame) ? 
        		((HSPGame) obj).launchAppOrStore(UnityPlayer.currentActivity, requesterUri) : false;
	}
	
	public static void hsp_game_loadGames(int index, int count, final int handleNum) {
		
		// Paged load by index and count. The reply under onGamesLoad is a count followed by one
		// ObjectManager handle per game, the same layout as the overload that takes game numbers,
		// so one reader serves both.
		HSPGame.loadGames(index, count, new HSPGame.HSPLoadGamesCB() {
			
			@Override
			public void onGamesLoad(List<HSPGame> games, HSPResult result) {
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onGamesLoad");
                if (games != null) {
                    msg.addIntValue(games.size());
                    for (HSPGame game : games) {
                        msg.addIntValue(ObjectManager.addObject(game));
                    }

                } else {
                    msg.addIntValue(0);
                }
                msg.sendMessage(handleNum, result);
			}
		});
	}
	
	public static void hsp_game_loadGames(int[] gameNos, final int handleNum) {
		
		
        // Boxes the numbers as hspLoadGameLogs does; a null array throws before the request is
        // made.
        List<Integer> gameArray = new ArrayList<Integer>();
        for (int no : gameNos) {
        	gameArray.add(no);
        }
        
        HSPGame.loadGames(gameArray, new HSPGame.HSPLoadGamesCB() {

            public void onGamesLoad(List<HSPGame> games, HSPResult result) {
                UnityMessage msg = new UnityMessage(HspUnityActivity.getUnityObject(), "onGamesLoad");
                if (games != null) {
                    msg.addIntValue(games.size());
                    for (HSPGame game : games) {
                        msg.addIntValue(ObjectManager.addObject(game));
                    }

                } else {
                    msg.addIntValue(0);
                }
                msg.sendMessage(handleNum, result);
            }
        });
	}
	
    /**
     * Translates the caller's int levels: 0 DEBUG, 1 INFO, 2 WARN, 3 ERROR, 4 FATAL. Because the
     * level starts at ERROR, any other value, such as 5 or -1, falls back to ERROR, and the branch
     * for 3 leaves the result unchanged.
     */
    private static HSPBip.HSPNeloLogLevel getNeloLogLevel(int neloLogLevelValue) {

    	HSPBip.HSPNeloLogLevel level = HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR;

    	if (neloLogLevelValue == 0) {

    		level = HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_DEBUG;

    	} else if (neloLogLevelValue == 1) {

    		level = HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_INFO;

    	} else if (neloLogLevelValue == 2) {

    		level = HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_WARN;

    	} else if (neloLogLevelValue == 3) {

    		level = HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_ERROR;

    	} else if (neloLogLevelValue == 4) {

    		level = HSPBip.HSPNeloLogLevel.HSP_NELOLOGLEVEL_FATAL;

    	}

        return level;
    }
}
