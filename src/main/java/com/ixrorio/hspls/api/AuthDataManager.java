/*
 * Stores, finds and clears the saved auto-login data in the private HSPLS shared preferences,
 * under keys formed from an int prefix plus "AuthData". Two formats share one key: a JSON object
 * holding an id and encoded auth bytes (saveLoginAuthData/loadLoginAuthData), and a raw token
 * string (the Neo methods). Reads pick a prefix by probing several candidate keys in turn, and
 * some read paths fall back to a prefix built from the SILOS host. Writes always go to the game-id
 * prefix. The prefix is cached in a static field, and the last saved text is cached in
 * mAutoLoginTokenWithoutObject.
 */
package com.ixrorio.hspls.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorio.hsp.HSPCore;
import com.ixrorio.hsp.auth.lnc.LncInfoManager;
import com.ixrorio.hsp.ui.ResourceUtil;
import com.ixrorio.hsp.util.ByteUtil;
import com.ixrorio.hsp.util.Log;
import com.ixrorio.hsp.util.StringUtil;

import java.util.Vector;

import org.json.JSONObject;

public class AuthDataManager {

	private static final String TAG = "AuthDataManager";
	private static final String PREF_NAME = "HSPLS";
    private static final String AUTHDATA = "AuthData";
    
    /**
     * Together these form the JSON layout, for example {"LAST":7,"ADATA_7":"<text>"}, where LAST
     * names which ADATA_ entry to load.
     */
    private static final String PREFERENCE_LASTLOGIN = "LAST";
    private static final String PREFERENCE_AUTHDATA = "ADATA_";

    public static final String OLD_TOAST_LNC_URL = "http://lnc.example:10080/hsp/lnc/";
    
	/**
	 * The legacy constructor sets this field and its id; the token constructor leaves them null
	 * and 0.
	 */
	private final Vector mAutoLogInAuthData;
	private final long mAutoLogInAuthDataId;
	private String mAutoLoginToken;
	
	/**
	 * A value of 0 means not yet computed, so a prefix whose hash is exactly 0 is recomputed on
	 * every call.
	 */
	private static int mPrefixWithGameId = 0;
	/**
	 * Holds the last text saved in this process and is returned in preference to re-reading
	 * storage.
	 */
	private static String mAutoLoginTokenWithoutObject = null;
	

	private AuthDataManager(long autoLogInAuthDataId, Vector autoLogInAuthData) {
		this.mAutoLogInAuthDataId = autoLogInAuthDataId;
		this.mAutoLogInAuthData = autoLogInAuthData;
	}

	private AuthDataManager(String autoLoginToken) {
		this.mAutoLogInAuthDataId = 0;
		this.mAutoLogInAuthData = null;
		this.mAutoLoginToken = autoLoginToken;
	}

	public Vector getAutoLogInAuthData() {
		return mAutoLogInAuthData;
	}

	public long getAutoLogInAuthDataId() {
		return mAutoLogInAuthDataId;
	}

	public String getAutoLoginToken() {
		return mAutoLoginToken;
	}

	static boolean hasLoginAuthData() {
        boolean hasloginAuthData = false;

        try
        {
        	// Falls back to the SILOS-host prefix only when the first lookup gives null; an empty
        	// stored string stops the fallback but still counts as absent below.
        	String loginPreference = getLoginPreference(getNewLoginAuthDataPrefix());	
        	if ( loginPreference == null )
        	{
        		int oldPrefix = getOldLoginAuthDataPrefix();
        		if ( oldPrefix != -1 )
        		{
        			loginPreference = getLoginPreference( oldPrefix );
        		}
        	}
        	
            // TextUtils.isEmpty treats both null and "" as no data.
            if (TextUtils.isEmpty(loginPreference))
            {
                Log.d(TAG, "LoginAuthData is not exist");
            }
            else
            {
                Log.d(TAG, "LoginAuthData is exist");
                hasloginAuthData = true;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString(), e);
        }

        return hasloginAuthData;
    }

	/**
	 * Performs the same two-step lookup and emptiness test as hasLoginAuthData.
	 */
	static boolean hasLoginAuthDataNeo() {
        boolean hasloginAuthData = false;

        try
        {
        	String loginPreference = getLoginPreference(getNewLoginAuthDataPrefix());	
        	if ( loginPreference == null )
        	{
        		int oldPrefix = getOldLoginAuthDataPrefix();
        		if ( oldPrefix != -1 )
        		{
        			loginPreference = getLoginPreference( oldPrefix );
        		}
        	}
        	
            if (TextUtils.isEmpty(loginPreference))
            {
                Log.d(TAG, "LoginAuthData is not exist");
            }
            else
            {
                Log.d(TAG, "LoginAuthData is exist");
                hasloginAuthData = true;
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, e.toString(), e);
        }

        return hasloginAuthData;
    }
	
	static void clearLoginAuthData() {
		clearLoginPreference();
	}

	private static void clearLoginPreference() {
        Log.d(TAG, "Preference Clear");
        
        // Removes only the auth entries under every prefix that the load paths look up.
        final SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE);        
        final SharedPreferences.Editor editor = pref.edit();
        // Each removal uses the same "<prefix>AuthData" key form that getLoginPreference reads.
        editor.remove(getPrefixWithGameId() + AUTHDATA);
        String lncUrl = HSPCore.getInstance().getConfiguration().getAddressLaunching();
        if (lncUrl != null) {
        	editor.remove(lncUrl.hashCode() + AUTHDATA);
        }
        editor.remove(OLD_TOAST_LNC_URL.hashCode() + AUTHDATA);
        int oldPrefix = getOldLoginAuthDataPrefix();
        if (oldPrefix != -1) {
        	editor.remove(oldPrefix + AUTHDATA);
        }
        if (editor.commit())
        {
            Log.d(TAG, "Success to clear");
        }
        else
        {
            Log.e(TAG, "Fail to clear");
        }
        
	}

	
	static AuthDataManager loadLoginAuthData() {
        AuthDataManager loginData = null;

        try
        {
        	
        	String loginPreference = getLoginPreference(getNewLoginAuthDataPrefix());	
        	if ( loginPreference == null )
        	{
        		int oldPrefix = getOldLoginAuthDataPrefix();
        		if ( oldPrefix != -1 )
        		{
        			loginPreference = getLoginPreference( oldPrefix );
        		}
        	}
        	
        	// A non-JSON token saved by saveLoginAuthDataNeo reaches the JSONObject constructor
        	// below, which throws; the catch then returns null.
        	if ( loginPreference == null || loginPreference.length() <= 0 ) {
        		Log.i(TAG, "Json String is null");
        		return null;
        	} 
        	
        	Log.d(TAG, "json String loaded");
        	JSONObject jObj = new JSONObject(loginPreference);
        	
        	if ( jObj == null || jObj.length() <= 0 ) {
        		Log.i(TAG, "JSONObject is null");
        		return null;
        	} 
        	
        	// getLong and getString throw if LAST or the matching ADATA_ key is missing, so
        	// incomplete JSON also ends in the catch with a null result.
        	long autoLogInAuthDataId = jObj.getLong(PREFERENCE_LASTLOGIN);
        	String autoLogInAuthData = jObj.getString(PREFERENCE_AUTHDATA + autoLogInAuthDataId);

			if (autoLogInAuthData != null && autoLogInAuthData.length() > 0) {
                Log.i(TAG, "autoLogInAuthDataId: " + autoLogInAuthDataId);
                Log.i(TAG, "autoLogInAuthData loaded");
				// Decodes the text that saveLoginAuthData built with toHexString back into a
				// Vector of auth bytes.
				loginData = new AuthDataManager(autoLogInAuthDataId, ByteUtil.toVector(
						ByteUtil.toBytes(autoLogInAuthData, 16)));

			} else {
				Log.i(TAG, "autoLogInAuthData is null");
			}

		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}

		return loginData;
	}

	public static int getPrefixWithGameId() {
		
		if ( mPrefixWithGameId != 0 )
			return mPrefixWithGameId;
		else {
			String zoneModeString;
			if ( HSPCore.getInstance().getConfiguration().isRealLaunchingZone() )
				zoneModeString = "Real";
			else
				zoneModeString = "Alpha";
			// For example, game id 123 in the real zone hashes the string "123_Real", and the same
			// id in alpha hashes "123_Alpha", so the two zones never share a key.
			int prefixWithGameID = (String.valueOf(HSPCore.getInstance().getGameID()) + "_" + zoneModeString).hashCode();
			mPrefixWithGameId = prefixWithGameID;
			Log.d(TAG, "getPrefixWithGameId : " + prefixWithGameID );
			return mPrefixWithGameId;
		}
		
	}

	/**
	 * Reads only the new prefix with no SILOS fallback, and keeps the stored string as is, so JSON
	 * saved by saveLoginAuthData is returned here as the token text.
	 */
	public static AuthDataManager loadLoginAuthDataNeo() {
        AuthDataManager loginData = null;

        try
        {
        	
        	String loginPreference = getLoginPreference(getNewLoginAuthDataPrefix());	
        	
        	if ( loginPreference == null || loginPreference.length() <= 0 ) {
        		Log.i(TAG, "Json String is null");
        		return null;
        	} 
        	
        	Log.d(TAG, "token String loaded");
        	
        	loginData = new AuthDataManager( loginPreference );

		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage(), e);
		}

		return loginData;
	}
	
	
	private static int getNewLoginAuthDataPrefix(){
		SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE);        
		
		// Probe order: the game-id key, then the launching-address hash, then the
		// OLD_TOAST_LNC_URL hash; the first key present wins.
		if(pref.contains( getPrefixWithGameId() + AUTHDATA)) {
			Log.d(TAG, "getNewLoginAuthDataPrefix: getPrefixWithGameId " + getPrefixWithGameId());
			return getPrefixWithGameId();
		}
		
		String lncUrl = HSPCore.getInstance().getConfiguration().getAddressLaunching();
		// Needs a non-null launching address once the game-id key is absent, because hashCode is
		// called on it directly.
		int newPrefix = lncUrl.hashCode();
		if(pref.contains( newPrefix + AUTHDATA)) {
			Log.d(TAG, "getNewLoginAuthDataPrefix : lncUrl " + lncUrl);
	        return newPrefix;
		} else {
			if(pref.contains( OLD_TOAST_LNC_URL.hashCode() + AUTHDATA)) {
				Log.d(TAG, "getNewLoginAuthDataPrefix: OLD_TOAST_LNC_URL " + OLD_TOAST_LNC_URL);
				return OLD_TOAST_LNC_URL.hashCode();
			}
			Log.d(TAG, "getNewLoginAuthDataPrefix : ");
			// With no key found, the game-id prefix is returned anyway, so the following
			// getLoginPreference yields null and the caller's SILOS fallback can run.
			return getPrefixWithGameId();
		}
	}

	// Prefix derived from the host part (before ':') of the SILOS server url.
	private static int getOldLoginAuthDataPrefix() {
		String silosServerUrl = LncInfoManager.getSilosServerUrl();  
		Log.i(TAG, "Silos server url=" + silosServerUrl);
		if(silosServerUrl == null) {
			Log.e(TAG, "SILOS Server Url is null");
			return -1;
		}
		
        // For "host:8080" the prefix is "host".hashCode(); ":80", "host:" and a string with no
        // colon all return -1, which callers treat as no prefix.
        int colonIndex = silosServerUrl.indexOf(':');        
        if (colonIndex > 0 && colonIndex < silosServerUrl.length() - 1) {
        	return silosServerUrl.substring(0, colonIndex).hashCode();
        }
        Log.i(TAG, "Silos server url is empty!!");
		
		return -1;
	}
	
	private static String getLoginPreference( int prefixKey ) {
		SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE);        
		
        String loginData = null;
        // The contains check makes a missing key return null rather than the getString default.
        if(pref.contains( prefixKey  + AUTHDATA)) {
        	loginData = pref.getString( prefixKey  + AUTHDATA, null);
        }  
        Log.d(TAG, "Preference Load : " + prefixKey);

        return loginData;
	}

	// Always stored under the game-id prefix, whatever prefix is passed in.
	private static void setLoginPreference( String token, int prefixKey  )
    {
        Log.d(TAG, "Preference Save : " + prefixKey);
        
        final SharedPreferences pref = ResourceUtil.getContext().getSharedPreferences( PREF_NAME, Context.MODE_PRIVATE);        
        final SharedPreferences.Editor editor = pref.edit();
        
        // Because only this key is written, data read from an older prefix moves to the game-id
        // key on the next save, while the older keys stay until clearLoginPreference.
        editor.putString(getPrefixWithGameId() + AUTHDATA, token);

        // commit writes synchronously and returns false on failure; the failure is only logged and
        // not reported to the caller.
        if (editor.commit())
        {
            Log.d(TAG, "Success to save " + AUTHDATA);
        }
        else
        {
            Log.e(TAG, "Fail to save " + AUTHDATA);
        }
    }

	static void saveLoginAuthDataNeo(String authToken) {
		try {
			// The cache is set before storage is written, so getAutoLoginTokenWithoutObject
			// returns this token even if the commit then fails.
			mAutoLoginTokenWithoutObject = authToken;
			setLoginPreference(authToken, getNewLoginAuthDataPrefix());
			
		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}
		
	static void saveLoginAuthData(long autoLogInAuthDataId, Vector autoLogInAuthData) {
		try {

	        String autoLogInAuthDataText = ByteUtil.toHexString(ByteUtil.toByte(autoLogInAuthData));
			
			JSONObject jObj = new JSONObject();
			jObj.put(PREFERENCE_LASTLOGIN, autoLogInAuthDataId);
			jObj.put(PREFERENCE_AUTHDATA + autoLogInAuthDataId, autoLogInAuthDataText);
			
			// The cache holds the whole JSON text, not the bare auth bytes.
			mAutoLoginTokenWithoutObject = jObj.toString();
			setLoginPreference( mAutoLoginTokenWithoutObject, getNewLoginAuthDataPrefix());

		} catch (Exception e) {
			Log.e(TAG, e.toString(), e);
		}
	}
	
	public static String getAutoLoginTokenWithoutObject() { 
		// Returns the cached text if it is non-empty; otherwise it re-reads storage through the
		// new-prefix lookup only, which may give null.
		return StringUtil.isEmpty(mAutoLoginTokenWithoutObject) ? getLoginPreference(getNewLoginAuthDataPrefix()): mAutoLoginTokenWithoutObject;
	}
}
