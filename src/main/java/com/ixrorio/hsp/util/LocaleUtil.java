/*
 * Reads country and language from the SIM, the network and the default locale. getCountry prefers
 * the SIM country and falls back to the default locale's country. Either value is passed through
 * parseCountry and upper-cased.
 */
package com.ixrorio.hsp.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ixrorio.hsp.ui.ResourceUtil;

import java.util.Locale;

/**
 * 현재 Locale 정보처리를 위한 유틸리티 클래스
 */
public final class LocaleUtil {
	
	private LocaleUtil() {
	}
	
	public static String getCountry() {
		String simCountry = getSimCountry();
		return TextUtils.isEmpty(simCountry) ? parseCountry(getLocale().getCountry()).toUpperCase() : parseCountry(simCountry).toUpperCase();
	}
	
	public static String getLanguage() {
		return getLocale().getLanguage();
	}
	
	public static Locale getLocale() {
		return Locale.getDefault();
	}

	public static String getNetworkCountry() {
		// Both telephony lookups get their system service through the context held by
		// ResourceUtil.
		TelephonyManager tm = ((TelephonyManager)ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE));
		return tm.getNetworkCountryIso();
	}
	
	public static String getSimCountry() {
		TelephonyManager tm = ((TelephonyManager)ResourceUtil.getContext().getSystemService(Context.TELEPHONY_SERVICE));
		return tm.getSimCountryIso();
	}

	public static boolean isJapaneseLanguage() {
		// Compares only the language code, so a Japanese locale matches whatever its country.
		return Locale.JAPANESE.getLanguage().equalsIgnoreCase(getLanguage());
	}
	
	/**
	 * Splits on commas and returns the first two characters of the first piece that is at least
	 * two characters long. For example, "us,kr" gives "us", which the caller upper-cases to "US".
	 * An input of "" or "a" gives "ZZ".
	 */
	private static String parseCountry(String locale) {
	    String[] splitStr = locale.split(",");
	    String country = "ZZ";
	    
        for (int i = 0; i < splitStr.length; i++) {
            android.util.Log.d("!!!!!!!!!!!!!!!!!!!!!!!!!!", "country::"+ splitStr[i]);
            if(!TextUtils.isEmpty(splitStr[i])){
                if(splitStr[i].length() >= 2){
                    country = splitStr[i].substring(0,2);
                    break;
                }                           
            }
         }

        return country;
	}

}
