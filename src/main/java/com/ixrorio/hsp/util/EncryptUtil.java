package com.ixrorio.hsp.util;

/**
 * Masks a mobile number "01X" + 3 or 4 digit exchange + 4 digits ("+82" counts as a leading 0)
 * into an int the server stores, and back: ((X * 20000 + exchange [+ 10000 if 3 digits]) * 10000
 * + line). 0 stands for no (or an invalid) number.
 */
public final class EncryptUtil {

	private EncryptUtil() {
	}

	public static int maskPhoneNumber(String phoneNo) {
		if (phoneNo == null) {
			return 0;
		}
		// "+82 10-1234-5678" gives the digits "821012345678". Dropping "82" and prefixing "0"
		// gives "01012345678".
		String digits = phoneNo.trim().startsWith("+82") ? "0" + PhoneNumberUtil.toDigits(phoneNo).substring(2)
				: PhoneNumberUtil.toDigits(phoneNo);
		if (!PhoneNumberUtil.checkPhoneNumberLength(digits) || !digits.startsWith("01")) {
			return 0;
		}
		int carrier = digits.charAt(2) - '0';
		int exchange = Integer.parseInt(digits.substring(3, digits.length() - 4));
		// 10 digits means a 3-digit exchange. The +10000 tells unmaskPhoneNumber to print 3
		// digits.
		if (digits.length() == 10) {
			exchange += 10000;
		}
		int line = Integer.parseInt(digits.substring(digits.length() - 4));
		// "01012345678" gives 1234 * 10000 + 5678 = 12345678. The largest possible value, for
		// carrier 9, is 1999999999, which stays within int.
		return (carrier * 20000 + exchange) * 10000 + line;
	}

	/**
	 * The inverse of maskPhoneNumber as plain digits, e.g. "01012345678"; null for 0.
	 */
	public static String unmaskPhoneNumber(int maskedPhoneNo) {
		// Negative values also mean no number.
		if (maskedPhoneNo <= 0) {
			return null;
		}
		int line = maskedPhoneNo % 10000;
		int code = maskedPhoneNo / 10000;
		int carrier = code / 20000;
		int exchange = code % 20000;
		String exchangeText = exchange >= 10000 ? String.format("%03d", exchange - 10000) : String.format("%04d", exchange);
		return "01" + carrier + exchangeText + String.format("%04d", line);
	}
}
