package com.ixrorio.hsp.util;

/**
 * Checks of domestic (Korean) mobile numbers such as "010-1234-5678"; separators are ignored.
 */
public final class PhoneNumberUtil {

	private static final String[] MOBILE_PREFIXES = { "010", "011", "016", "017", "018", "019" };

	private PhoneNumberUtil() {
	}

	static String toDigits(String phoneNo) {
		// Keeps only ASCII digits, so "+82" leaves "82" and letters vanish.
		return phoneNo.replaceAll("[^0-9]", "");
	}

	/**
	 * 10 or 11 digits.
	 */
	public static boolean checkPhoneNumberLength(String phoneNo) {
		// Separators do not count: "010-1234-5678" has 11 digits.
		int length = toDigits(phoneNo).length();
		return length == 10 || length == 11;
	}

	/**
	 * Starts with a mobile prefix (010, 011, 016 to 019).
	 */
	public static boolean checkExchangeNumber(String phoneNo) {
		String digits = toDigits(phoneNo);
		for (String prefix : MOBILE_PREFIXES) {
			// Checks only the prefix; checkPhoneNumberLength checks the length separately.
			if (digits.startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}
}
