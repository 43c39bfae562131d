/*
 * Reads and writes string and boolean values in several private SharedPreferences files. The
 * getter picks the file: the base file, or the base name joined by a dot to the game number, the
 * package name, a service id or any given string. The Context comes either from the caller or from
 * ResourceUtil.getContext(). String reads default to "" and boolean reads to false, so an absent
 * key looks the same as a stored default unless containsValPreferenceWithPackg is checked first,
 * which works only for the package file.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * Wrappers around SharedPreferences files named "com.ixrorio.hsp" plus an optional suffix; all
 * writes use commit(), which blocks until stored on disk.
 */
public final class PreferenceUtil {
    private static final String TAG = "PreferenceUtil";

    private static final String HSP_SHARED_PREFERENCES_NAME = "com.ixrorio.hsp";

    /**
     * Assigned only in the private constructor, from HSPCore's game number; both
     * getPreferencesWithGameNo overloads use it as the file suffix.
     */
    private static String GAME_NO;
	private PreferenceUtil() {
		GAME_NO = String.valueOf(HSPCore.getInstance().getGameNo());
	}

    /**
     * Clears only the base file; the suffixed files keep their keys.
     */
    public static void clearPrefereces() {
		Log.i(TAG, "clearPrefereces");
		Editor editor = getPreferences().edit();
		if (editor != null) {
			editor.clear();
			editor.commit();
		}
	}
    
    /**
     * Clears whichever file the caller passes in, for example one returned by
     * getPreferencesWithGameNo.
     */
    public static void clearPrefereces(SharedPreferences prefs) {
        Log.i(TAG, "clearPrefereces");
        Editor editor = prefs.edit();
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }
    
    /**
     * Clears only the package-name file, resolved with the context from ResourceUtil.
     */
    public static void clearPreferecesWithPackg() {
        Log.i(TAG, "clearPrefereces");
        Editor editor = getPreferencesWithPackageNm(ResourceUtil.getContext()).edit();
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }


    /**
     * The only shown way to tell an absent key from a stored "" or false, and it covers only the
     * package-name file.
     */
    public static boolean containsValPreferenceWithPackg(String key) {
        Log.i(TAG, "contains key : " + key);
        return getPreferencesWithPackageNm(ResourceUtil.getContext()).contains(key);
    }

    public static boolean getBooleanValPreferenceWithPackg(Context appContext, String key) {
        Log.i(TAG, "getPreference key : " + key);
        return getPreferencesWithPackageNm(appContext).getBoolean(key, false);
    }

    public static boolean getBooleanValPreferenceWithPackg(String key) {
        Log.i(TAG, "getPreference key : " + key);
        return getPreferencesWithPackageNm(ResourceUtil.getContext()).getBoolean(key, false);
    }

    public static String getPreference(SharedPreferences prefs, String key) {
        Log.i(TAG, "getPreference key : " + key);
        return prefs.getString(key, "");
    }

    public static SharedPreferences getPreferences() {
        return ResourceUtil.getContext().getSharedPreferences(HSP_SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
    
    public static SharedPreferences getPreferencesWithGameNo() {
    	// Example: with GAME_NO "123" the file is "com.ixrorio.hsp.123".
    	return ResourceUtil.getContext().getSharedPreferences(HSP_SHARED_PREFERENCES_NAME + "." + GAME_NO, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferencesWithGameNo(Context mContext) {
        return mContext.getSharedPreferences(HSP_SHARED_PREFERENCES_NAME + "." + GAME_NO, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferencesWithPackageNm(Context mContext) {
        Log.i(TAG, "getPreferencesWithPackageNm : " + mContext.getPackageName());

        // Example: package "com.example.game" gives file "com.ixrorio.hsp.com.example.game".
        return mContext.getSharedPreferences(HSP_SHARED_PREFERENCES_NAME + "." + mContext.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * Builds the same name as getPreferencesWithString, so a service id and a name with equal text
     * address the same file.
     */
    public static SharedPreferences getPreferencesWithServiceId(Context context, String serviceId) {
        return context.getSharedPreferences(HSP_SHARED_PREFERENCES_NAME + "." + serviceId, Context.MODE_PRIVATE);
    }
    
    public static SharedPreferences getPreferencesWithString(Context context, String name) {
    	return context.getSharedPreferences(HSP_SHARED_PREFERENCES_NAME + "." + name, Context.MODE_PRIVATE);
    }

    /**
     * Reads the base file, so keys saved through the package, game-number or named variants are
     * not seen here.
     */
    public static String getValPreference(String key) {
        Log.i(TAG, "getPreference key : " + key);
        return getPreferences().getString(key, "");
    }


    public static String getValPreferenceWithPackg(Context appContext, String key) {
        Log.i(TAG, "getPreference key : " + key);
        return getPreferencesWithPackageNm(appContext).getString(key, "");
    }

    public static String getValPreferenceWithPackg(String key) {
        Log.i(TAG, "getPreference key : " + key);
        return getPreferencesWithPackageNm(ResourceUtil.getContext()).getString(key, "");
    }
    
    public static String getValPreferenceWithString(Context context, String name, String key) {
    	Log.i(TAG, "getPreference key : " + key);
    	return getPreferencesWithString(context, name).getString(key, "");
    }
    
    /**
     * Each call stores one key and commits it on its own, so saving several keys means several
     * separate disk writes.
     */
    public static void savePreference(SharedPreferences prefs, String key, String value) {
    	Log.i(TAG, "savePreference key : " + key + " value : " + value);
    	Editor editor = prefs.edit();
    	if (editor != null) {
    		editor.putString(key, value);
    		editor.commit();
    	}
    }

    public static void savePreference(String key, String value) {
        Log.i(TAG, "savePreference key : " + key + " value : " + value);
        Editor editor = getPreferences().edit();
        if (editor != null) {
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static void savePreferenceWithPackg(Context appContext, String key, String value) {
        Log.i(TAG, "savePreference key : " + key + " value : " + value);
        Editor editor = getPreferencesWithPackageNm(appContext).edit();
        if (editor != null) {
            editor.putString(key, value);
            editor.commit();
        }
    }
    
    /**
     * A key that holds a boolean must be read with getBooleanValPreferenceWithPackg.
     * SharedPreferences.getString on it throws ClassCastException, so keep one type per key.
     */
    public static void savePreferenceWithPackg(Context appContext, String key, boolean value) {
        Log.i(TAG, "savePreference key : " + key + " value : " + value);
        Editor editor = getPreferencesWithPackageNm(appContext).edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    public static void savePreferenceWithPackg(String key, String value) {
        Log.i(TAG, "savePreference key : " + key + " value : " + value);
        Editor editor = getPreferencesWithPackageNm(ResourceUtil.getContext()).edit();
        if (editor != null) {
            editor.putString(key, value);
            editor.commit();
        }
    }

    public static void savePreferenceWithPackg(String key, boolean value) {
        Log.i(TAG, "savePreference key : " + key + " value : " + value);
        Editor editor = getPreferencesWithPackageNm(ResourceUtil.getContext()).edit();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Writes to the file that getPreferencesWithString builds, so getValPreferenceWithString with
     * the same name reads the value back.
     */
    public static void savePreferenceWithString(Context context, String name, String key, String value) {
        Log.i(TAG, "savePreference key : " + key + " value : " + value);
        Editor editor = getPreferencesWithString(context, name).edit();
        if (editor != null) {
            editor.putString(key, value);
            editor.commit();
        }
    }

}
