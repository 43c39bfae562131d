/*
 * Stores and finds one guest login auth string in the private SharedPreferences file "HSPLS",
 * under keys built from an int prefix followed by GUEST_LOGIN_AUTH_DATA. Reads choose the prefix
 * through getGuestLoginAuthDataPrefix, which tries the game-id hash first, then the hash of the
 * configured launching address, then the hash of OLD_TOAST_LNC_URL. Writes always go under the
 * game-id prefix. loadGuestLoginUUIDNeo unwraps older JSON-shaped values and rewrites them, and
 * deleteGuestLoginUUID clears all three candidate keys. Every call needs ResourceUtil's context
 * and HSPCore's configuration to be ready.
 */
package com.ixrorio.hspls.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.Log;

import org.json.JSONObject;

public class GuestLoginDataManager {
    private static final String TAG = "GuestLoginDataManager";

    private static final String PREF_NAME = "HSPLS";
    
    public static final String GUEST_LOGIN_AUTH_DATA = "GuestLoginAuthData";
    
    public static final String OLD_TOAST_LNC_URL = "http://lnc.hsp.example:10080/hsp/lnc/";
    
    /**
     * Cached game-id prefix, where 0 means not yet computed; a prefix string whose hash happens to
     * be 0 is therefore recomputed on every call.
     */
    private static int mPrefixWithGameId = 0;

    static void deleteGuestLoginUUID() {
        Log.d(TAG, "deleteGuestLoginUUID()");
        try {
            // Removes all three candidate keys, because a stored value may sit under any prefix
            // that getGuestLoginAuthDataPrefix checks; an exception here skips the removals that
            // follow it.
            removeLoginPreference(getPrefixWithGameId());
            removeLoginPreference(OLD_TOAST_LNC_URL.hashCode());
            removeLoginPreference(HSPCore.getInstance().getConfiguration().getAddressLaunching().hashCode());
        }
        catch(Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
    }
    
    /**
     * Returns the first prefix whose key exists, in the order marked below. When none exists it
     * falls back to the game-id prefix, so a caller with no data gets the same key that
     * setLoginPreference writes.
     */
    private static int getGuestLoginAuthDataPrefix() {
        SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        
        // 1순위 : GameId의 hashCode;
        if (pref.contains(getPrefixWithGameId() + GUEST_LOGIN_AUTH_DATA)) {
            Log.d(TAG, "getGuestLoginAuthDataPrefix: getPrefixWithGameId " + getPrefixWithGameId());
            return getPrefixWithGameId();
        }
        
        // 2순위 : 실제 구동시킨 LNC URL의 hashCode
        String lncUrl = HSPCore.getInstance().getConfiguration().getAddressLaunching();
        if (pref.contains(lncUrl.hashCode() + GUEST_LOGIN_AUTH_DATA)) {
            Log.d(TAG, "getGuestLoginAuthDataPrefix: lncUrl " + lncUrl);
            return lncUrl.hashCode();
        }
        
        // 3순위 : 올드 LNC 도메인의 hashCode
        String oldLncUrl = OLD_TOAST_LNC_URL;
        if (pref.contains(oldLncUrl.hashCode() + GUEST_LOGIN_AUTH_DATA)) {
            Log.d(TAG, "getGuestLoginAuthDataPrefix: OLD_TOAST_LNC_URL " + oldLncUrl);
            return oldLncUrl.hashCode();
        }
        
        // 4순위 : GameId의 hashCode;
        
        Log.d(TAG, "getGuestLoginAuthDataPrefix: ");
        return getPrefixWithGameId();
    }

    /**
     * Returns the stored string for the given prefix, or null when that key is absent.
     */
    private static String getLoginPreference(int infoType) {
        String result = null;

        SharedPreferences sharedPreference = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if(sharedPreference.contains(infoType + GUEST_LOGIN_AUTH_DATA)) {
            result = sharedPreference.getString(infoType + GUEST_LOGIN_AUTH_DATA, null);
        }

        Log.d(TAG, "Preference Load : " + infoType + " : " + result);
        return result;
    }
    
    private static void removeLoginPreference(int infoType) {
        Log.d(TAG, "Preference Remove : " + infoType);

        SharedPreferences sharedPreference = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreference.edit();

        String prefKey = infoType + GUEST_LOGIN_AUTH_DATA;
        edit.remove(prefKey);

        // commit writes synchronously and reports success, but a false result is only logged and
        // not passed back to the caller.
        if(edit.commit()) {
            Log.d(TAG, "Success to delete " + GUEST_LOGIN_AUTH_DATA);
        }
        else {
            Log.e(TAG, "Fail to delete " + GUEST_LOGIN_AUTH_DATA);
        }
    }
    
    /**
     * Builds the prefix as the hashCode of the game ID, an underscore and "Real" or "Alpha" by
     * launching zone; for example game ID 123 in the real zone hashes "123_Real". The value is
     * cached after the first non-zero result, so a later zone change in the same process is not
     * picked up.
     */
    public static int getPrefixWithGameId() {
        if(mPrefixWithGameId != 0) {
            return mPrefixWithGameId;
        }
        
        String zone = HSPCore.getInstance().getConfiguration().isRealLaunchingZone() ? "Real" : "Alpha";
        String prefixStr = HSPCore.getInstance().getGameID() + "_" + zone;
        mPrefixWithGameId = prefixStr.hashCode();
        Log.d(TAG, "getPrefixWithGameId : " + mPrefixWithGameId);
        return mPrefixWithGameId;
    }
    
    public static boolean hasGuestLoginUUID() {
        Log.d(TAG, "hasGuestLoginUUID()");
        
        boolean result = false;
        try {
            // Empty and missing values both count as absent through TextUtils.isEmpty, and any
            // exception also yields false.
            String authData = getLoginPreference(getGuestLoginAuthDataPrefix());
            if(TextUtils.isEmpty(authData)) {
                Log.d(TAG, "LoginAuthData is not exist");
            }
            else {
                Log.d(TAG, "LoginAuthData is exist");
                result = true;
            }
        }
        catch(Exception e) {
            Log.e(TAG, e.toString(), e);
        }
        
        return result;
    }
    
    public static String loadGuestLoginUUID() {
        Log.d(TAG, "loadGuestLoginUUID()");
        String uuid = null;
        try {
            uuid = getLoginPreference(getGuestLoginAuthDataPrefix());
        }
        catch(Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
        }
        return uuid;
    }
    
    public static String loadGuestLoginUUIDNeo() {
        Log.d(TAG, "loadGuestLoginUUIDNeo()");
        String uuid = null;
        try {
            uuid = getLoginPreference(getGuestLoginAuthDataPrefix());
            
            // 기존 버전의 게스트 저장 데이터와의 호환을 위해 문자열만 추출
            if(uuid != null && uuid.contains("GUEST_UUID")) {
                Log.d(TAG, "previous version guest uuid : " + uuid);
                JSONObject jobj = new JSONObject(uuid);
                uuid = (String)jobj.get("GUEST_UUID");

                // 다음번에는 현재의 버전으로 읽도록..
                saveLoginAuthData(uuid);
            }
            else {
                Log.d(TAG, "neo version guest uuid : " + uuid);
            }
            
        }
        catch(Exception e) {
            Log.e(TAG, e.getLocalizedMessage(), e);
            // Any failure, including a JSON parse error or a GUEST_UUID that is not a String,
            // returns null rather than the raw value.
            uuid = null;
        }
        return uuid;
    }
    
    static void saveLoginAuthData(String authData) {
        Log.d(TAG, "saveLoginAuthData: " + authData);
        try {
            // The chosen prefix is passed on, but setLoginPreference builds its key from
            // getPrefixWithGameId, so the write lands under the game-id key in every case.
            setLoginPreference(authData, getGuestLoginAuthDataPrefix());
        }
        catch(Exception e) {
            Log.e(TAG, e.toString(), e);
        }
    }
    
    private static void setLoginPreference(String infoData, int infoType) {
        Log.d(TAG, "Preference Save : " + infoType + " : " + infoData);

        SharedPreferences sharedPreference = ResourceUtil.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreference.edit();

        // The key ignores infoType and always uses the game-id prefix.
        String prefKey = getPrefixWithGameId() + GUEST_LOGIN_AUTH_DATA;
        
        edit.putString(prefKey, infoData);

        if(edit.commit()) {
            Log.d(TAG, "Success to save " + GUEST_LOGIN_AUTH_DATA);
        }
        else {
            Log.e(TAG, "Fail to save " + GUEST_LOGIN_AUTH_DATA);
        }
    }
}
