/*
 * Converts between the HSP SDK's enum-like types and plain ints or strings, in both directions,
 * and adds small helpers for dates and arrays. Each converter is a standalone lookup with no
 * shared state, so calls can happen in any order and on any thread. Most converters map an input
 * they do not recognise to a fixed fallback rather than throwing, but the fallbacks differ.
 * Ranking scope and period, mapping, server and web lookups return their code-0 value, login type
 * and period encoding return 0, HSP state returns "3", provider returns GUEST and launching state
 * returns null. Each method has its own numbering, so an int that is valid for one converter can
 * mean something else in another. The date, scope, login, period and array helpers are static,
 * while the state, mapping, provider, server and web converters are instance methods and need a
 * Util object.
 */
package com.milevo.hsp.unity;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.HSPCore.HSPLoginType;
import com.ixrorio.hsp.HSPMappingType;
import com.ixrorio.hsp.HSPOAuthProvider;
import com.ixrorio.hsp.HSPRanking;
import com.ixrorio.hsp.HSPServiceProperties;
import com.ixrorio.hsp.HSPServiceProperties.HSPLaunchingState;
import com.ixrorio.hsp.HSPServiceProperties.HSPServerName;
import com.ixrorio.hsp.HSPServiceProperties.HSPWebName;
import com.ixrorio.hsp.HSPState;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Declares no fields, so an instance created only to reach the non-static converters carries no
 * state and can be reused freely.
 */
public class Util {
    /**
     * Produces a 14-digit string: four-digit year, then month, day, 24-hour hour, minute and
     * second, each zero-padded. Because of the fixed width and field order, these strings sort as
     * text in the same order as the times they encode. A null date gives null, not an empty
     * string.
     */
    public static String convertDateToString(final Date date) {
        String dateString = null;
        if (null != date) {
            // A new formatter is built on each call because SimpleDateFormat keeps mutable state
            // and is not thread-safe to share. It formats in the JVM's default time zone, so the
            // same Date gives different strings on devices set to different zones.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            dateString = sdf.format(date);
        }
        return dateString;
    }

    /**
     * Takes an int code and returns a ranking scope: 0 is all, 1 is friend and 2 is gamemate. Any
     * other value, including negatives, falls to ALL, so a wrong code cannot be told apart from 0.
     */
    public static HSPRanking.HSPRankingScope convertRankingScopeToInt(int scope) {
        switch (scope) {
            case 0:
                return HSPRanking.HSPRankingScope.HSP_RANKINGSCOPE_ALL;
            case 1:
                return HSPRanking.HSPRankingScope.HSP_RANKINGSCOPE_FRIEND;
            case 2:
                return HSPRanking.HSPRankingScope.HSP_RANKINGSCOPE_GAMEMATE;
            default:
                return HSPRanking.HSPRankingScope.HSP_RANKINGSCOPE_ALL;
        }
    }

    /**
     * Matches the argument against each listed login type by reference comparison, so a null
     * argument matches nothing and returns 0, the same code as UNKNOWN. The codes are sparse: 5,
     * 7, 10, 14, 18 to 21, 26 to 29, 31 and anything above 43 are never produced. The low codes do
     * not line up with convertToProviderType; for example, LINE is 11 here, but that method reads
     * LINE from 20.
     */
    public static int convertLoginTypeToInt(HSPLoginType loginType) {
        int intLoginType = 0;  // HSP_LOGIN_TYPE_UNKNOWN

        if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_UNKNOWN) {
            intLoginType = 0;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GUEST) {
            intLoginType = 1;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GSQAURE) {
            intLoginType = 2;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FACEBOOK) {
            intLoginType = 3;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO) {
            intLoginType = 4;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_TOAST) {
            // TOAST takes 6, not 5; the numbering skips values, so codes cannot be derived from
            // the order of the branches.
            intLoginType = 6;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_GOOGLE) {
            intLoginType = 8;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_NAVER) {
            intLoginType = 9;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_LINE) {
            intLoginType = 11;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_IXRORIO) {
            intLoginType = 12;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_PAYCO) {
            intLoginType = 13;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_WEIBO) {
            intLoginType = 15;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_HANGAMEJP) {
            intLoginType = 16;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_HANGAMEJP_EMAIL) {
            intLoginType = 17;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_KAKAO2) {
            intLoginType = 22;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_WEIXIN) {
            intLoginType = 23;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_TWITTER) {
            intLoginType = 24;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_COMICOJP) {
            intLoginType = 25;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_BAIDU) {
            intLoginType = 30;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_360) {
            intLoginType = 32;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_XIAOMI) {
            intLoginType = 33;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_UC) {
            intLoginType = 34;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_BILIBILI) {
            intLoginType = 35;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_FLYME) {
            intLoginType = 36;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_37) {
            intLoginType = 37;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_HUAWEI) {
            intLoginType = 38;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_OPPO) {
            intLoginType = 39;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_WANDOU) {
            intLoginType = 40;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_ANZHI) {
            intLoginType = 41;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_OTAKU) {
            intLoginType = 42;
        }
        else if (loginType == HSPCore.HSPLoginType.HSP_LOGIN_TYPE_OTAKU_CHANNEL) {
            intLoginType = 43;
        }

        // A login type constant that is not listed above also ends here with 0, so a new login
        // type reads as UNKNOWN until it gets its own branch.
        return intLoginType;
    }

    /**
     * Encodes a ranking period as 0 daily, 1 weekly, 2 monthly or 3 total, the inverse of
     * convertIntToRankingPeriod. A null or unlisted period returns 0, which decodes back as DAILY.
     */
    public static int convertRankingPeriodToInt(HSPRanking.HSPRankingPeriod period) {
        int intPeriod = 0;

        if (period == HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY) {
            intPeriod = 0;
        }
        else if (period == HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY) {
            intPeriod = 1;
        }
        else if (period == HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY) {
            intPeriod = 2;
        }
        else if (period == HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL) {
            intPeriod = 3;
        }

        return intPeriod;
    }

    /**
     * Out-of-range codes decode to DAILY, the same as 0. For example, 7 becomes DAILY and then
     * re-encodes as 0, so a bad code is not reported as an error.
     */
    public static HSPRanking.HSPRankingPeriod convertIntToRankingPeriod(int period) {
        switch (period) {
            case 0:
                return HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY;
            case 1:
                return HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_WEEKLY;
            case 2:
                return HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_MONTHLY;
            case 3:
                return HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_TOTAL;
            default:
                return HSPRanking.HSPRankingPeriod.HSP_RANKINGPERIOD_DAILY;
        }
    }

    /**
     * Boxes each element into a new, growable ArrayList that does not depend on the array
     * afterwards. An empty array gives an empty list, and a null array throws NullPointerException
     * in the for-each loop.
     */
    public static List<Integer> convertArrayToList(int[] array) {
        List<Integer> list = new ArrayList<>();
        for(int i : array) {
            list.add(i);
        }
        return list;
    }

    /**
     * Works the same as the int overload, but boxes each element to Long; the list keeps the
     * array's order, and duplicates are kept.
     */
    public static List<Long> convertArrayToList(long[] array) {
        List<Long> list = new ArrayList<>();
        for(long i : array) {
            list.add(i);
        }
        return list;
    }

    /**
     * Unlike the primitive overloads, this wraps the array instead of copying it. The list has a
     * fixed size, so add or remove throws UnsupportedOperationException, and set writes through to
     * the caller's array.
     */
    public static List<String> convertArrayToList(String[] array) {
        return Arrays.asList(array);
    }

    /**
     * Encodes the connection state as a one-character string: "0" for init, "1" for online, "2"
     * for offline. Any other state, including null, gives "3", so "3" covers everything not
     * listed. This is an instance method, unlike the static login and period encoders.
     */
    public String convertHSPStateToString(HSPState state) {
        String lineState = "3";

        if(state == HSPState.HSP_STATE_INIT) {
            lineState = "0";
        }
        else if(state == HSPState.HSP_STATE_ONLINE) {
            lineState = "1";
        }
        else if(state == HSPState.HSP_STATE_OFFLINE) {
            lineState = "2";
        }

        return lineState;
    }

    /**
     * Returns the launching-state code as a decimal string. The codes are not consecutive: after 4
     * they jump to 8, 10, 91, 92, 99 and 255. A state that is not listed, or null, returns null
     * instead of a fallback code, so callers must handle a null result.
     */
    public String convertLncStateToString(HSPServiceProperties.HSPLaunchingState state) {
        String lncState = null;

        if(state == HSPLaunchingState.HSP_LAUNCHINGSTATE_OK) {
            lncState = "0";
        }
        else if(state == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INFO_FAIL) {
            lncState = "1";
        }
        else if(state == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_VERSION_FAIL) {
            lncState = "2";
        }
        else if(state == HSPLaunchingState.HSP_LAUNCHINGSTATE_CLIENT_LATESET_VERSION_EXIST) {
            lncState = "3";
        }
        else if(state == HSPLaunchingState.HSP_LAUNCHINGSTATE_IXRORIO_INSPECTION) {
            lncState = "4";
        }
        else if(state == HSPLaunchingState.HSP_LAUNCHINGSTATE_GAME_INSPECTION) {
            lncState = "8";
        }
        else if(state == HSPLaunchingState.HSP_LAUNCHINGSTATE_PLATFORM_INSPECTION) {
            lncState = "10";
        }
        else if(state == HSPLaunchingState.HSP_LAUNCHINGSTATE_BLOCKED_DEVICE) {
            lncState = "91";
        }
        else if(state == HSPLaunchingState.HSP_LAUNCHINGSTATE_NOT_USABLE_DEVICE) {
            lncState = "92";
        }
        else if(state == HSPLaunchingState.HSP_LAUNCHINGSTATE_INTERNAL_ERROR) {
            lncState = "99";
        }
        else if(state == HSPLaunchingState.HSP_LAUNCHINGSTATE_ACCESS_DENIED) {
            lncState = "255";
        }

        // Null here means the state matched no branch; unlike convertHSPStateToString, no
        // catch-all code is returned.
        return lncState;
    }

    /**
     * Numbering differs from convertLoginTypeToInt and convertToProviderType, e.g. FACEBOOK is 2
     * here but 3 as a login type; unlisted values, including the gaps 6 and 8 and negatives, leave
     * IXRORIO.
     */
    public HSPMappingType convertToMappingType(int type) {
        // IXRORIO is both the code-0 result and the fallback, so a bad code silently maps to it.
        HSPMappingType mappingType = HSPMappingType.IXRORIO;

        // Each case ends with break. Without it, a code would fall into the next case and return
        // that case's mapping type, for example 1 would end as FACEBOOK.
        switch (type) {
            case 0:
                mappingType = HSPMappingType.IXRORIO;
                break;
            case 1:
                mappingType = HSPMappingType.TOAST;
                break;
            case 2:
                mappingType = HSPMappingType.FACEBOOK;
                break;
            case 3:
                mappingType = HSPMappingType.TWITTER;
                break;
            case 4:
                mappingType = HSPMappingType.GOOGLE;
                break;
            case 5:
                mappingType = HSPMappingType.NAVER;
                break;
            case 7:
                mappingType = HSPMappingType.PAYCO;
                break;
            case 9:
                mappingType = HSPMappingType.KAKAO2;
                break;
            case 10:
                mappingType = HSPMappingType.WEIXIN;
                break;
            case 11:
                mappingType = HSPMappingType.WEIBO;
                break;
            case 12:
                mappingType = HSPMappingType.COMICOJP;
                break;
            case 13:
                mappingType = HSPMappingType.HANGAMEJP;
                break;
            case 14:
                mappingType = HSPMappingType.HANGAMEJP_EMAIL;
                break;
        }

        // The result is never null, because the variable starts as IXRORIO and every case assigns
        // a constant.
        return mappingType;
    }

    /**
     * Codes largely follow the login-type numbers from 15 up (WEIBO 15, KAKAO2 22, BAIDU 30), but
     * low codes differ, e.g. IXRORIO is 5 here and 12 as a login type.
     */
    public HSPOAuthProvider convertToProviderType(int type) {
        // GUEST is both the fallback and the result for code 14. So 0, 1, 3, 7 to 9, 11, 18, 19,
        // 26 to 29, 31, values above 43 and negatives all come back as GUEST, the same as a
        // genuine 14.
        HSPOAuthProvider provider = HSPOAuthProvider.GUEST;

        switch (type) {
            case 2:
                provider = HSPOAuthProvider.FACEBOOK;
                break;
            case 4:
                provider = HSPOAuthProvider.GOOGLE;
                break;
            case 5:
                provider = HSPOAuthProvider.IXRORIO;
                break;
            case 6:
                provider = HSPOAuthProvider.NAVER;
                break;
            case 10:
                provider = HSPOAuthProvider.IXRORIO_EX;
                break;
            case 12:
                provider = HSPOAuthProvider.POKETROKET;
                break;
            case 13:
                provider = HSPOAuthProvider.NEID;
                break;
            case 14:
                provider = HSPOAuthProvider.GUEST;
                break;
            case 15:
                provider = HSPOAuthProvider.WEIBO;
                break;
            case 16:
                provider = HSPOAuthProvider.HANGAMEJP;
                break;
            case 17:
                provider = HSPOAuthProvider.HANGAMEJP_EMAIL;
                break;
            case 20:
                provider = HSPOAuthProvider.LINE;
                break;
            case 21:
                provider = HSPOAuthProvider.PAYCO;
                break;
            case 22:
                provider = HSPOAuthProvider.KAKAO2;
                break;
            case 23:
                provider = HSPOAuthProvider.WEIXIN;
                break;
            case 24:
                provider = HSPOAuthProvider.TWITTER;
                break;
            case 25:
                provider = HSPOAuthProvider.COMICOJP;
                break;
            case 30:
                provider = HSPOAuthProvider.BAIDU;
                break;
            case 32:
                provider = HSPOAuthProvider._360;
                break;
            case 33:
                provider = HSPOAuthProvider.MI;
                break;
            case 34:
                provider = HSPOAuthProvider.UC;
                break;
            case 35:
                provider = HSPOAuthProvider.BILIBILI;
                break;
            case 36:
                provider = HSPOAuthProvider.FLYME;
                break;
            case 37:
                provider = HSPOAuthProvider._37;
                break;
            case 38:
                provider = HSPOAuthProvider.HUAWEI;
                break;
            case 39:
                provider = HSPOAuthProvider.OPPO;
                break;
            case 40:
                provider = HSPOAuthProvider.WANDOU;
                break;
            case 41:
                provider = HSPOAuthProvider.ANZHI;
                break;
            case 42:
                provider = HSPOAuthProvider.OTAKU;
                break;
            case 43:
                provider = HSPOAuthProvider.OTAKU_CHANNEL;
                break;
        }

        // The result is never null; every path assigns a provider constant before reaching this
        // return.
        return provider;
    }

    /**
     * Decodes server-name codes 0 to 14 in order. Any other int, negatives included, falls back to
     * NOTICE, the same as 0, so an unknown code still returns a usable server name.
     */
    public HSPServerName convertToServerName(int serverName) {
        HSPServerName hspServerName = HSPServerName.HSP_SERVERNAME_NOTICE;

        switch (serverName) {
            case 0:
                hspServerName = HSPServerName.HSP_SERVERNAME_NOTICE;
                break;
            case 1:
                hspServerName = HSPServerName.HSP_SERVERNAME_GAME_INDICATOR_BIP;
                break;
            case 2:
                hspServerName = HSPServerName.HSP_SERVERNAME_MFS;
                break;
            case 3:
                hspServerName = HSPServerName.HSP_SERVERNAME_CS;
                break;
            case 4:
                hspServerName = HSPServerName.HSP_SERVERNAME_IMAGE;
                break;
            case 5:
                hspServerName = HSPServerName.HSP_SERVERNAME_IMAGE_RESIZE;
                break;
            case 6:
                hspServerName = HSPServerName.HSP_SERVERNAME_GAME_PLUS;
                break;
            case 7:
                hspServerName = HSPServerName.HSP_SERVERNAME_STABILITY_BIP;
                break;
            case 8:
                hspServerName = HSPServerName.HSP_SERVERNAME_SILOS;
                break;
            case 9:
                hspServerName = HSPServerName.HSP_SERVERNAME_LOGIN;
                break;
            case 10:
                hspServerName = HSPServerName.HSP_SERVERNAME_GAMESVR;
                break;
            case 11:
                hspServerName = HSPServerName.HSP_SERVERNAME_NOMAD;
                break;
            case 12:
                hspServerName = HSPServerName.HSP_SERVERNAME_RTA_BIP;
                break;
            case 13:
                hspServerName = HSPServerName.HSP_SERVERNAME_PHOTO;
                break;
            case 14:
                hspServerName = HSPServerName.HSP_SERVERNAME_LCS;
                break;
        }

        return hspServerName;
    }

    /**
     * Decodes web-page codes 0 to 12 in order. Any other int falls back to PRIVACY_URL, the same
     * as 0, so an out-of-range code still returns a page name rather than failing.
     */
    public HSPWebName convertToLncWebName(int webName) {
        HSPWebName lncWebName = HSPWebName.HSP_WEBNAME_PRIVACY_URL;

        switch (webName) {
            case 0:
                lncWebName = HSPWebName.HSP_WEBNAME_PRIVACY_URL;
                break;
            case 1:
                lncWebName = HSPWebName.HSP_WEBNAME_TERMS_URL;
                break;
            case 2:
                lncWebName = HSPWebName.HSP_WEBNAME_SMART_TERMS_URL;
                break;
            case 3:
                lncWebName = HSPWebName.HSP_WEBNAME_DOWNLOAD_URL;
                break;
            case 4:
                lncWebName = HSPWebName.HSP_WEBNAME_SMS_CERT_HELP_URL;
                break;
            case 5:
                lncWebName = HSPWebName.HSP_WEBNAME_FAQ_URL;
                break;
            case 6:
                lncWebName = HSPWebName.HSP_WEBNAME_PUNISH_INFO_URL;
                break;
            case 7:
                lncWebName = HSPWebName.HSP_WEBNAME_MINI_BANNER_URL;
                break;
            case 8:
                lncWebName = HSPWebName.HSP_WEBNAME_WEB_CS_URL;
                break;
            case 9:
                lncWebName = HSPWebName.HSP_WEBNAME_GAME_REDIRECTION;
                break;
            case 10:
                lncWebName = HSPWebName.HSP_WEBNAME_WEBUIBASE;
                break;
            case 11:
                lncWebName = HSPWebName.HSP_WEBNAME_TOAST_EVENT_URL;
                break;
            case 12:
                lncWebName = HSPWebName.HSP_WEBNAME_PERSONALINFO_COLLECTION;
                break;
        }

        // The value returned is always one of the thirteen constants listed above, never null.
        return lncWebName;
    }
}
