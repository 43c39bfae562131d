package com.ixrorio.hsp.util;

import com.ixrorio.hsp.HSPConfiguration;
import com.ixrorio.hsp.ui.ResourceUtil;

/**
 * Checks the locale of the configuration (set by the launching zone or setLocale).
 */
public final class HSPLocaleUtil {

	private HSPLocaleUtil() {
	}

	private static boolean isLocale(String locale) {
		// Compared ignoring case. A null configured locale makes all three checks false.
		return locale.equalsIgnoreCase(HSPConfiguration.getInstance(ResourceUtil.getContext()).getLocale());
	}

	public static boolean isJapan() {
		return isLocale(HSPConfiguration.HSP_LOCALE_JP);
	}

	public static boolean isKorea() {
		return isLocale(HSPConfiguration.HSP_LOCALE_KR);
	}

	public static boolean isGlobal() {
		return isLocale(HSPConfiguration.HSP_LOCALE_GLOBAL);
	}
}
